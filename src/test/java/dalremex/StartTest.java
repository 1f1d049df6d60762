/*
 * Checks what the view does at start and after configuration: which design checkSOF recognises
 * from the word at address 8, which tab is then selected, and what the scripted rta run prints.
 * Designs map to sof_sel values: 3 for DDR2, 5 for DDR3, 4 for the transceiver and 1 for Nios II.
 * Any other word gives 0, which leaves the configuration tab showing.
 */
package dalremex;

import java.io.File;
import java.util.List;

import org.junit.Test;

import static dalremex.Boards.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start, scripted run and configuration. */
public class StartTest {

  @Test
  public void startListsTheChainAndSelectsTheDesignsTab() {
    a2gx_pcie_guiView view = start(DDR2);
    assertEquals(3, view.sof_sel);
    assertEquals(1, view.jTabbedPane1.getSelectedIndex());
    // The chain listing starts with the cable name, then "\n\r", then the target numbered 1.
    assertTrue(view.jTextArea1.getText(), view.jTextArea1.getText().startsWith("JTAG cable [USB-0]\n\r1 : " + a2gx_pcie_guiView.TARGET));
  }

  @Test
  public void anotherBoardShowsTheConfigTab() {
    byte[] image = image(DDR2);
    // Changing byte 4 of a DDR2 image is enough for the view to treat it as another board's.
    image[4] = 0;
    load(image);
    a2gx_pcie_guiView view = view();
    assertEquals(0, view.sof_sel);
    assertEquals(0, view.jTabbedPane1.getSelectedIndex());
  }

  @Test
  public void checkSOFTellsEachDesign() {
    a2gx_pcie_guiView view = start(DDR2);
    int[][] rules = {{DDR2, 3}, {DDR3, 5}, {XCVR, 4}, {NIOS, 1}, {0x12345678, 0}};
    for (int[] rule : rules) {
      // checkSOF reads address 8 on every call, so poking the word switches designs without
      // reloading.
      poke(8, rule[0]);
      assertEquals(rule[1], view.JtagInf.checkSOF());
    }
  }

  @Test
  public void scriptedRunPrintsTheLoadedDesignsFigures() throws Exception {
    // Every result line of the run ends with the error count from the DDR2 image.
    List<String> results = results(run(file(image(DDR2), ".img").getPath(), "rta", "", "2", "0", "", ""));
    assertEquals(4, results.size());
    for (String line : results) {
      assertTrue(line, line.endsWith("Detected errors: 5"));
    }
  }

  @Test
  public void scriptedRunConfiguresFromTheRbfFirst() throws Exception {
    File rbf = file(image(DDR3), ".rbf");
    // No image is loaded, so the run must configure from the .rbf first and say so in its output.
    String out = run(null, "rta", rbf.getPath(), "1", "0", "", "");
    assertTrue(out, out.contains("configuring with " + rbf.getPath()));
    assertEquals(2, results(out).size());
  }

  @Test
  public void configuringIdentifiesTheNewDesign() throws Exception {
    load(new byte[0]);
    a2gx_pcie_guiView view = view();
    assertEquals(0, view.sof_sel);
    // Reconfiguring with the transceiver image moves sof_sel from 0 to 4 and selects tab index 3.
    rta.reconfig(view, file(image(XCVR), ".rbf").getPath(), view.getFrame());
    assertEquals(4, view.sof_sel);
    assertEquals(3, view.jTabbedPane1.getSelectedIndex());
  }
}
