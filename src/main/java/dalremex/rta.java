/*
 * Runs a headless board test from the command line. After "rta", argument 1 is an optional .rbf
 * file, argument 2 is the repeat count, and arguments 3 to 5 hold test parameters. It builds the
 * main view, then either configures the FPGA from the .rbf file or connects over JTAG and reads
 * which SOF is loaded. It repeats do_test the given number of times, and each test polls its
 * counters three times, 100 ms apart, and prints two snapshots of them.
 */
package dalremex;

import com.altera.fppOvj.FPPoverVJ;
import com.altera.fppOvj.VJ_Downloader;

import java.util.logging.Level;
import java.util.logging.Logger;

public class rta {

  public static String[] args2;
  a2gx_pcie_guiApp s4gx;

  public rta(String[] arg, a2gx_pcie_guiApp s4gx_in) {
    args2 = arg;
    s4gx = s4gx_in;
  }

  public void rta_test_start() {
    if (args2.length != 0 && args2[0].compareTo("rta") == 0) {
      a2gx_pcie_guiView mainView_class = null;
      try {
        mainView_class = new a2gx_pcie_guiView(s4gx);
      } catch (Exception ex) {
        Logger.getLogger(a2gx_pcie_guiApp.class.getName()).log(Level.SEVERE, null, ex);
        return;
      }

      // Reads args2[1] and later args2[2], so at least three arguments are needed.
      if (args2[1].length() != 0 && args2[1].contains(".rbf")) {
        System.out.println("configuring with " + args2[1]);
        reconfig(mainView_class, args2[1], null);
      } else {
        // The view takes the interface's blaster selection before connect2 runs.
        mainView_class.selected_blaster = mainView_class.JtagInf.selected_blaster;
        mainView_class.selected = mainView_class.JtagInf.selected;

        try {
          // A result of -1 prints the interface's log text and returns. startup in
          // a2gx_pcie_guiApp then still calls quit.
          if (mainView_class.JtagInf.connect2() == -1) {
            System.out.println(mainView_class.JtagInf.jTextArea.getText());
            return;
          }
        } catch (Exception ex) {
          System.out.println(ex.getMessage());
          return;
        }
        // checkSOF sets sof_sel, which chooses the branch in do_test.
        mainView_class.sof_sel = mainView_class.JtagInf.checkSOF();
        mainView_class.selectTab();
      }


      // Integer.decode also accepts hex and octal, so "3" and "0x3" both give three runs.
      for (int i = 0; i < Integer.decode(args2[2]).intValue(); i++) {
        do_test(mainView_class, args2);
      }

      s4gx.quit(null);
    }

  }

  /**
   * jThread2.run() executes on the calling thread, so the dialog's setup finishes before
   * VJ_Downloader is built from its vj_inf. readFile fills r_data and file_size, which the
   * download then consumes. checkConfigDone runs after the dialog closes, and fovj is cleared
   * afterwards.
   */
  static void reconfig(a2gx_pcie_guiView mainView_class,String file_path, java.awt.Frame parent) {
    mainView_class.fovj = new FPPoverVJ(parent, true,file_path);
    mainView_class.fovj.selected_b = mainView_class.JtagInf.selected;
    mainView_class.fovj.js2 = mainView_class.JtagInf.js;
    mainView_class.fovj.jThread2.run();
    mainView_class.fovj.vjd = new VJ_Downloader(mainView_class.fovj, mainView_class.fovj.vj_inf);

    mainView_class.fovj.readFile(file_path);
    mainView_class.fovj.vjd.start_encode_download(mainView_class.fovj.r_data, mainView_class.fovj.file_size);
    mainView_class.fovj.closethis();
    mainView_class.checkConfigDone();
    mainView_class.fovj = null;
  }

