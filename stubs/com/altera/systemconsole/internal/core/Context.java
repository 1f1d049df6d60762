package com.altera.systemconsole.internal.core;

/**
 * Stand-in for System Console's loader Context (vendor code that can't be had): what ELFLoader.load
 * learns of the program for initializeRegisters.
 */
public class Context {

  /** The program's entry point. */
  public long entryPoint;
}
