/*
 * Adapts the common test session to DDR2. init_DDR2 sets up the buffers and defaults. The change
 * methods only update fields, and changeDDR2 writes them to the controller. doTest converts the
 * status read into write, read and total figures on the Performance panel.
 */
package dalremex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class DDR2 extends BTS_COMMON {
      
	  /**
	   * slider picks the transfer size through datasize. type and restrict are written as they
	   * are, and restrict 3 also hides the error count.
	   */
	  public int slider;
	  public int type;
	  public int restrict;
	  public int changed;
	  public int r;	
	  /**
	   * Constructor.
	   */
	  public DDR2(JTAGInterface jtaginf) {
		 JtagInf = jtaginf;
	  }
      
      /**
       * Must run before any other call, because every transfer uses the buffers allocated here.
       */
      public void init_DDR2()
      {
	       // DDR2 memory initial values
    	   wBuff = ByteBuffer.allocate(4);
    	   wBuff.order(ByteOrder.LITTLE_ENDIAN);
    	   rBuff = ByteBuffer.allocate(4);
    	   // Writes are always little-endian. Reads follow the memory service's own order until
    	   // getTestStatus replaces rBuff.
    	   rBuff.order(JtagInf.memMaster.getByteOrder());
    	   
    	   inserted_error = 0;
    	   slider = 5;
    	   type = 1;
    	   restrict = 1;
     	   changed = 0;
     	   
      }
      /**
       * The constants 32.0, 3.33 and 0.02 are the DDR2 scaling for rates and bar percentages.
       */
      public void doTest(Performance performance)
      {
    	  // retrieve DDR2 test status 
    	  getTestStatus(performance.jLabel_w,performance.jLabel_r,performance.jLabel_e,performance.jProgressBar_w,performance.jProgressBar_r,32.0,3.33,0.02);
	       
	      //total bargraph status
	      int val = performance.jProgressBar_w.getValue();
	      val += performance.jProgressBar_r.getValue();
	      // The total bar is the sum of the two percentages, so it can exceed either one.
	      performance.jProgressBar_t.setValue(val);
	
	      //calculate total performance
	      double d_w = Double.valueOf( performance.jLabel_w.getText()).doubleValue();
	      double d_r = Double.valueOf( performance.jLabel_r.getText()).doubleValue();
	
	      performance.jLabel_w.setText(String.format(Locale.ROOT, "%4.4f", d_w));
		  performance.jLabel_r.setText(String.format(Locale.ROOT, "%4.4f", d_r));
	      double d = Double.valueOf( performance.jLabel_w.getText()).doubleValue() + Double.valueOf( performance.jLabel_r.getText()).doubleValue();
		  performance.jLabel_t.setText(String.format(Locale.ROOT, "%4.4f", d));
	
	      //if write only setting, rd error no need
	      if(restrict == 3)
	      {
			   performance.jLabel_e.setText("Detected errors:N.A");
	      }
      }
	  /**
	   * The parameter registers are written before command 0x63, and the call waits for the
	   * acknowledge.
	   */
	  public void changeDDR2() {
			// individual DDR2 parameter setting
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x5F0);
		   // Example: slider 5 gives 16, slider 10 gives 16777216.
		   wBuff.putInt(datasize());//data size
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
	       
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x5F4);//operating type
		   wBuff.putInt(type);
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
         
	       sc_inf_Address=JtagInf.memMaster.createAddress(0x5F8);//operation mode
		   wBuff.putInt(restrict);
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
	       
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x5FC);//ddr2 select
		   // Writes constant 2 to 0x5FC, the register that portChange fills with a port number.
		   wBuff.putInt(2);
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
	       
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x40c);
		   wBuff.putInt(0x63);//request status
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
	       
	       //no change
	       changed = 0;
	       //wait for avalon irq
	       waitforresponse();
         
      }
	  public void changeType(int newType)
	  {
		 type = newType;
	  }
      public void changeRestrict(int newRestrict)
      {
         restrict = newRestrict;
      }
      public void changeSlider(int newSlider)
      {
    	 slider = newSlider;	  
      }
      /**
       * Slider 1 to 5 doubles from 1 to 16, and 6 to 10 multiplies by 16 each step up to 16777216.
       * Any other value gives 0, and the result is also kept in r.
       */
      public int datasize(){
	   	 switch (slider)
	   	 {
	    	case 1:
	    	 r = 1;
	    	 break;
	    	case 2:
	    	 r = 2;
	    	 break;
	    	case 3:
	    	 r = 4;
	    	 break;
	    	case 4:
	    	 r = 8;
	    	 break;	    	 
	    	case 5:
	    	 r = 16;
	    	 break;		    		  		    	  	    	  	    		    	 
	    	case 6:
	    	 r = 256;
	    	 break;
	    	case 7:
	    	 r = 4096;
	    	 break;	    	
	    	case 8:
	    	 r = 65536;
	    	 break;		    	 
	    	case 9:
	    	 r = 1048576;
	    	 break;
	    	case 10:
	    	 r = 16777216;
	    	 break;
	    	default:
	    	 r = 0;
	    	 break; 	      	
	   	 }
	   	 return r;
      }
}
