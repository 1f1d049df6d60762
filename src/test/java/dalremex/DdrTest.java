/*
 * Exercises the DDR2 and DDR3 tabs of the GUI view against the board's memory, along with the QDR2
 * and RLDRAM processes, the datasize tables and two DDR2 register helpers. Most tests load a
 * design image first. They then drive Swing controls or process objects and check two things: the
 * words left at fixed addresses, and the text of the Performance labels and bars. checkTab is
 * shared by the DDR2 and DDR3 tests, each passing its own controls and expected figures. Its step
 * order matters, because each tick acts on the controls set before it.
 */
package dalremex;

import java.awt.Point;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.Timer;

import org.junit.Test;

import static dalremex.Boards.*;
import static org.junit.Assert.assertEquals;

/** DDR2 and DDR3 tabs, QDR2 and RLDRAM, getBCR. */
public class DdrTest {

  /**
   * Slider 10, third data type and read only reach the registers on the next tick, with the figures
   * of the status words, in a locale with a decimal comma; then the bars of a second tick, write
   * only, and insert / clear.
   */
  private void checkTab(a2gx_pcie_guiView view, JSlider slider, JComboBox type, JComboBox op, JButton ins, JButton clr,
      JLabel ins_label, Performance perf, int size, String[] rates, int[] bars) {
    view.conf_mode = 2;
    Locale locale = Locale.getDefault();
    // The expected rates use a dot, so switching the default locale to one with a decimal comma
    // checks that the rate labels don't follow the default locale; the saved default is put back
    // after the first tick's checks.
    Locale.setDefault(Locale.GERMANY);
    // commands collects, in order, the words the view writes to 0x40C from here on.
    List<Integer> commands = record(view, 0x40C);
    slider.setValue(10);
    type.setSelectedIndex(2);
    op.setSelectedIndex(1);
    // Setting the three controls is not enough; the tick is what sends the two commands and the
    // four configuration words checked next.
    tick(view);
    assertEquals(Arrays.asList(0x63, 0x54), commands);
    // 0x5F0 gets the data size for slider position 10 (16777216 for DDR2, 2097152 for DDR3, the
    // same as in datasizeTables); the other three words are the same for both designs.
    assertEquals(Arrays.asList(size, 3, 2, 2), Arrays.asList(peek(0x5F0), peek(0x5F4), peek(0x5F8), peek(0x5FC)));
    assertEquals(Arrays.asList(rates), Arrays.asList(perf.jLabel_w.getText(), perf.jLabel_r.getText(), perf.jLabel_t.getText()));
    assertEquals("Detected errors: 5", perf.jLabel_e.getText());
    Locale.setDefault(locale);

    // The values at 0x504 and 0x508 feed the second tick's bars: DDR2 shows 60 and 30, DDR3 50 and
    // 25, and the total bar is their sum (90 or 75).
    poke(0x504, 1100);
    poke(0x508, 2200);
    // With operation index 2 the error count is not read, so the label shows N.A instead of a
    // number.
    op.setSelectedIndex(2);
    tick(view);
    assertEquals(3, peek(0x5F8));
    assertEquals(bars[0], perf.jProgressBar_w.getValue());
    assertEquals(bars[1], perf.jProgressBar_r.getValue());
    assertEquals(bars[0] + bars[1], perf.jProgressBar_t.getValue());
    assertEquals("Detected errors:N.A", perf.jLabel_e.getText());

    // Each insert click adds one to the label; clear sets it back to 0 and leaves 0x46 as the last
    // word at 0x40C.
    ins.doClick();
    ins.doClick();
    assertEquals("Inserted errors: 2", ins_label.getText());
    clr.doClick();
    assertEquals("Inserted errors: 0", ins_label.getText());
    assertEquals(0x46, peek(0x40C));
  }

  @Test
  public void ddr2Tab() {
    a2gx_pcie_guiView v = start(DDR2);
    // The total rate is write plus read: 32000 + 16000 = 48000.
    checkTab(v, v.jSlider_ddr2, v.jComboBox_ddr2_type, v.jComboBox_ddr2_op, v.jButton_ddr2_ins, v.jButton_ddr2_clr, v.jLabel_ddr2_ins,
        v.performance_ddr2, 16777216, new String[] {"32000.0000", "16000.0000", "48000.0000"}, new int[] {60, 30});
  }

