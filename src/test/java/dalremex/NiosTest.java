/*
 * Checks the Nios II side of the view. An ELF file built in memory is downloaded through
 * elf_downloader into the board, and nios2_terminal_hocker reads the JTAG UART text to pull out
 * the board's IP address. The UART's input is the file named by the board.uart system property, so
 * each terminal case writes its text to a file first and sets the property. The property is
 * cleared at the end.
 */
package dalremex;

import board.Board;

import com.altera.jtagselect.JtagSelect;
import com.altera.systemconsole.core.services.IByteStreamService;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

import static dalremex.Boards.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Nios II program and its terminal. */
public class NiosTest {

  @Test
  public void elfDownloadsIntoTheBoardsMemory() throws Exception {
    a2gx_pcie_guiView view = start(NIOS);
    // 32-bit little-endian ELF: one PT_LOAD segment of 8 file bytes and 16 memory bytes at 0x10000
    ByteBuffer elf = ByteBuffer.allocate(0x5C).order(ByteOrder.LITTLE_ENDIAN);
    // e_ident: magic, ELFCLASS32, little-endian data, version 1; every header byte not put stays
    // zero.
    elf.put(new byte[] {0x7F, 'E', 'L', 'F', 1, 1, 1});
    // e_entry is 0x10000, program headers start at 0x34, each is 32 bytes, and there is one of
    // them.
    elf.putInt(0x18, 0x10000).putInt(0x1C, 0x34).putShort(0x2A, (short) 32).putShort(0x2C, (short) 1);
    // The one header: type 1 (PT_LOAD), file offset 0x54, virtual and physical address 0x10000, 8
    // bytes in the file and 16 in memory.
    elf.putInt(0x34, 1).putInt(0x38, 0x54).putInt(0x3C, 0x10000).putInt(0x40, 0x10000).putInt(0x44, 8).putInt(0x48, 16);
    // These two words are the segment's 8 file bytes, ending the 0x5C-byte file.
    elf.putInt(0x54, 0x11223344).putInt(0x58, 0x55667788);
    // 0x1000C lies in the 8 memory-only bytes (0x10008 to 0x1000F); presetting it to -1 shows that
    // the download zero-fills them.
    poke(0x1000C, -1);
    nios2_terminal_emu emu = new nios2_terminal_emu(null, false);
    new elf_downloader(view.JtagInf, view.JtagInf.js, a2gx_pcie_guiView.TARGET, file(elf.array(), ".elf").getPath(), emu.jProgressBar1).start_download();
    assertEquals(100, emu.jProgressBar1.getValue());
    assertEquals(0x11223344, peek(0x10000));
    assertEquals(0x55667788, peek(0x10004));
    assertEquals(0, peek(0x1000C));
    // A five-byte file holding only the start of an ELF ident can't be loaded, so start_download
    // returns false.
    assertFalse(new elf_downloader(view.JtagInf, view.JtagInf.js, a2gx_pcie_guiView.TARGET, file(new byte[] {0x7F, 'E', 'L', 'F', 1}, ".elf").getPath(), emu.jProgressBar1).start_download());
  }

  @Test
  public void terminalReportsTheAddressOrTheFailedLink() throws Exception {
    a2gx_pcie_guiView view = start(NIOS);
    nios2_terminal_emu emu = new nios2_terminal_emu(null, false);
    System.setProperty("board.uart", file("Nios II banner\nIP address : 127.0.0.1\nready\n".getBytes(), ".txt").getPath());
    // hock returns the text after "IP address : " and copies the console text into the pane,
    // banner first.
    assertEquals("127.0.0.1", new nios2_terminal_hocker(view.JtagInf.js).hock(emu.jTextPane1));
    assertTrue(emu.jTextPane1.getText().startsWith("Nios II banner"));
    // the UART hands on 8 bytes a poll, so the address line comes in pieces
    nios2_terminal_hocker hocker = new nios2_terminal_hocker(new JtagSelect() {
      public IByteStreamService serachJtagUart2() {
        return new Board.Uart() {
          public InputStream getInput() {
            return new FilterInputStream(super.getInput()) {
              public int available() throws IOException {
                return Math.min(super.available(), 8);
              }
            };
          }
        };
      }
    });
    // The same address comes back although the line arrives over several polls, so hock must join
    // the pieces.
    assertEquals("127.0.0.1", hocker.hock(emu.jTextPane1));

    System.setProperty("board.uart", file("Nios II banner\nAuto-Negotiation FAILED\n".getBytes(), ".txt").getPath());
    // An auto-negotiation failure with no address line makes hock return null.
    assertNull(new nios2_terminal_hocker(view.JtagInf.js).hock(emu.jTextPane1));
    // Cleared so later UART opens get empty input.
    System.clearProperty("board.uart");
  }
}
