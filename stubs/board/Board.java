package board;

import com.altera.systemconsole.core.IAddress;
import com.altera.systemconsole.core.ISystemNode;
import com.altera.systemconsole.core.services.IByteStreamService;
import com.altera.systemconsole.core.services.IMemoryService;
import com.altera.systemconsole.core.services.IProcessorService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the PCIe FPGA board on the JTAG cable (a device, not rebuilt): a sparse
 * little-endian memory, blank at start or holding the bytes of the file named by the system
 * property board.image (read when the board is first used); its Nios II processor; and its JTAG
 * UART, whose input is the file named by board.uart. Nothing on it acts on the words written.
 */
public class Board {

  private static Board board;
  private final Map<Long, byte[]> pages = new HashMap<Long, byte[]>();
  public final IProcessorService processor = new Processor();

  /** The board on the cable; fails when board.image can't be read. */
  public static synchronized Board get() {
    if (board == null) {
      Board b = new Board();
      String image = System.getProperty("board.image");
      if (image != null) {
        byte[] data = readFile(image);
        b.configure(data, data.length);
      }
      board = b;
    }
    return board;
  }

  public static byte[] readFile(String path) {
    try {
      return Files.readAllBytes(Paths.get(path));
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /** Configures the FPGA: the memory becomes these bytes from address 0. */
  public synchronized void configure(byte[] data, int size) {
    pages.clear();
    write(0, data, size);
  }

  private synchronized void read(long address, byte[] data) {
    for (int i = 0; i < data.length; i++) {
      byte[] page = pages.get((address + i) >>> 12);
      data[i] = page == null ? 0 : page[(int) ((address + i) & 0xFFF)];
    }
  }

  private synchronized void write(long address, byte[] data, int length) {
    for (int i = 0; i < length; i++) {
      byte[] page = pages.get((address + i) >>> 12);
      if (page == null) {
        page = new byte[4096];
        pages.put((address + i) >>> 12, page);
      }
      page[(int) ((address + i) & 0xFFF)] = data[i];
    }
  }

  /**
   * The memory service of the target device, four levels below the cable: cable, device, hub,
   * master, memory.
   */
  public IMemoryService memory(String target) {
    Node device = new Node(target, new Node("JTAG cable [USB-0]", null));
    return new Memory(new Node("memory", new Node("jtag master", new Node("sld hub", device))));
  }

  static class Node implements ISystemNode {

    final String name;
    final Node parent;
    final List<ISystemNode> children = new ArrayList<ISystemNode>();

    Node(String name_in, Node parent_in) {
      name = name_in;
      parent = parent_in;
      if (parent != null) {
        parent.children.add(this);
      }
    }

    public String getName() {
      return name;
    }

    public ISystemNode getParent() {
      return parent;
    }

    public List<ISystemNode> getChildren() {
      return children;
    }
  }

  class Memory implements IMemoryService {

    final ISystemNode node;

    Memory(ISystemNode node_in) {
      node = node_in;
    }

    public IAddress createAddress(final long address) {
      return new IAddress() {
        public long getValue() {
          return address;
        }
      };
    }

    public ByteOrder getByteOrder() {
      return ByteOrder.LITTLE_ENDIAN;
    }

    public int readMemory(IAddress address, ByteBuffer buffer, int length) {
      byte[] data = new byte[length];
      read(address.getValue(), data);
      buffer.put(data);
      return length;
    }

    public void writeMemory(IAddress address, ByteBuffer buffer, int length) {
      byte[] data = new byte[length];
      buffer.get(data);
      write(address.getValue(), data, length);
    }

    public ISystemNode getNode() {
      return node;
    }

    /** Holds nothing open. */
    public void close() {
    }
  }

  static class Processor implements IProcessorService {

    boolean debug;
    long start;

    public boolean inDebugMode() {
      return debug;
    }

    public void enterDebugMode() {
      debug = true;
    }

    public void leaveDebugMode() {
      debug = false;
    }

    public void setStartAddress(long address) {
      start = address;
    }

    /** Holds nothing open. */
    public void close() {
    }
  }

  /** The JTAG UART: its input is what the Nios II program prints, the file named by board.uart. */
  public static class Uart implements IByteStreamService {

    InputStream input;

    public void open() {
      String console = System.getProperty("board.uart");
      input = new ByteArrayInputStream(console == null ? new byte[0] : readFile(console));
    }

    public InputStream getInput() {
      return input;
    }

    public void close() {
      input = null;
    }
  }
}
