/*
 * Covers the transceiver tab. The port and pattern combos write to the board as soon as they
 * change, and a tick shows the selected port's rate. The PMA dialog edits the per-channel words
 * from 0x600 onward, and the scripted rta transceiver test writes those words itself. Each test
 * loads the XCVR image, drives Swing controls and checks the words left at fixed addresses.
 */
package dalremex;

import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

import static dalremex.Boards.*;
import static org.junit.Assert.assertEquals;

/** Transceiver tab and PMA settings. */
public class XcvrTest {

  @Test
  public void portAndPatternChangesReachTheBoard() {
    a2gx_pcie_guiView view = start(XCVR);
    view.conf_mode = 2;
    List<Integer> commands = record(view, 0x40C);
    view.jComboBox_port.setSelectedIndex(1);
    // Unlike the DDR tabs, changing the port writes 0x5FC and sends its command at once, before
    // any tick.
    assertEquals(1, peek(0x5FC));
    assertEquals(Arrays.asList(0x50), commands);
    tick(view);
    // port 1's rate factor, 17: 2000 * 17 / (100 * 0.032)
    assertEquals("10625.0000", view.performance.jLabel_w.getText());

    // Cleared so that only the pattern change's commands are checked.
    commands.clear();
    view.jComboBox_prbs.setSelectedIndex(2);
    // Pattern index 2 lands at 0x574 next to a fixed word at 0x578, followed by two commands.
    assertEquals(0x57505254, peek(0x578));
    assertEquals(2, peek(0x574));
    assertEquals(Arrays.asList(0x41, 0x46), commands);
  }

  @Test
  public void patternComboShowsTheBoardsPattern() {
    load(image(XCVR));
    // The combo takes its selection from 0x588 when the view is built, so the poke must come
    // before view().
    poke(0x588, 3);
    assertEquals(3, view().jComboBox_prbs.getSelectedIndex());
  }

  @Test
  public void pmaDialogReadsAndWritesTheChannelsWords() {
    a2gx_pcie_guiView view = start(XCVR);
    for (int i = 0; i < 4; i++) {
      // Channel i's word sits at 0x600 + 4 * i, here holding 0x100 + i.
      poke(0x600 + 4 * i, 0x100 + i);
    }
    view.jSpinner_ch.setValue(3);
    view.jButton_pma.doClick();
    JTable table = (JTable) ((JScrollPane) view.pma_set.getContentPane().getComponent(0)).getViewport().getView();
    // With the spinner at 3 the table has three rows, row i showing channel i's word as eight hex
    // digits, so row 2 shows 0x102.
    assertEquals(3, table.getRowCount());
    assertEquals("00000102", table.getValueAt(2, 1));
    table.setValueAt("8161C800", 1, 1);
    ((JButton) view.pma_set.getContentPane().getComponent(2)).doClick();
    // Only row 1 was edited, so only 0x604 changes; 0x60C is outside the three rows and keeps
    // 0x103.
    assertEquals(Arrays.asList(0x100, 0x8161C800, 0x102, 0x103), Arrays.asList(peek(0x600), peek(0x604), peek(0x608), peek(0x60C)));
    view.pma_set.dispose();
  }

  @Test
  public void scriptedTransceiverRunWritesThePmaWords() throws Exception {
    a2gx_pcie_guiView view = start(XCVR);
    new rta(new String[] {"rta", "", "1", "1", "8", "1"}, a2gx_pcie_guiApp.getApplication()).test_xcvr(view, 1, 8, true);
    for (int i = 0; i < 8; i++) {
      // test_xcvr with 8 channels and true writes 0x8161C800 to every word from 0x600 to 0x61C.
      assertEquals(0x8161C800, peek(0x600 + 4 * i));
    }
  }
}