  @Test
  public void ddr3Tab() {
    a2gx_pcie_guiView v = start(DDR3);
    // DDR3's rates are half of DDR2's: 16000 + 8000 = 24000.
    checkTab(v, v.jSlider_ddr3, v.jComboBox_ddr3_type, v.jComboBox_ddr3_op, v.jButton_ddr3_ins, v.jButton_ddr3_clr, v.jLabel_ddr3_ins,
        v.performance_ddr3, 2097152, new String[] {"16000.0000", "8000.0000", "24000.0000"}, new int[] {50, 25});
  }

  @Test
  public void datasizeTables() {
    // The index is the slider position: positions 0 and 11 both give 0, and the two designs differ
    // only at position 10.
    int[] ddr2_sizes = {0, 1, 2, 4, 8, 16, 256, 4096, 65536, 1048576, 16777216, 0};
    int[] ddr3_sizes = {0, 1, 2, 4, 8, 16, 256, 4096, 65536, 1048576, 2097152, 0};
    // The processes are built with a null interface, since changeSlider and datasize run here
    // without a board.
    DDR2 ddr2 = new DDR2(null);
    DDR3 ddr3 = new DDR3(null);
    for (int slider = 0; slider <= 11; slider++) {
      ddr2.changeSlider(slider);
      ddr3.changeSlider(slider);
      assertEquals(ddr2_sizes[slider], ddr2.datasize());
      assertEquals(ddr3_sizes[slider], ddr3.datasize());
    }
  }

  private static JTAGInterface jtag() throws Exception {
    // The interface gets a 1000 ms timer and a fresh text area and is booted at the origin, so
    // process objects can reach the loaded image without a view.
    JTAGInterface jtag = new JTAGInterface(new Timer(1000, null), a2gx_pcie_guiView.TARGET, new JTextArea());
    jtag.bootup_func(a2gx_pcie_guiView.TARGET, new Point());
    return jtag;
  }

  @Test
  public void qdr2AndRldram() throws Exception {
    load(image(0));
    QDR2Process qdr2 = new QDR2Process(jtag());
    qdr2.initQDR2();
    qdr2.changeQDR2();
    // These addresses are decimal: 1520, 1532 and 1036 are 0x5F0, 0x5FC and 0x40C, the same words
    // checkTab checks; QDR2 leaves 1 at 0x5FC.
    assertEquals(Arrays.asList(256, 1, 99), Arrays.asList(peek(1520), peek(1532), peek(1036)));
    Performance perf = new Performance();
    qdr2.doTest(perf);
    // QDR2's total label stays 0.0000, while RLDRAM's below is the sum 18000 + 9000 = 27000.
    assertEquals(Arrays.asList("4500.0000", "2250.0000", "0.0000"), Arrays.asList(perf.jLabel_w.getText(), perf.jLabel_r.getText(), perf.jLabel_t.getText()));

    RLDRAM rldram = new RLDRAM(jtag());
    rldram.init_RLDRAM();
    rldram.changeRLDRAM();
    assertEquals(Arrays.asList(256, 2, 99), Arrays.asList(peek(1520), peek(1532), peek(1036)));
    rldram.doTest(perf);
    assertEquals(Arrays.asList("18000.0000", "9000.0000", "27000.0000"), Arrays.asList(perf.jLabel_w.getText(), perf.jLabel_r.getText(), perf.jLabel_t.getText()));
  }

  @Test
  public void waitforresponseGivesUpOnAFlagThatNeverClears() throws Exception {
    load(image(0));
    DDR2 ddr2 = new DDR2(jtag());
    ddr2.init_DDR2();
    // A stuck flag is simulated by poking 1 after init; waitforresponse must return instead of
    // blocking, and the word reads 0 afterwards.
    poke(0x41C, 1);
    ddr2.waitforresponse();
    assertEquals(0, peek(0x41C));
  }

  @Test
  public void getBCRReadsTheWordAt0x408() throws Exception {
    load(image(0));
    DDR2 ddr2 = new DDR2(jtag());
    ddr2.init_DDR2();
    poke(0x408, 0x1234ABCD);
    // getBCR must return the full 32-bit word unchanged, high half included.
    assertEquals(0x1234ABCD, ddr2.getBCR());
  }
}
