/*
 * Runs a memory test over a JTAG link and shows its results. initQDR2 sets up 4-byte write and
 * read buffers and default settings. The change methods only store type, restrict and slider
 * values in fields, and nothing reaches the hardware until changeQDR2 writes them to fixed
 * controller addresses through the buffer that initQDR2 allocates. doTest lets the inherited
 * getTestStatus fill the Performance labels and bars, then tidies the label formatting.
 */
package dalremex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class QDR2Process extends BTS_COMMON {
    public int slider;
    public int type;
    public int restrict;
    public int changed;
    public int r = 0;
    public QDR2Process(JTAGInterface jtaginf)
    {
        JtagInf = jtaginf;
    }
    
     public void initQDR2() 
    {
        wBuff = ByteBuffer.allocate(4);
                wBuff.order(ByteOrder.LITTLE_ENDIAN);
                rBuff = ByteBuffer.allocate(4);
                // The read buffer follows the memory master's byte order, while every value
                // written goes out little-endian.
                rBuff.order(JtagInf.memMaster.getByteOrder());
        
        inserted_error = 0;
        // Slider 5 makes datasize return 256, so a fresh init selects a data size of 256.
        slider=5;
        changed = 0;
        type = 1;
        restrict = 1;
        
    }
    
    public void doTest(Performance performance )
    {
        // These three constants go only to getTestStatus; RLDRAM passes 4 and 18 for the read and
        // write burst figures instead.
        double clock_period = 0.02;
        double trans_per_burst_read = 2.25;
        double trans_per_burst_write = 4.5 ;
        
        
        getTestStatus(performance.jLabel_w, performance.jLabel_r, performance.jLabel_e, performance.jProgressBar_w, performance.jProgressBar_r, trans_per_burst_write, trans_per_burst_read, clock_period);
        
        // The labels are parsed and rewritten with four decimals under Locale.ROOT, so the
        // separator is a dot in any default locale. Label text that is not numeric makes
        // Double.valueOf throw NumberFormatException.
        double d_w = Double.valueOf(performance.jLabel_w.getText());
        double d_r = Double.valueOf(performance.jLabel_r.getText());
        
        performance.jLabel_w.setText(String.format(Locale.ROOT, "%4.4f", d_w));
        performance.jLabel_r.setText(String.format(Locale.ROOT, "%4.4f", d_r));
        
        // With restrict 3, the error label that getTestStatus just set is overwritten with N.A.
        if(restrict == 3)
        {
            performance.jLabel_e.setText("Detected errors: N.A");
        }
    }
    
    public void changeQDR2()
    {
        // write the test settings to the controller, then the command word
        sc_inf_Address = JtagInf.memMaster.createAddress(0x5F0);
        // The size is taken from the slider at call time, so changeSlider alone has no effect on
        // the controller until this method runs.
        wBuff.putInt(datasize());
        JtagInf.writeData(sc_inf_Address, wBuff, 4);
         
        sc_inf_Address = JtagInf.memMaster.createAddress(0x5F4);
        wBuff.putInt(type);
        JtagInf.writeData(sc_inf_Address, wBuff, 4); 
        
        sc_inf_Address = JtagInf.memMaster.createAddress(0x5F8);
        wBuff.putInt(restrict);
        JtagInf.writeData(sc_inf_Address, wBuff, 4); 
        
        sc_inf_Address = JtagInf.memMaster.createAddress(0x5FC);
        // QDR2 puts 1 in the 0x5FC slot, where the RLDRAM version puts 2.
        wBuff.putInt(1);
        JtagInf.writeData(sc_inf_Address, wBuff, 4); 
        
        sc_inf_Address = JtagInf.memMaster.createAddress(0x40c);
        wBuff.putInt(0x63);
        JtagInf.writeData(sc_inf_Address, wBuff, 4); 
        
        changed = 0;
    }
    
    public void changeType(int n)
    {
        type = n;
    }
    
    public void changeRestrict(int n)
    {
        restrict = n;
    }
    
    public void changeSlider(int n)
    {
        slider = n;
    }

    // maps the slider position to a data size
    public int datasize()
    {
        // Slider positions 1 to 10 select a table value, e.g. 4 gives 16 and 10 gives 524288. Any
        // other position, including 0, gives 0, and the result is also left in the public field r.
        switch(slider)
        {
            case 1: r= 2; break;
            case 2: r= 4; break;
            case 3: r= 8; break;
            case 4: r= 16; break;
            case 5: r= 256; break;
            case 6: r= 4096; break;
            case 7: r= 65536; break;
            case 8: r= 131072; break;
            case 9: r= 262144; break;
            case 10: r= 524288; break;
            default : r= 0 ; break;
                    
        }
        return r;
    }
}
