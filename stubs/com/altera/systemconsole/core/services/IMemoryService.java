package com.altera.systemconsole.core.services;

import com.altera.systemconsole.core.IAddress;
import com.altera.systemconsole.core.ISystemNode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for System Console's IMemoryService (vendor code that can't be had): reads and writes
 * the board's memory bus over the cable. board.Board implements it.
 */
public interface IMemoryService {

  IAddress createAddress(long address);

  ByteOrder getByteOrder();

  /** Puts length bytes from the address at the buffer's position and returns how many it read. */
  int readMemory(IAddress address, ByteBuffer buffer, int length);

  /** Stores length bytes from the buffer's position at the address. */
  void writeMemory(IAddress address, ByteBuffer buffer, int length);

  ISystemNode getNode();

  void close();
}
