package com.altera.jtagselect;

import board.Board;

import com.altera.systemconsole.core.services.IByteStreamService;
import com.altera.systemconsole.core.services.IMemoryService;
import com.altera.systemconsole.core.services.IProcessorService;

/**
 * Stand-in for JtagSelect, the vendor's cable and device selection (vendor code that can't be had).
 * There is one cable, with the stand-in board (board.Board) as its one device, so it selects
 * without showing a dialog.
 */
public class JtagSelect {

  public int selected;         // the device on the cable, numbered from 1
  public int selected_blaster; // the cable, numbered from 0

  /** Where the selection dialog would open; the stand-in shows none. */
  public void setPosition(int x, int y) {
  }

  /** The selection dialog's title; the stand-in shows none. */
  public void setTitle(String title) {
  }

  /** Finds the board on the cable; fails when it can't be read. */
  public void autoDetect(String target) {
    Board.get();
    selected_blaster = 0;
    selected = 1;
  }

  /** The memory service of the target device. */
  public IMemoryService serachAVMM2(String target) {
    return Board.get().memory(target);
  }

  public IProcessorService serachPS2() {
    return Board.get().processor;
  }

  public IByteStreamService serachJtagUart2() {
    return new Board.Uart();
  }
}
