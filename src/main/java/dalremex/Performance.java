/*
 * Builds a titled panel that lays out three rows and an error line at fixed positions. Each row
 * has a caption, a right-aligned value label and a bar that paints its own text. The panel
 * computes nothing itself. Its value labels and bars are public fields so that other code can
 * write the figures into them. a2gx_pcie_guiView copies the write, read and error components of
 * its two memory tabs' panels into fields of its own.
 */
package dalremex;

/**
 * Panel that shows a test's figures: write, read and write+read rates with their bars, and the
 * detected errors. The tests' doTest and getTestStatus fill the public components.
 */
public class Performance extends javax.swing.JPanel {

  /** Creates new form Performance */
  public Performance() {
    initComponents();
  }

  /**
   * Places every component at fixed pixel coordinates of AbsoluteLayout. A width or height of -1
   * keeps that component's preferred size, so moving a row means editing the constraints of all
   * three of its components.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jLabel1 = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    jLabel3 = new javax.swing.JLabel();
    jLabel_w = new javax.swing.JLabel();
    jLabel_r = new javax.swing.JLabel();
    jLabel_t = new javax.swing.JLabel();
    jLabel_e = new javax.swing.JLabel();
    jProgressBar_w = new javax.swing.JProgressBar();
    jProgressBar_r = new javax.swing.JProgressBar();
    jProgressBar_t = new javax.swing.JProgressBar();

    setBorder(javax.swing.BorderFactory.createTitledBorder("Performance"));
    setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    jLabel1.setText("Write");
    add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 25, -1, -1));

    jLabel2.setText("Read");
    add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 55, -1, -1));

    jLabel3.setText("Write + read");
    add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 85, -1, -1));

    // The value labels start at 0.0000 and are right-aligned in 100-pixel columns, so figures of
    // different length end at the same edge.
    jLabel_w.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    jLabel_w.setText("0.0000");
    add(jLabel_w, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 25, 100, -1));

    jLabel_r.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    jLabel_r.setText("0.0000");
    add(jLabel_r, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 55, 100, -1));

    jLabel_t.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    jLabel_t.setText("0.0000");
    add(jLabel_t, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 85, 100, -1));

    jLabel_e.setText("Detected errors: 0");
    add(jLabel_e, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 115, -1, -1));

    // With string painting on, each bar shows the text that JProgressBar derives from its value, a
    // percentage by default.
    jProgressBar_w.setStringPainted(true);
    add(jProgressBar_w, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 25, 120, -1));

    jProgressBar_r.setStringPainted(true);
    add(jProgressBar_r, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 55, 120, -1));

    jProgressBar_t.setStringPainted(true);
    add(jProgressBar_t, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 85, 120, -1));
  }// </editor-fold>//GEN-END:initComponents

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  public javax.swing.JLabel jLabel_e;
  public javax.swing.JLabel jLabel_r;
  public javax.swing.JLabel jLabel_t;
  public javax.swing.JLabel jLabel_w;
  public javax.swing.JProgressBar jProgressBar_r;
  public javax.swing.JProgressBar jProgressBar_t;
  public javax.swing.JProgressBar jProgressBar_w;
  // End of variables declaration//GEN-END:variables
}
