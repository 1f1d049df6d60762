package dalremex;

import java.nio.ByteBuffer;

import javax.swing.table.DefaultTableModel;

/**
 * Dialog for the transceiver channels' PMA settings: one table row a channel, its PMA word in hex.
 * Channel i's word is the 32-bit register at 0x600 + 4*i.
 */
public class PMA_Setting extends javax.swing.JDialog {

  public int channels;
  public int[] pma_data;
  JTAGInterface JtagInf;

  /** Creates new form PMA_Setting */
  public PMA_Setting(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
  }

  /** Keeps the interface and makes pma_data of channels words. */
  public void PMA_init(JTAGInterface jtaginf) {
    JtagInf = jtaginf;
    pma_data = new int[channels];
  }

  /** Reads each channel's word into pma_data and shows the words in the table. */
  public void pma_read() {
    DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
    model.setRowCount(0);
    for (int i = 0; i < channels; i++) {
      ByteBuffer rBuff = ByteBuffer.allocate(4);
      rBuff.order(JtagInf.memMaster.getByteOrder());
      JtagInf.readData(JtagInf.memMaster.createAddress(0x600 + 4 * i), rBuff, 4);
      pma_data[i] = rBuff.getInt();
      model.addRow(new Object[] {i, String.format("%08X", pma_data[i])});
    }
  }

  /** Takes the table's words into pma_data. */
  public void apply_value() {
    for (int i = 0; i < channels; i++) {
      pma_data[i] = (int) Long.parseLong(jTable1.getValueAt(i, 1).toString().trim(), 16);
    }
  }

  public void pma_write() {
    for (int i = 0; i < channels; i++) {
      ByteBuffer wBuff = ByteBuffer.allocate(4);
      wBuff.order(JtagInf.memMaster.getByteOrder());
      wBuff.putInt(pma_data[i]);
      JtagInf.writeData(JtagInf.memMaster.createAddress(0x600 + 4 * i), wBuff, 4);
    }
  }

  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jScrollPane1 = new javax.swing.JScrollPane();
    jTable1 = new javax.swing.JTable();
    jButton_read = new javax.swing.JButton();
    jButton_write = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    setTitle("PMA Settings");
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jTable1.setModel(new DefaultTableModel(new Object[][] {}, new String[] {"Channel", "PMA word (hex)"}));
    // An edit in progress counts when Write is pressed.
    jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    jScrollPane1.setViewportView(jTable1);

    getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 300, 200));

    jButton_read.setText("Read");
    jButton_read.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_readActionPerformed(evt);
      }
    });
    getContentPane().add(jButton_read, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, 90, -1));

    jButton_write.setText("Write");
    jButton_write.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_writeActionPerformed(evt);
      }
    });
    getContentPane().add(jButton_write, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 220, 90, -1));

    pack();
  }// </editor-fold>//GEN-END:initComponents

  private void jButton_readActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_readActionPerformed
    pma_read();
  }//GEN-LAST:event_jButton_readActionPerformed

  private void jButton_writeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_writeActionPerformed
    apply_value();
    pma_write();
  }//GEN-LAST:event_jButton_writeActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButton_read;
  private javax.swing.JButton jButton_write;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JTable jTable1;
  // End of variables declaration//GEN-END:variables
}
