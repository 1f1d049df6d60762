/*
 * Runs transceiver tests over JTAG memory reads and writes, using the buffers, address field and
 * status polling it inherits from BTS_COMMON. initHSMC sets up wBuff and rBuff and then starts
 * factoryTest. The prbs methods reallocate both buffers, send a command word to 0x578 and 0x41 to
 * 0x40C, and wait in waitforresponse before using the result.
 */
package dalremex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class XCVR extends BTS_COMMON {

  public  int slider;
  public  int type;
  public  int restrict;
  /**
   * Picks the transPerCount factor in doTest; any value outside 0 to 4 leaves it at 0.
   */
  public  int port;
  public  int ch;

  public  int inserted_error_cfp;
  public  int inserted_error_sfpa;
  public  int inserted_error_sfpb;
  public  int inserted_error_qsfp;
  public  int inserted_error_int;

  /**
   * The shared wBuff and rBuff are allocated only in initHSMC and the prbs methods, so one of
   * those runs before the other calls that use them.
   */
  public XCVR(JTAGInterface jtaginf) {
    JtagInf = jtaginf;
  }

  public void initHSMC() {
    // Writes here are little-endian, while reads follow memMaster's byte order.
    wBuff = ByteBuffer.allocate(4);
    wBuff.order(ByteOrder.LITTLE_ENDIAN);

    rBuff = ByteBuffer.allocate(4);
    rBuff.order(JtagInf.memMaster.getByteOrder());
    factoryTest();
  }

  public void doTest(Performance performance) {
    double clock_period = 0.032;
    double transPerClk = 1;
    double transPerCount = 0;
    // Example: port 1 gives transPerCount 17, which reaches getTestStatus together with
    // transPerClk 1 and clock_period 0.032.
    if (port == 0) {
      transPerCount = 10;
    } else if (port == 1) {
      transPerCount = 17;
    } else if (port == 2) {
      transPerCount = 0.375;
    } else if (port == 3) {
      transPerCount = 10;
    } else if (port == 4) {
      transPerCount = 4.75;
    }

    getTestStatus(performance.jLabel_w, performance.jLabel_r, performance.jLabel_e, performance.jProgressBar_w, performance.jProgressBar_r, transPerCount, transPerClk, clock_period);
  }

  public void hsmc_loopbackcard_check(int connector) {
    sc_inf_Address = JtagInf.memMaster.createAddress(0x600014L);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    // Keeps the top two bits of the first byte. A set 0x40 bit shows the J1 dialog for connector
    // 1, and a set 0x80 bit shows the J2 dialog for connector 2; any other connector value checks
    // nothing.
    int c = rBuff.get(0) & 0xC0;
    if (connector == 1) {
      if ((c & 0x40) != 0) {
        JFrame frame = new JFrame();
        JOptionPane.showMessageDialog(frame, "Could not detect loopback connector.\r\n Please install HSMC loopback connector in J1");
      }
    } else {
      if (connector == 2) {
        if ((c & 0x80) != 0) {
          JFrame frame = new JFrame();
          JOptionPane.showMessageDialog(frame, "Could not detect loopback connector.\r\n Please install HSMC loopback connector in J2");
        }
      }
    }
  }

  public void prbs_change(int pattern) {
    wBuff = ByteBuffer.allocate(4);
    wBuff.order(JtagInf.memMaster.getByteOrder());
    rBuff = ByteBuffer.allocate(4);
    rBuff.order(JtagInf.memMaster.getByteOrder());
    sc_inf_Address = JtagInf.memMaster.createAddress(0x578);
    int WPRT = 0x57505254;
    wBuff.putInt(WPRT);
    JtagInf.writeData(sc_inf_Address, wBuff, 4);
    // The pattern goes to 0x574 after the WPRT word and before the 0x41 write to 0x40C.
    sc_inf_Address = JtagInf.memMaster.createAddress(0x574);
    wBuff.putInt(pattern)	;
    JtagInf.writeData(sc_inf_Address, wBuff, 4);
    sc_inf_Address = JtagInf.memMaster.createAddress(0x40C);
    wBuff.putInt(0x41);
    JtagInf.writeData(sc_inf_Address, wBuff, 4);
    waitforresponse();
    factoryTest();
  }

  public int prbs_read() {
    wBuff = ByteBuffer.allocate(4);
    wBuff.order(JtagInf.memMaster.getByteOrder());
    rBuff = ByteBuffer.allocate(4);
    rBuff.order(JtagInf.memMaster.getByteOrder());
    sc_inf_Address = JtagInf.memMaster.createAddress(0x578);
    int RPRT = 0x52505254;
    wBuff.putInt(RPRT);
    JtagInf.writeData(sc_inf_Address, wBuff, 4);
    sc_inf_Address = JtagInf.memMaster.createAddress(0x40C);
    wBuff.putInt(0x41);
    JtagInf.writeData(sc_inf_Address, wBuff, 4);
    waitforresponse();
    // The result is read from 0x588 only after waitforresponse returns.
    sc_inf_Address = JtagInf.memMaster.createAddress(0x588);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    return rBuff.getInt();
  }

}
