package com.altera.systemconsole.core.services;

import java.io.InputStream;

/**
 * Stand-in for System Console's IByteStreamService (vendor code that can't be had): the JTAG UART
 * that carries the Nios II program's console. board.Board implements it.
 */
public interface IByteStreamService {

  void open();

  InputStream getInput();

  void close();
}
