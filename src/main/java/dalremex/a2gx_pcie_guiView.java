/*
 * Builds the main window: a Config tab with a log and buttons that pick an .rbf file for
 * rta.reconfig or an .elf program to download, and DDR2, DDR3 and transceiver tabs whose controls
 * forward each change to the ddr2, ddr3 and xcvr objects. Those objects and the PMA dialog are all
 * handed the one JTAGInterface made in the constructor. At start the constructor boots the
 * interface, asks checkSOF which design is loaded and lets selectTab initialise that design and
 * show its tab. timer0 then calls the matching doTest once a second, first applying pending DDR
 * settings, while conf_mode is 2.
 */
package dalremex;

import com.altera.fppOvj.FPPoverVJ;

import java.awt.Point;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame. It finds the board, lists its JTAG chain, identifies the loaded
 * design and selects that design's tab; timer0 then runs the design's test about once a second
 * while conf_mode is 2.
 */
public class a2gx_pcie_guiView extends FrameView {

  /** The FPGA on the board, the device the cable is searched for. */
  static final String TARGET = "EP2AGX125";

  /**
   * Fires every 1000 ms into timer0ActionPerformed; it is built before JtagInf because the
   * interface receives it.
   */
  public javax.swing.Timer timer0;
  /**
   * This class only reads it: a timer tick and a PRBS combo change each do their work only when it
   * equals 2.
   */
  public int conf_mode;
  public int selected_blaster;
  public int selected;
  /**
   * Passed to the ddr2, ddr3 and xcvr constructors and to pma_set, and used here for logging and
   * by checkConfigDone.
   */
  public JTAGInterface JtagInf;
  /** The loaded design as checkSOF tells it: 3 DDR2, 4 transceivers, 5 DDR3, 1 Nios II program. */
  public int sof_sel;
  public FPPoverVJ fovj;
  public DDR2 ddr2;
  public DDR3 ddr3;
  public XCVR xcvr;
  /**
   * One dialog made once; each PMA button press resizes its data and refills it.
   */
  public PMA_Setting pma_set;
  // The components of the DDR2 and DDR3 tabs' Performance panels.
  public javax.swing.JLabel jLabel_ddr2_w;
  public javax.swing.JLabel jLabel_ddr2_r;
  public javax.swing.JLabel jLabel_ddr2_e;
  public javax.swing.JProgressBar jProgBar_ddr2_w;
  public javax.swing.JProgressBar jProgBar_ddr2_r;
  public javax.swing.JLabel jLabel_ddr3_w;
  public javax.swing.JLabel jLabel_ddr3_r;
  public javax.swing.JLabel jLabel_ddr3_e;
  public javax.swing.JProgressBar jProgBar_ddr3_w;
  public javax.swing.JProgressBar jProgBar_ddr3_r;

