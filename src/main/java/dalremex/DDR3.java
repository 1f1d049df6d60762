/*
 * Adapts the common test session to DDR3, with the same flow as the DDR2 variant but its own
 * scaling constants and top transfer size. init_DDR3 must come first. Field changes take effect
 * only when changeDDR3 writes them and sends command 0x63. doTest shows write, read and total
 * figures on a Performance panel.
 */
package dalremex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class DDR3 extends BTS_COMMON {
      
	  /**
	   * slider picks the transfer size through datasize. type and restrict go to the controller
	   * unchanged, and restrict 3 also suppresses the error display.
	   */
	  public int slider;
	  public int type;
	  public int restrict;
	  public int changed;
	  public int r;	
	  /**
	   * Constructor.
	   */
	  public DDR3(JTAGInterface jtaginf) {
		 JtagInf = jtaginf;
	  }
      
      /**
       * Allocates the four-byte buffers every transfer needs, so it must be called before anything
       * else.
       */
      public void init_DDR3()
      {
    	   // DDR3 memory initial values
    	   wBuff = ByteBuffer.allocate(4);
    	   wBuff.order(ByteOrder.LITTLE_ENDIAN);
    	   rBuff = ByteBuffer.allocate(4);
    	   // Writes use little-endian order. Reads use the memory service order until
    	   // getTestStatus swaps in its own buffer.
    	   rBuff.order(JtagInf.memMaster.getByteOrder());
    	   
    	   inserted_error = 0;
    	   slider = 5;
    	   type = 1;
    	   restrict = 1;
     	   changed = 0;     
      }
      /**
       * Example with these constants: delta_rx 1000 and delta_t 100 give 1000*16/(100*0.02) =
       * 8000.0000, and a bar of 1000/400 = 2.5, shown as 250.
       */
      public void doTest(Performance performance)
      {
    	  // retrieve DDR3 test status 
	      getTestStatus(performance.jLabel_w,performance.jLabel_r,performance.jLabel_e,performance.jProgressBar_w,performance.jProgressBar_r,16.0,4.0,0.02);
       
	      //total bargraph status
	      int val = performance.jProgressBar_w.getValue();
	      val += performance.jProgressBar_r.getValue();
	      // The total bar adds the write and read percentages.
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
	   * The four parameter words must be written before command 0x63, and the call then waits for
	   * 0x41c to clear.
	   */
	  public void changeDDR3() {
			// individual DDR3 parameter setting
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x5F0);
		   wBuff.putInt(datasize());//data size
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
	       
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x5F4);//operating type
		   wBuff.putInt(type);
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
         
	       sc_inf_Address=JtagInf.memMaster.createAddress(0x5F8);//operation mode
		   wBuff.putInt(restrict);
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
	       
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x5FC);//ddr3 select
		   // Constant 2 goes to 0x5FC, the same register portChange uses for the port number.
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
       * Slider 1 to 5 gives 1, 2, 4, 8, 16, and 6 to 10 gives 256, 4096, 65536, 1048576, 2097152.
       * Any other slider value gives 0, which is also stored in r.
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
		    	 r = 2097152;
		    	 break;
		    	default:
		    	 r = 0;
		    	 break; 	      	
		   	 }
		   	 return r;
	  }
}
