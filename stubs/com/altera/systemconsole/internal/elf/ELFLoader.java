package com.altera.systemconsole.internal.elf;

import com.altera.systemconsole.core.services.ILoaderService;
import com.altera.systemconsole.core.services.IMemoryService;
import com.altera.systemconsole.core.services.IProcessorService;
import com.altera.systemconsole.internal.core.Context;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Stand-in for System Console's ELF loader (vendor code that can't be had): writes a 32-bit ELF
 * program's loadable segments into the board's memory and points the processor at its entry.
 */
public class ELFLoader {

  static final int PT_LOAD = 1;
  static final int CHUNK = 1024;

  public boolean isFileSupported(File file) throws IOException {
    byte[] ident = Files.readAllBytes(file.toPath());
    // ELF magic and ELFCLASS32
    return ident.length > 4 && ident[0] == 0x7F && ident[1] == 'E' && ident[2] == 'L' && ident[3] == 'F' && ident[4] == 1;
  }

  /**
   * Writes each PT_LOAD segment at its physical address, zero-filled to its memory size, in chunks,
   * telling the notifier after each chunk; records the entry point in the context.
   */
  public void load(IMemoryService ms, File file, Context context, ILoaderService.ILoadProgressNotifier notifier) throws IOException {
    ByteBuffer elf = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
    elf.order(elf.get(5) == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    int phoff = elf.getInt(0x1C);
    int phentsize = elf.getShort(0x2A) & 0xFFFF;
    int phnum = elf.getShort(0x2C) & 0xFFFF;
    int programTotal = 0;
    for (int i = 0; i < phnum; i++) {
      if (elf.getInt(phoff + i * phentsize) == PT_LOAD) {
        programTotal += elf.getInt(phoff + i * phentsize + 20);
      }
    }
    int programLoaded = 0;
    for (int i = 0; i < phnum; i++) {
      int ph = phoff + i * phentsize;
      if (elf.getInt(ph) != PT_LOAD) {
        continue;
      }
      int memsz = elf.getInt(ph + 20);
      byte[] segment = new byte[memsz];
      System.arraycopy(elf.array(), elf.getInt(ph + 4), segment, 0, elf.getInt(ph + 16));
      long paddr = elf.getInt(ph + 12) & 0xFFFFFFFFL;
      for (int done = 0; done < memsz;) {
        int n = Math.min(CHUNK, memsz - done);
        ms.writeMemory(ms.createAddress(paddr + done), ByteBuffer.wrap(segment, done, n), n);
        done += n;
        programLoaded += n;
        notifier.loadProgress("segment " + i, done, memsz, programLoaded, programTotal);
      }
    }
    context.entryPoint = elf.getInt(0x18) & 0xFFFFFFFFL;
  }

  public void initializeRegisters(IProcessorService ps, Context context) {
    ps.setStartAddress(context.entryPoint);
  }
}