  /**
   * Components come first because mainPanel and the Performance panels exist only after
   * initComponents; then the timer, the interface and the test objects; then the board. If booting
   * or listing the chain throws, the message is logged, sof_sel keeps its default 0 and the Config
   * tab, index 0, stays selected, so the timer finds no test to run.
   */
  public a2gx_pcie_guiView(SingleFrameApplication app) {
    super(app);
    initComponents();
    setComponent(mainPanel);
    // These references point at the panels' own components, so writing through them updates the
    // DDR2 and DDR3 tabs directly; the write+read row is not copied.
    jLabel_ddr2_w = performance_ddr2.jLabel_w;
    jLabel_ddr2_r = performance_ddr2.jLabel_r;
    jLabel_ddr2_e = performance_ddr2.jLabel_e;
    jProgBar_ddr2_w = performance_ddr2.jProgressBar_w;
    jProgBar_ddr2_r = performance_ddr2.jProgressBar_r;
    jLabel_ddr3_w = performance_ddr3.jLabel_w;
    jLabel_ddr3_r = performance_ddr3.jLabel_r;
    jLabel_ddr3_e = performance_ddr3.jLabel_e;
    jProgBar_ddr3_w = performance_ddr3.jProgressBar_w;
    jProgBar_ddr3_r = performance_ddr3.jProgressBar_r;

    timer0 = new javax.swing.Timer(1000, new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        timer0ActionPerformed(evt);
      }
    });
    JtagInf = new JTAGInterface(timer0, TARGET, jTextArea1);
    ddr2 = new DDR2(JtagInf);
    ddr3 = new DDR3(JtagInf);
    xcvr = new XCVR(JtagInf);
    // The spinner's listener fires only on a change, so its start value 1 is copied here by hand;
    // the number model holds Integer values, which the cast relies on.
    xcvr.ch = (Integer) jSpinner_ch.getValue();
    // Owned by the main frame and non-modal, so the main window stays usable while the dialog is
    // open.
    pma_set = new PMA_Setting(getFrame(), false);
    try {
      JtagInf.bootup_func(TARGET, new Point(100, 100));
      JtagInf.setJtagChainList(jTextArea1);
      // Example: a result of 5 makes selectTab run init_DDR3 and show tab 2, and each later tick
      // tests DDR3.
      sof_sel = JtagInf.checkSOF();
      selectTab();
    } catch (Exception ex) {
      JtagInf.addStringonjTextArea1("Board not detected: " + ex.getMessage());
    }
  }

  /** Starts the loaded design's test and shows its tab; the Config tab for any other design. */
  public void selectTab() {
    // Tab indices follow the addTab order: 0 Config, 1 DDR2, 2 DDR3, 3 Transceiver. Any code other
    // than 3, 4 or 5 starts no test object and only shows Config.
    if (sof_sel == 3) {
      ddr2.init_DDR2();
      jTabbedPane1.setSelectedIndex(1);
    } else if (sof_sel == 5) {
      ddr3.init_DDR3();
      jTabbedPane1.setSelectedIndex(2);
    } else if (sof_sel == 4) {
      // Both loopback card slots, 1 and 2, are checked before the PRBS pattern is read back.
      xcvr.initHSMC();
      xcvr.hsmc_loopbackcard_check(1);
      xcvr.hsmc_loopbackcard_check(2);
      // prbs_read must return 0 to 3, one of the four combo entries; JComboBox.setSelectedIndex
      // throws IllegalArgumentException outside -1 to 3, which the constructor would catch and
      // log. Setting the index also fires the combo's action listener.
      jComboBox_prbs.setSelectedIndex(xcvr.prbs_read());
      jTabbedPane1.setSelectedIndex(3);
    } else {
      jTabbedPane1.setSelectedIndex(0);
    }
  }

  /** Identifies the design after the FPGA was configured, on a new memory service. */
  public void checkConfigDone() {
    // memMaster is cleared before connect runs; connect's result replaces sof_sel, so selectTab
    // initialises whichever design is now loaded and the next tick tests it.
    JtagInf.memMaster = null;
    sof_sel = JtagInf.connect();
    selectTab();
  }

  /** The path of the file the user picks, or null. */
  private String chooseFile(String description, String extension) {
    // A new chooser on each call, so it opens in the default directory rather than the one last
    // used.
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
    // Cancel, closing the dialog and a dialog error all give a result other than APPROVE_OPTION,
    // hence null; the filter only narrows what the dialog lists.
    if (chooser.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    return chooser.getSelectedFile().getPath();
  }

  /**
   * Builds the four tabs in the order that fixes their indices; each listener only forwards to a
   * handler below.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    mainPanel = new javax.swing.JPanel();
    jTabbedPane1 = new javax.swing.JTabbedPane();
    jPanel_config = new javax.swing.JPanel();
    jScrollPane1 = new javax.swing.JScrollPane();
    jTextArea1 = new javax.swing.JTextArea();
    jButton_config = new javax.swing.JButton();
    jButton_nios = new javax.swing.JButton();
    jPanel_ddr2 = new javax.swing.JPanel();
    performance_ddr2 = new dalremex.Performance();
    jLabel1 = new javax.swing.JLabel();
    jSlider_ddr2 = new javax.swing.JSlider();
    jLabel2 = new javax.swing.JLabel();
    jComboBox_ddr2_type = new javax.swing.JComboBox();
    jLabel3 = new javax.swing.JLabel();
    jComboBox_ddr2_op = new javax.swing.JComboBox();
    jButton_ddr2_ins = new javax.swing.JButton();
    jButton_ddr2_clr = new javax.swing.JButton();
    jLabel_ddr2_ins = new javax.swing.JLabel();
    jPanel_ddr3 = new javax.swing.JPanel();
    performance_ddr3 = new dalremex.Performance();
    jLabel4 = new javax.swing.JLabel();
    jSlider_ddr3 = new javax.swing.JSlider();
    jLabel5 = new javax.swing.JLabel();
    jComboBox_ddr3_type = new javax.swing.JComboBox();
    jLabel6 = new javax.swing.JLabel();
    jComboBox_ddr3_op = new javax.swing.JComboBox();
    jButton_ddr3_ins = new javax.swing.JButton();
    jButton_ddr3_clr = new javax.swing.JButton();
    jLabel_ddr3_ins = new javax.swing.JLabel();
    jPanel_xcvr = new javax.swing.JPanel();
    performance = new dalremex.Performance();
    jLabel7 = new javax.swing.JLabel();
    jComboBox_port = new javax.swing.JComboBox();
    jLabel8 = new javax.swing.JLabel();
    jSpinner_ch = new javax.swing.JSpinner();
    jLabel9 = new javax.swing.JLabel();
    jComboBox_prbs = new javax.swing.JComboBox();
    jButton_pma = new javax.swing.JButton();
    jButton_xcvr_ins = new javax.swing.JButton();
    jButton_xcvr_clr = new javax.swing.JButton();
    jLabel_xcvr_ins = new javax.swing.JLabel();

    mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jPanel_config.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    // The user cannot type here; text reaches the area through JtagInf, which received it in the
    // constructor.
    jTextArea1.setEditable(false);
    jScrollPane1.setViewportView(jTextArea1);

    jPanel_config.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 550, 250));

    jButton_config.setText("Configure FPGA...");
    jButton_config.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_configActionPerformed(evt);
      }
    });
    jPanel_config.add(jButton_config, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 270, 180, -1));

    jButton_nios.setText("Nios II terminal...");
    jButton_nios.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_niosActionPerformed(evt);
      }
    });
    jPanel_config.add(jButton_nios, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 270, 180, -1));

    jTabbedPane1.addTab("Config", jPanel_config);

    jPanel_ddr2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
    jPanel_ddr2.add(performance_ddr2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

    jLabel1.setText("Data size");
    jPanel_ddr2.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 10, -1, -1));

    // Data size takes whole steps from 1 to 10 and starts at 5; the listener is added after
    // setValue, so the start value is not sent to ddr2.
    jSlider_ddr2.setMajorTickSpacing(1);
    jSlider_ddr2.setMaximum(10);
    jSlider_ddr2.setMinimum(1);
    jSlider_ddr2.setPaintTicks(true);
    jSlider_ddr2.setSnapToTicks(true);
    jSlider_ddr2.setValue(5);
    jSlider_ddr2.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        jSlider_ddr2StateChanged(evt);
      }
    });
    jPanel_ddr2.add(jSlider_ddr2, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 30, 190, -1));

    jLabel2.setText("Data type");
    jPanel_ddr2.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 70, -1, -1));

    // Entry order fixes the type codes, because the handler sends index + 1: PRBS 1, Memory
    // address 2, Walking ones 3.
    jComboBox_ddr2_type.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "PRBS", "Memory address", "Walking ones" }));
    jComboBox_ddr2_type.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBox_ddr2_typeActionPerformed(evt);
      }
    });
    jPanel_ddr2.add(jComboBox_ddr2_type, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 90, 190, -1));

    jLabel3.setText("Operation");
    jPanel_ddr2.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 130, -1, -1));

    // Likewise the operation codes: Write and read 1, Read only 2, Write only 3.
    jComboBox_ddr2_op.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Write and read", "Read only", "Write only" }));
    jComboBox_ddr2_op.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBox_ddr2_opActionPerformed(evt);
      }
    });
    jPanel_ddr2.add(jComboBox_ddr2_op, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 150, 190, -1));

    jButton_ddr2_ins.setText("Insert error");
    jButton_ddr2_ins.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_ddr2_insActionPerformed(evt);
      }
    });
    jPanel_ddr2.add(jButton_ddr2_ins, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 120, -1));

    jButton_ddr2_clr.setText("Clear");
    jButton_ddr2_clr.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_ddr2_clrActionPerformed(evt);
      }
    });
    jPanel_ddr2.add(jButton_ddr2_clr, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 200, 120, -1));

    jLabel_ddr2_ins.setText("Inserted errors: 0");
    jPanel_ddr2.add(jLabel_ddr2_ins, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 204, -1, -1));

    jTabbedPane1.addTab("DDR2", jPanel_ddr2);

    // The DDR3 tab repeats the DDR2 layout, ranges and codes, wired to ddr3.
    jPanel_ddr3.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
    jPanel_ddr3.add(performance_ddr3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

    jLabel4.setText("Data size");
    jPanel_ddr3.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 10, -1, -1));

    jSlider_ddr3.setMajorTickSpacing(1);
    jSlider_ddr3.setMaximum(10);
    jSlider_ddr3.setMinimum(1);
    jSlider_ddr3.setPaintTicks(true);
    jSlider_ddr3.setSnapToTicks(true);
    jSlider_ddr3.setValue(5);
    jSlider_ddr3.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        jSlider_ddr3StateChanged(evt);
      }
    });
    jPanel_ddr3.add(jSlider_ddr3, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 30, 190, -1));

    jLabel5.setText("Data type");
    jPanel_ddr3.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 70, -1, -1));

    jComboBox_ddr3_type.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "PRBS", "Memory address", "Walking ones" }));
    jComboBox_ddr3_type.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBox_ddr3_typeActionPerformed(evt);
      }
    });
    jPanel_ddr3.add(jComboBox_ddr3_type, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 90, 190, -1));

    jLabel6.setText("Operation");
    jPanel_ddr3.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 130, -1, -1));

    jComboBox_ddr3_op.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Write and read", "Read only", "Write only" }));
    jComboBox_ddr3_op.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBox_ddr3_opActionPerformed(evt);
      }
    });
    jPanel_ddr3.add(jComboBox_ddr3_op, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 150, 190, -1));

    jButton_ddr3_ins.setText("Insert error");
    jButton_ddr3_ins.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_ddr3_insActionPerformed(evt);
      }
    });
    jPanel_ddr3.add(jButton_ddr3_ins, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 120, -1));

    jButton_ddr3_clr.setText("Clear");
    jButton_ddr3_clr.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_ddr3_clrActionPerformed(evt);
      }
    });
    jPanel_ddr3.add(jButton_ddr3_clr, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 200, 120, -1));

    jLabel_ddr3_ins.setText("Inserted errors: 0");
    jPanel_ddr3.add(jLabel_ddr3_ins, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 204, -1, -1));

    jTabbedPane1.addTab("DDR3", jPanel_ddr3);

    jPanel_xcvr.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
    jPanel_xcvr.add(performance, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

    jLabel7.setText("Port");
    jPanel_xcvr.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 10, -1, -1));

    // Entries 0 to 4 are in order, so the selected index equals the port number shown.
    jComboBox_port.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "0", "1", "2", "3", "4" }));
    jComboBox_port.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBox_portActionPerformed(evt);
      }
    });
    jPanel_xcvr.add(jComboBox_port, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 10, 90, -1));

    jLabel8.setText("Channels");
    jPanel_xcvr.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 50, -1, -1));

    // Channel count from 1 to 17 in steps of 1, starting at 1; xcvr.ch and the PMA dialog's row
    // count follow it.
    jSpinner_ch.setModel(new javax.swing.SpinnerNumberModel(1, 1, 17, 1));
    jSpinner_ch.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        jSpinner_chStateChanged(evt);
      }
    });
    jPanel_xcvr.add(jSpinner_ch, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 50, 90, -1));

    jLabel9.setText("PRBS pattern");
    jPanel_xcvr.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 90, -1, -1));

    // Index 0 to 3 is the pattern code both ways: prbs_read's result selects it and prbs_change
    // receives it.
    jComboBox_prbs.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "PRBS7", "PRBS15", "PRBS23", "PRBS31" }));
    jComboBox_prbs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBox_prbsActionPerformed(evt);
      }
    });
    jPanel_xcvr.add(jComboBox_prbs, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 90, 90, -1));

    jButton_pma.setText("PMA settings...");
    jButton_pma.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_pmaActionPerformed(evt);
      }
    });
    jPanel_xcvr.add(jButton_pma, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 130, 190, -1));

    jButton_xcvr_ins.setText("Insert error");
    jButton_xcvr_ins.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_xcvr_insActionPerformed(evt);
      }
    });
    jPanel_xcvr.add(jButton_xcvr_ins, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 120, -1));

    jButton_xcvr_clr.setText("Clear");
    jButton_xcvr_clr.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_xcvr_clrActionPerformed(evt);
      }
    });
    jPanel_xcvr.add(jButton_xcvr_clr, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 200, 120, -1));

    jLabel_xcvr_ins.setText("Inserted errors: 0");
    jPanel_xcvr.add(jLabel_xcvr_ins, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 204, -1, -1));

    jTabbedPane1.addTab("Transceiver", jPanel_xcvr);

    mainPanel.add(jTabbedPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 580, 330));
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Runs on the Swing event thread at each tick. A DDR handler that set changed to 1 makes
   * changeDDR2 or changeDDR3 run before doTest in the same tick. Example: moving the DDR2 slider
   * to 7 calls changeSlider(7) and sets changed; the next tick runs changeDDR2, then doTest fills
   * performance_ddr2.
   */
  private void timer0ActionPerformed(java.awt.event.ActionEvent evt) {
    if (conf_mode != 2) {
      return;
    }
    if (sof_sel == 3) {
      if (ddr2.changed != 0) {
        ddr2.changeDDR2();
      }
      ddr2.doTest(performance_ddr2);
    } else if (sof_sel == 5) {
      if (ddr3.changed != 0) {
        ddr3.changeDDR3();
      }
      ddr3.doTest(performance_ddr3);
    } else if (sof_sel == 4) {
      // The transceiver branch has no pending-change step: a port change goes straight to
      // portChange in its handler.
      xcvr.doTest(performance);
    }
  }

  private void jButton_configActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_configActionPerformed
    // Only an approved path reaches rta.reconfig, which also gets this view and the frame.
    String file_path = chooseFile("FPGA configuration (*.rbf)", "rbf");
    if (file_path != null) {
      rta.reconfig(this, file_path, getFrame());
    }
  }//GEN-LAST:event_jButton_configActionPerformed

  private void jButton_niosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_niosActionPerformed
    final String elf_file = chooseFile("Nios II program (*.elf)", "elf");
    if (elf_file == null) {
      return;
    }
    // The non-modal terminal is shown before the thread starts, so its progress bar and text pane
    // exist while the download runs.
    final nios2_terminal_emu emu = new nios2_terminal_emu(getFrame(), false);
    emu.setVisible(true);
    // Download and the following hock step run on their own thread, so the event thread, and with
    // it the window, is not held while they work.
    new Thread() {
      @Override
      public void run() {
        // On a false result the failure is logged and hock is never called.
        if (!new elf_downloader(JtagInf, JtagInf.js, TARGET, elf_file, emu.jProgressBar1).start_download()) {
          JtagInf.addStringonjTextArea1("ELF file download failed");
          return;
        }
        // null: the program's link failed
        JtagInf.addStringonjTextArea1("IP address : " + new nios2_terminal_hocker(JtagInf.js).hock(emu.jTextPane1));
      }
    }.start();
  }//GEN-LAST:event_jButton_niosActionPerformed

  /**
   * JSlider reports every value change, also while the knob is dragged; each report passes the
   * current value and sets changed to 1, and the timer acts on the flag once per tick however many
   * reports came since.
   */
  private void jSlider_ddr2StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSlider_ddr2StateChanged
    ddr2.changeSlider(jSlider_ddr2.getValue());
    ddr2.changed = 1;
  }//GEN-LAST:event_jSlider_ddr2StateChanged

  private void jComboBox_ddr2_typeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox_ddr2_typeActionPerformed
    // index + 1 turns the combo position into the 1-based type code.
    ddr2.changeType(jComboBox_ddr2_type.getSelectedIndex() + 1);
    ddr2.changed = 1;
  }//GEN-LAST:event_jComboBox_ddr2_typeActionPerformed

  private void jComboBox_ddr2_opActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox_ddr2_opActionPerformed
    ddr2.changeRestrict(jComboBox_ddr2_op.getSelectedIndex() + 1);
    ddr2.changed = 1;
  }//GEN-LAST:event_jComboBox_ddr2_opActionPerformed

  /**
   * Each tab passes its own inserted-error label, so each count stays on its tab.
   */
  private void jButton_ddr2_insActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_ddr2_insActionPerformed
    ddr2.insertError(jLabel_ddr2_ins);
  }//GEN-LAST:event_jButton_ddr2_insActionPerformed

  private void jButton_ddr2_clrActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_ddr2_clrActionPerformed
    ddr2.clearError(jLabel_ddr2_ins);
  }//GEN-LAST:event_jButton_ddr2_clrActionPerformed

  /**
   * The DDR3 handlers mirror the DDR2 ones, with the same codes, on ddr3 and its own changed flag.
   */
  private void jSlider_ddr3StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSlider_ddr3StateChanged
    ddr3.changeSlider(jSlider_ddr3.getValue());
    ddr3.changed = 1;
  }//GEN-LAST:event_jSlider_ddr3StateChanged

  private void jComboBox_ddr3_typeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox_ddr3_typeActionPerformed
    ddr3.changeType(jComboBox_ddr3_type.getSelectedIndex() + 1);
    ddr3.changed = 1;
  }//GEN-LAST:event_jComboBox_ddr3_typeActionPerformed

  private void jComboBox_ddr3_opActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox_ddr3_opActionPerformed
    ddr3.changeRestrict(jComboBox_ddr3_op.getSelectedIndex() + 1);
    ddr3.changed = 1;
  }//GEN-LAST:event_jComboBox_ddr3_opActionPerformed

  private void jButton_ddr3_insActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_ddr3_insActionPerformed
    ddr3.insertError(jLabel_ddr3_ins);
  }//GEN-LAST:event_jButton_ddr3_insActionPerformed

  private void jButton_ddr3_clrActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_ddr3_clrActionPerformed
    ddr3.clearError(jLabel_ddr3_ins);
  }//GEN-LAST:event_jButton_ddr3_clrActionPerformed

  private void jComboBox_portActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox_portActionPerformed
    // The port is stored in xcvr before portChange is called with it.
    xcvr.port = jComboBox_port.getSelectedIndex();
    xcvr.portChange(xcvr.port);
  }//GEN-LAST:event_jComboBox_portActionPerformed

  private void jSpinner_chStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSpinner_chStateChanged
    // No board access here; the new count is used where xcvr.ch is read, such as the PMA button
    // below.
    xcvr.ch = (Integer) jSpinner_ch.getValue();
  }//GEN-LAST:event_jSpinner_chStateChanged

  private void jComboBox_prbsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox_prbsActionPerformed
    // Only while the window runs: at start, selectTab just shows the pattern the board has.
    if (conf_mode == 2) {
      xcvr.prbs_change(jComboBox_prbs.getSelectedIndex());
    }
  }//GEN-LAST:event_jComboBox_prbsActionPerformed

  private void jButton_pmaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_pmaActionPerformed
    // channels must be set before PMA_init, which sizes pma_data from it; pma_read then fills the
    // table before the dialog shows. Example: with 4 channels the words at 0x600, 0x604, 0x608 and
    // 0x60C are read.
    pma_set.channels = xcvr.ch;
    pma_set.PMA_init(JtagInf);
    pma_set.pma_read();
    pma_set.setVisible(true);
  }//GEN-LAST:event_jButton_pmaActionPerformed

  private void jButton_xcvr_insActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_xcvr_insActionPerformed
    xcvr.insertError(jLabel_xcvr_ins);
  }//GEN-LAST:event_jButton_xcvr_insActionPerformed

  private void jButton_xcvr_clrActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_xcvr_clrActionPerformed
    xcvr.clearError(jLabel_xcvr_ins);
  }//GEN-LAST:event_jButton_xcvr_clrActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  javax.swing.JButton jButton_config;
  javax.swing.JButton jButton_ddr2_clr;
  javax.swing.JButton jButton_ddr2_ins;
  javax.swing.JButton jButton_ddr3_clr;
  javax.swing.JButton jButton_ddr3_ins;
  javax.swing.JButton jButton_nios;
  javax.swing.JButton jButton_pma;
  javax.swing.JButton jButton_xcvr_clr;
  javax.swing.JButton jButton_xcvr_ins;
  javax.swing.JComboBox jComboBox_ddr2_op;
  javax.swing.JComboBox jComboBox_ddr2_type;
  javax.swing.JComboBox jComboBox_ddr3_op;
  javax.swing.JComboBox jComboBox_ddr3_type;
  javax.swing.JComboBox jComboBox_port;
  javax.swing.JComboBox jComboBox_prbs;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JLabel jLabel8;
  private javax.swing.JLabel jLabel9;
  javax.swing.JLabel jLabel_ddr2_ins;
  javax.swing.JLabel jLabel_ddr3_ins;
  javax.swing.JLabel jLabel_xcvr_ins;
  private javax.swing.JPanel jPanel_config;
  private javax.swing.JPanel jPanel_ddr2;
  private javax.swing.JPanel jPanel_ddr3;
  private javax.swing.JPanel jPanel_xcvr;
  private javax.swing.JScrollPane jScrollPane1;
  javax.swing.JSlider jSlider_ddr2;
  javax.swing.JSlider jSlider_ddr3;
  javax.swing.JSpinner jSpinner_ch;
  public javax.swing.JTabbedPane jTabbedPane1;
  javax.swing.JTextArea jTextArea1;
  private javax.swing.JPanel mainPanel;
  /**
   * The transceiver tab's panel; unlike the DDR panels, its components are not copied into fields
   * of this view.
   */
  public dalremex.Performance performance;
  dalremex.Performance performance_ddr2;
  dalremex.Performance performance_ddr3;
  // End of variables declaration//GEN-END:variables
}
