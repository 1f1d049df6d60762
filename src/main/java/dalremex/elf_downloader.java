/*
 * Downloads an ELF image in a fixed order: it fetches the processor service, checks that the file
 * exists, puts the processor into debug mode if needed, loads the sections, initializes registers
 * from the load context, and leaves debug mode. The memory service is JtagInf's own memMaster, so
 * closing it at the end closes that shared master.
 */
package dalremex;

import com.altera.jtagselect.JtagSelect;
import com.altera.systemconsole.core.services.ILoaderService;
import com.altera.systemconsole.core.services.IMemoryService;
import com.altera.systemconsole.core.services.IProcessorService;
import com.altera.systemconsole.internal.core.Context;
import com.altera.systemconsole.internal.elf.ELFLoader;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Loads an ELF file into target memory through JtagInf's memory master and sets up the processor,
 * reporting progress on the given bar. Returns false when the file is missing or the download fails.
 */
public class elf_downloader {

  JTAGInterface JtagInf;
  JtagSelect js;
  String target_device;
  String elf_file;
  JProgressBar jProgressBar;

  public elf_downloader(JTAGInterface JtagInf_in, JtagSelect js_in, String dev, String elf, JProgressBar jProgressBar1) {
    JtagInf = JtagInf_in;
    js = js_in;
    target_device = dev;
    elf_file = elf;
    jProgressBar = jProgressBar1;
  }

  public boolean start_download() {
    IMemoryService ms = null;
    IProcessorService ps = null;
    try {
      ms = JtagInf.memMaster;
      ps = JtagInf.js.serachPS2();

      ELFLoader loader = new ELFLoader();
      Context context = new Context();

      // Example: 512 of 2048 program bytes gives 25.0, so the bar shows 25. Float division by a
      // programTotal of 0 gives NaN or infinity instead of throwing.
      ILoaderService.ILoadProgressNotifier progress = new ILoaderService.ILoadProgressNotifier() {
        public void loadProgress(String section, int sectionLoaded, int sectionTotal, int programLoaded, int programTotal) {
          System.out.printf("%f loaded\n", (100.0f * programLoaded / programTotal));
          jProgressBar.setValue((int) (100.0f * programLoaded / programTotal));
        }
      };

      File elfFile = new File(elf_file);

      // A missing file returns before the processor's debug state is touched.
      if (!elfFile.exists()) {
        JFrame frame = new JFrame();
        JOptionPane.showMessageDialog(frame, "the file could not found");
        return false;
      }

      if (!ps.inDebugMode()) {
        ps.enterDebugMode();
      }

      // Only a message is printed here, and the load is still attempted.
      if (!loader.isFileSupported(elfFile)) {
        System.out.println("OMG!!");
      }

      // load fills the context that initializeRegisters reads, so the two calls must stay in this
      // order.
      loader.load(ms, elfFile, context, progress);
      loader.initializeRegisters(ps, context);

      ps.leaveDebugMode();

      ps.close();
      ps = null;
      ms.close();
      return true;
    } catch (Exception ex) {
      System.out.println(ex);
      return false;
    }
  }
}
