package com.altera.fppOvj;

import board.Board;

import com.altera.jtagselect.JtagSelect;

import java.awt.Frame;

/**
 * Stand-in for FPPoverVJ, the vendor's FPGA configuration over virtual JTAG (vendor code that can't
 * be had), as a plain class: reads the .rbf file and opens the link to the board.
 */
public class FPPoverVJ {

  public int selected_b;
  public JtagSelect js2;
  public VJ_Downloader vjd;
  public Board vj_inf;
  public byte[] r_data;
  public int file_size;

  /** Opens the link to the board. */
  public Thread jThread2 = new Thread() {
    @Override
    public void run() {
      vj_inf = Board.get();
    }
  };

  public FPPoverVJ(Frame parent, boolean modal, String file) {
  }

  public void readFile(String path) {
    r_data = Board.readFile(path);
    file_size = r_data.length;
  }

  public void closethis() {
    vj_inf = null;
  }
}
