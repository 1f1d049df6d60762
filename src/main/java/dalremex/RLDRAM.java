/*
 * Runs a memory test over a JTAG link in the same way as QDR2Process, with different burst
 * constants, a larger size table and a different mode value. init_RLDRAM must allocate the buffers
 * before changeRLDRAM writes the settings and the command word and then calls waitforresponse.
 * doTest also combines the write and read results into total figures on the Performance view.
 */
package dalremex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class RLDRAM extends BTS_COMMON {
    public int slider;
    public int type;
    public int restrict;
    public int changed;
    public int r ;
    public RLDRAM(JTAGInterface jtaginf)
    {
        JtagInf = jtaginf;
    }
    
     public void init_RLDRAM() 
    {
        wBuff = ByteBuffer.allocate(4);
                wBuff.order(ByteOrder.LITTLE_ENDIAN);
                rBuff = ByteBuffer.allocate(4);
                rBuff.order(JtagInf.memMaster.getByteOrder());
        
        inserted_error = 0;
        slider=5;
        type = 1;
        restrict = 1;
        changed = 0;
        
    }
    
    public void doTest(Performance performance )
    {
        double clock_period = 0.02;
        // The read and write burst figures (4 and 18) are passed to the inherited getTestStatus
        // along with the clock period.
        double trans_per_burst_read = 4 ;
        double trans_per_burst_write = 18.0000 ;
        
        
        getTestStatus(performance.jLabel_w, performance.jLabel_r, performance.jLabel_e, performance.jProgressBar_w, performance.jProgressBar_r, trans_per_burst_write, trans_per_burst_read, clock_period);
        
        int b;
        // The total bar shows the sum of the write and read bar values, e.g. 30 and 45 give 75.
        b = performance.jProgressBar_w.getValue();
        b += performance.jProgressBar_r.getValue();
        performance.jProgressBar_t.setValue(b);
        
        // The write and read labels are added as numbers, e.g. "1.5" and "2.25" give "3.7500".
        // Non-numeric label text throws NumberFormatException.
        double d = Double.valueOf(performance.jLabel_w.getText())+Double.valueOf(performance.jLabel_r.getText());
        
        performance.jLabel_t.setText(String.format(Locale.ROOT, "%4.4f", d));

        
        // With restrict 3, the error label that getTestStatus set is replaced with N.A.
        if(restrict == 3)
        {
            performance.jLabel_e.setText("Detected errors: N.A");
        }
        

    }

    
    public void changeRLDRAM()
    {
        // write the test settings to the controller, then the command word
        sc_inf_Address = JtagInf.memMaster.createAddress(0x5F0);
        wBuff.putInt(datasize());
        JtagInf.writeData(sc_inf_Address, wBuff, 4);
         
        sc_inf_Address = JtagInf.memMaster.createAddress(0x5F4);
        wBuff.putInt(type);
        JtagInf.writeData(sc_inf_Address, wBuff, 4); 
        
        sc_inf_Address = JtagInf.memMaster.createAddress(0x5F8);
        wBuff.putInt(restrict);
        JtagInf.writeData(sc_inf_Address, wBuff, 4); 
        
        sc_inf_Address = JtagInf.memMaster.createAddress(0x5FC);
        // RLDRAM writes 2 here, where QDR2Process writes 1.
        wBuff.putInt(2);
        JtagInf.writeData(sc_inf_Address, wBuff, 4); 
       
        
        sc_inf_Address = JtagInf.memMaster.createAddress(0x40c);
        wBuff.putInt(0x63);
        JtagInf.writeData(sc_inf_Address, wBuff, 4); 
        
       
        changed = 0;
        // changed is cleared before waitforresponse runs, which happens only after the command
        // word has been written.
        waitforresponse();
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
        // Positions 1 to 7 match QDR2Process, but 8 to 10 give 1048576, 2097152 and 4194304. Any
        // other position gives 0, which is also stored in r.
        switch(slider)
        {
            case 1: r= 2; break;
            case 2: r= 4; break;
            case 3: r= 8; break;
            case 4: r= 16; break;
            case 5: r= 256; break;
            case 6: r= 4096; break;
            case 7: r= 65536; break;
            case 8: r= 1048576; break;
            case 9: r= 2097152; break;
            case 10: r= 4194304; break;
            default : r= 0 ; break;
                    
        }
        return r;
    }
}
