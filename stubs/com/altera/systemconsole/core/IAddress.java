package com.altera.systemconsole.core;

/**
 * Stand-in for System Console's IAddress (vendor code that can't be had): an address on the board's
 * memory bus, made by IMemoryService.createAddress.
 */
public interface IAddress {

  long getValue();
}
