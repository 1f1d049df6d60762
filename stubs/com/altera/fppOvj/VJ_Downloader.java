package com.altera.fppOvj;

import board.Board;

/**
 * Stand-in for VJ_Downloader, the vendor's configuration download over virtual JTAG (vendor code
 * that can't be had): here an .rbf is the design's memory image, so configuring loads it as the
 * board's memory.
 */
public class VJ_Downloader {

  Board vj_inf;

  public VJ_Downloader(FPPoverVJ fovj, Board vj_inf_in) {
    vj_inf = vj_inf_in;
  }

  public void start_encode_download(byte[] data, int size) {
    vj_inf.configure(data, size);
  }
}
