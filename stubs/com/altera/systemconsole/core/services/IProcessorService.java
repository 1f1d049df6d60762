package com.altera.systemconsole.core.services;

/**
 * Stand-in for System Console's IProcessorService (vendor code that can't be had): the Nios II
 * processor's debug control. board.Board implements it.
 */
public interface IProcessorService {

  boolean inDebugMode();

  void enterDebugMode();

  void leaveDebugMode();

  /** Where the processor starts when it leaves debug mode; ELFLoader.initializeRegisters sets it. */
  void setStartAddress(long address);

  void close();
}
