package dalremex;

import board.Board;

import com.altera.systemconsole.core.IAddress;
import com.altera.systemconsole.core.services.IMemoryService;

import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Test helper: board images, and the board's words read and written through its memory service. */
final class Boards {

  static final int DDR2 = 0x44445232;
  static final int DDR3 = 0x44445233;
  static final int XCVR = 0x48534D43;
  static final int NIOS = 0x42555032;
  static final IMemoryService ms = Board.get().memory(a2gx_pcie_guiView.TARGET);

  /** A PCIe board's image with the design id and status words time -101, rx 1000, tx 2000, errors 5. */
  static byte[] image(int design) {
    ByteBuffer b = ByteBuffer.allocate(0x510).order(ByteOrder.LITTLE_ENDIAN);
    b.putInt(4, 0x50434965).putInt(8, design);
    b.putInt(0x500, -101).putInt(0x504, 1000).putInt(0x508, 2000).putInt(0x50C, 5);
    return b.array();
  }

  static void load(byte[] image) {
    Board.get().configure(image, image.length);
  }

  static a2gx_pcie_guiView view() {
    return new a2gx_pcie_guiView(a2gx_pcie_guiApp.getApplication());
  }

  /** The main window's view on a board loaded with the design, as the program starts it. */
  static a2gx_pcie_guiView start(int design) {
    load(image(design));
    return view();
  }

  static int peek(long address) {
    ByteBuffer b = ByteBuffer.allocate(4).order(ms.getByteOrder());
    ms.readMemory(ms.createAddress(address), b, 4);
    return b.getInt(0);
  }

  static void poke(long address, int value) {
    ms.writeMemory(ms.createAddress(address), ByteBuffer.allocate(4).order(ms.getByteOrder()).putInt(0, value), 4);
  }

  /** Records each word that the view's memory service writes at the address from now on. */
  static List<Integer> record(a2gx_pcie_guiView view, final long address) {
    final IMemoryService board = view.JtagInf.memMaster;
    final List<Integer> words = new ArrayList<Integer>();
    view.JtagInf.memMaster = (IMemoryService) Proxy.newProxyInstance(IMemoryService.class.getClassLoader(),
        new Class<?>[] {IMemoryService.class}, (proxy, method, args) -> {
          if (method.getName().equals("writeMemory") && ((IAddress) args[0]).getValue() == address) {
            words.add(((ByteBuffer) args[1]).duplicate().order(ByteOrder.LITTLE_ENDIAN).getInt());
          }
          return method.invoke(board, args);
        });
    return words;
  }

  /** One tick of the view's timer. */
  static void tick(a2gx_pcie_guiView view) {
    for (ActionListener l : view.timer0.getActionListeners()) {
      l.actionPerformed(null);
    }
  }

  static File file(byte[] data, String suffix) throws Exception {
    File f = File.createTempFile("board", suffix);
    f.deleteOnExit();
    Files.write(f.toPath(), data);
    return f;
  }

  /** Runs the program in a child JVM, as a user does, and returns what it printed. */
  static String run(String image, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
    if (image != null) {
      cmd.add("-Dboard.image=" + image);
    }
    cmd.add("dalremex.a2gx_pcie_guiApp");
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(out, 0, p.exitValue());
    return out;
  }

  /** The lines that carry a test's figures. */
  static List<String> results(String out) {
    List<String> lines = new ArrayList<String>();
    for (String line : out.split("\r?\n")) {
      if (line.contains("Detected errors")) {
        lines.add(line.trim());
      }
    }
    return lines;
  }
}