  private void do_test(a2gx_pcie_guiView mainView_class, String[] args2) {
    try {
      // sof_sel 1 or 2 runs nothing, 3 tests DDR2, 4 tests transceivers, 5 tests DDR3, and any
      // other value runs nothing.
      if (mainView_class.sof_sel == 1 || mainView_class.sof_sel == 2) {
      } else if (mainView_class.sof_sel == 3) {
        test_ddr2(mainView_class, Integer.decode(args2[3]));
      } else if (mainView_class.sof_sel == 4) {

        // If args2[3] is empty, the && stops evaluation and args2[4] and args2[5] are never read.
        // Only the exact string "1" turns on PMA.
        if (args2[3].length() != 0 && args2[4].length() != 0 && args2[5].length() != 0) {
          boolean pma = false;
          if (args2[5].compareTo("1") == 0)
            pma = true;
          test_xcvr(mainView_class, Integer.decode(args2[3]).intValue(), Integer.decode(args2[4]).intValue(), pma);
        } else {
          // The default run covers ports 0 to 3 with channels 1, 8, 3 and 17; PMA setup is done
          // only for the first two.
          test_xcvr(mainView_class, 0, 1, true);
          test_xcvr(mainView_class, 1, 8, true);
          test_xcvr(mainView_class, 2, 3, false);
          test_xcvr(mainView_class, 3, 17, false);
        }

      } else if (mainView_class.sof_sel == 5) {
        test_ddr3(mainView_class, Integer.decode(args2[3]));
      }
    } catch (InterruptedException ex) {
      Logger.getLogger(a2gx_pcie_guiApp.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Starts the test, then calls getTestStatus three times, 100 ms apart, with transPerCount 4,
   * transPerClk 5.33 and clock_period 0.02. The labels are captured after the second and third
   * calls, and both lines are printed.
   */
  public void test_ddr3(a2gx_pcie_guiView mainView_class, int port) throws InterruptedException {
    mainView_class.ddr3.factoryTest();

    Thread.sleep(100);

    mainView_class.ddr3.getTestStatus(mainView_class.jLabel_ddr3_w, mainView_class.jLabel_ddr3_r, mainView_class.jLabel_ddr3_e, mainView_class.jProgBar_ddr3_w, mainView_class.jProgBar_ddr3_r, 4, 5.33, 0.02);
    Thread.sleep(100);
    mainView_class.ddr3.getTestStatus(mainView_class.jLabel_ddr3_w, mainView_class.jLabel_ddr3_r, mainView_class.jLabel_ddr3_e, mainView_class.jProgBar_ddr3_w, mainView_class.jProgBar_ddr3_r, 4, 5.33, 0.02);
    String str_tx = mainView_class.jLabel_ddr3_w.getText();
    String str_rx = mainView_class.jLabel_ddr3_r.getText();
    String str_err = mainView_class.jLabel_ddr3_e.getText();
    String test1 = str_tx + " " + str_rx + " " + str_err;
    Thread.sleep(100);
    mainView_class.ddr3.getTestStatus(mainView_class.jLabel_ddr3_w, mainView_class.jLabel_ddr3_r, mainView_class.jLabel_ddr3_e, mainView_class.jProgBar_ddr3_w, mainView_class.jProgBar_ddr3_r, 4, 5.33, 0.02);
    str_tx = mainView_class.jLabel_ddr3_w.getText();
    str_rx = mainView_class.jLabel_ddr3_r.getText();
    str_err = mainView_class.jLabel_ddr3_e.getText();
    String test2 = str_tx + " " + str_rx + " " + str_err;
    System.out.println(test1 + " \r\n" + test2);
  }

  /**
   * Follows the same sequence as test_ddr3, using the DDR2 controller and labels.
   */
  public void test_ddr2(a2gx_pcie_guiView mainView_class, int port) throws InterruptedException {
    mainView_class.ddr2.factoryTest();

    Thread.sleep(100);

    mainView_class.ddr2.getTestStatus(mainView_class.jLabel_ddr2_w, mainView_class.jLabel_ddr2_r, mainView_class.jLabel_ddr2_e, mainView_class.jProgBar_ddr2_w, mainView_class.jProgBar_ddr2_r, 4.0, 5.33, 0.02);
    Thread.sleep(100);
    mainView_class.ddr2.getTestStatus(mainView_class.jLabel_ddr2_w, mainView_class.jLabel_ddr2_r, mainView_class.jLabel_ddr2_e, mainView_class.jProgBar_ddr2_w, mainView_class.jProgBar_ddr2_r, 4.0, 5.33, 0.02);
    String str_tx = mainView_class.jLabel_ddr2_w.getText();
    String str_rx = mainView_class.jLabel_ddr2_r.getText();
    String str_err = mainView_class.jLabel_ddr2_e.getText();
    String test1 = str_tx + " " + str_rx + " " + str_err;
    Thread.sleep(100);
    mainView_class.ddr2.getTestStatus(mainView_class.jLabel_ddr2_w, mainView_class.jLabel_ddr2_r, mainView_class.jLabel_ddr2_e, mainView_class.jProgBar_ddr2_w, mainView_class.jProgBar_ddr2_r, 4.0, 5.33, 0.02);
    str_tx = mainView_class.jLabel_ddr2_w.getText();
    str_rx = mainView_class.jLabel_ddr2_r.getText();
    str_err = mainView_class.jLabel_ddr2_e.getText();
    String test2 = str_tx + " " + str_rx + " " + str_err;
    System.out.println(test1 + " \r\n" + test2);
  }

  public void test_xcvr(a2gx_pcie_guiView mainView_class, int port, int channel, boolean pma) throws InterruptedException {
    mainView_class.xcvr.portChange(port);

    if (pma) {
      // channels is set before PMA_init, and the loop below relies on pma_data holding at least
      // that many entries.
      mainView_class.pma_set.channels = channel;
      mainView_class.pma_set.PMA_init(mainView_class.JtagInf);
      mainView_class.pma_set.pma_read();
      mainView_class.pma_set.apply_value();
      // pma_read and apply_value run first. Then the first channel entries of pma_data are all set
      // to 0x8161C800 before pma_write.
      for (int i = 0; i < channel; i++) {
        mainView_class.pma_set.pma_data[i] = 0x8161C800;
      }
      mainView_class.pma_set.pma_write();
    }
    Thread.sleep(100);
    mainView_class.xcvr.factoryTest();
    Thread.sleep(100);


    // These factors differ from XCVR.doTest, which uses 0.032 and a port-dependent count.
    double clock_period = 0.02;
    double transPerClk = 1;
    double transPerCount = 1;

    mainView_class.xcvr.getTestStatus(mainView_class.performance.jLabel_w, mainView_class.performance.jLabel_r, mainView_class.performance.jLabel_e, mainView_class.performance.jProgressBar_w, mainView_class.performance.jProgressBar_r, transPerCount, transPerClk, clock_period);
    Thread.sleep(100);
    mainView_class.xcvr.getTestStatus(mainView_class.performance.jLabel_w, mainView_class.performance.jLabel_r, mainView_class.performance.jLabel_e, mainView_class.performance.jProgressBar_w, mainView_class.performance.jProgressBar_r, transPerCount, transPerClk, clock_period);
    String str_tx = mainView_class.performance.jLabel_w.getText();
    String str_rx = mainView_class.performance.jLabel_r.getText();
    String str_err = mainView_class.performance.jLabel_e.getText();
    String test1 = str_tx + " " + str_rx + " " + str_err;
    Thread.sleep(100);
    mainView_class.xcvr.getTestStatus(mainView_class.performance.jLabel_w, mainView_class.performance.jLabel_r, mainView_class.performance.jLabel_e, mainView_class.performance.jProgressBar_w, mainView_class.performance.jProgressBar_r, transPerCount, transPerClk, clock_period);
    str_tx = mainView_class.performance.jLabel_w.getText();
    str_rx = mainView_class.performance.jLabel_r.getText();
    str_err = mainView_class.performance.jLabel_e.getText();
    String test2 = str_tx + " " + str_rx + " " + str_err;
    // Prints the port number first, then the two snapshots.
    System.out.println("Port: " + port + " \n\r" + test1 + " \r\n" + test2);
  }
}
