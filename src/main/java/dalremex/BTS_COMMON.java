/*
 * Runs a register-level test session with an FPGA test controller over the JTAG memory service
 * held in JtagInf. Each operation writes a command word to 0x40c, sometimes after parameter words,
 * and then calls waitforresponse, which polls 0x41c until it reads zero. getTestStatus then reads
 * a 32-byte block at 0x500 and turns counter deltas into rates, progress-bar percentages and an
 * error count. The subclasses must set JtagInf and allocate rBuff and wBuff before any method here
 * is called.
 */
package dalremex;

import com.altera.systemconsole.core.IAddress;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class BTS_COMMON {

    /**
     * Shared scratch address, reassigned by each method before its own transfers, so no method
     * depends on a value left by another.
     */
    IAddress sc_inf_Address;
    /**
     * Each JTAG transfer rewinds this buffer before and after use, so every putInt or getInt
     * starts at offset 0.
     */
    ByteBuffer rBuff;
    ByteBuffer wBuff;
    int inserted_error;
    /**
     * Last counter values seen by getTestStatus; because they start at 0, the first call's delta
     * is the whole counter.
     */
    int preserved_Rx;
	int preserved_Tx;
	JTAGInterface JtagInf;
	
	/**
	 * Rates are deltas since the previous call, so calls must keep running for the rates to mean
	 * anything; transPerCount, transPerClk and ms are per-memory constants from the caller.
	 */
	public void getTestStatus(JLabel label_tx,
							  JLabel label_rx,
							  JLabel label_er,
							  JProgressBar prog_tx,
							  JProgressBar prog_rx,
							  double transPerCount,
							  double transPerClk,
							  double ms)
	{
	   double ratio;			// ratio between rd / wr data and data clk
       
       // The status command is written and acknowledged before the block at 0x500 is read.
       sc_inf_Address=JtagInf.memMaster.createAddress(0x40c);
	   wBuff.putInt(0x54);//request status
       JtagInf.writeData(sc_inf_Address,wBuff, 4);
       // A new 32-byte little-endian buffer replaces rBuff and stays there, so later four-byte
       // reads, including the one in waitforresponse just below, also use it.
       rBuff = ByteBuffer.allocate(32);
       rBuff.order(ByteOrder.LITTLE_ENDIAN);
       
       //wait for avalon irq
       waitforresponse();
       
	   sc_inf_Address=JtagInf.memMaster.createAddress(0x500);
       JtagInf.readData(sc_inf_Address, rBuff, 32);
       
       // The first word is subtracted from -1 and made positive: raw 5 gives -6, then 6; raw -101
       // gives 100.
       int delta_t = -1-rBuff.getInt();
       if(delta_t < 0)
       {
    	   delta_t *= -1;
       }
       int rx_count = rBuff.getInt();
       int delta_rx = rx_count - preserved_Rx;
       // Example with the DDR2 constants: delta_rx 1000, delta_t 100, transPerCount 32, ms 0.02
       // gives 32000 / 2 = 16000.0000. Locale.ROOT keeps a dot decimal so the text can be parsed
       // back.
       label_rx.setText( String.format(Locale.ROOT, "%4.4f", delta_rx * transPerCount / (delta_t * ms)));
       preserved_Rx = rx_count;
       
	   int tx_count = rBuff.getInt();
	   int delta_tx = tx_count - preserved_Tx;
	   label_tx.setText(String.format(Locale.ROOT, "%4.4f", delta_tx * transPerCount/(delta_t * ms)));
	   preserved_Tx = tx_count;
	   
       int err_count = rBuff.getInt();
       // The mask clears the top bit before display.
       label_er.setText("Detected errors: " +Integer.toString(err_count&0x7fffffff));
       
       //bargraph update
       ratio = delta_rx/(delta_t*transPerClk);
       int percent =(int)(ratio * 100);
   	   prog_rx.setValue(percent);

   	   ratio = delta_tx/(delta_t*transPerClk);
   	   percent = (int)(ratio * 100);
   	   prog_tx.setValue(percent);
	}
	/**
	 * Shows the caller's count and leaves inserted_error unchanged.
	 */
	public void insertError(JLabel label,int ins_error)
	{
	       sc_inf_Address=JtagInf.memMaster.createAddress(0x40c);
		   wBuff.putInt(0x45);//request status
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
	   
	       //wait for avalon irq
	       waitforresponse();
	       label.setText("Inserted errors: "+Integer.toString(ins_error));
	}
	/**
	 * Counts the insertion locally before sending the command.
	 */
	public void insertError(JLabel label)
	{
	       inserted_error++;
	       sc_inf_Address=JtagInf.memMaster.createAddress(0x40c);
		   wBuff.putInt(0x45);//request status
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
	   
	       //wait for avalon irq
	       waitforresponse();
	       label.setText("Inserted errors: "+Integer.toString(inserted_error));
	}
	
	public void clearError(JLabel label,int ins_error)
	{
		   // initialize all factory default
		   factoryTest();
		   
		   // confirm no error insert
		   ins_error = 0;
	       label.setText("Inserted errors: 0");
	}
	
	/**
	 * Sends the factory command and then resets the local insertion count.
	 */
	public void clearError(JLabel label)
	{
		   // initialize all factory default
		   factoryTest();
		   
		   // confirm no error insert
		   inserted_error = 0;
	       label.setText("Inserted errors: 0");
	}
	
	public void factoryTest()
	{
	   sc_inf_Address=JtagInf.memMaster.createAddress(0x40c);
	   wBuff.putInt(0x46);//request status
	   JtagInf.writeData(sc_inf_Address,wBuff, 4);
	   
	   //wait for avalon irq
	   waitforresponse();
	}
	/**
	 * Polls 0x41c every 10 ms. It returns when the register reads 0 or after 200 sleeps, about 2
	 * seconds.
	 */
	public void waitforresponse()
	{
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x41c);

		   JtagInf.readData(sc_inf_Address, rBuff, 4);
		   int count = 0,irq_flag=rBuff.getInt();
	       	while(irq_flag != 0){
	       		try {
	    	       	JtagInf.readData(sc_inf_Address, rBuff, 4);
	    	       	irq_flag=rBuff.getInt();
	    	       	// The check follows the read, so a timeout takes one final read before the
	    	       	// loop breaks.
	    	       	if(count == 200)break;
	    	       	count++;
		       		Thread.sleep(10);
				} catch (InterruptedException ex) {
					Logger.getLogger(BTS_COMMON.class.getName()).log(Level.SEVERE, null, ex);
			 	}
			}

    	    //no irq response!!!
	       	if(count == 200)
	       	{
	           	// On timeout it writes 0 to the register and reads it back. A value that is still
	           	// nonzero is only printed, and the caller gets no signal.
	           	JtagInf.readData(sc_inf_Address, rBuff, 4);
	           	irq_flag=rBuff.getInt();
	           	wBuff.rewind();
	           	wBuff.putInt(0);
	       	    JtagInf.writeData(sc_inf_Address, wBuff, 4);
	           	JtagInf.readData(sc_inf_Address, rBuff, 4);
	           	irq_flag=rBuff.getInt();
	           	if(irq_flag != 0)
	           	{
	           		System.out.println("no response!!!");
	           	}

	       	    // Leaves sc_inf_Address at 0x018. Every method sets its own address before its
	       	    // next transfer.
	       	    sc_inf_Address=JtagInf.memMaster.createAddress(0x018);
		     }		
	}
	/**
	 * The port number goes to 0x5FC before command 0x50 is sent.
	 */
	public void portChange(int port)
	{
		// individual port parameter setting
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x5FC);
		   wBuff.putInt(port);//port no
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
		   sc_inf_Address=JtagInf.memMaster.createAddress(0x40c);
		   wBuff.putInt(0x50);//request status
	       JtagInf.writeData(sc_inf_Address,wBuff, 4);
	       
	       //wait for avalon irq
	       waitforresponse();
	}
	/**
	 * Only the word at 0x408 reaches the caller, because each read overwrites value.
	 */
	public int getBCR()
	{
		sc_inf_Address=JtagInf.memMaster.createAddress(0x400);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		int value = rBuff.getInt();	
	       
		sc_inf_Address=JtagInf.memMaster.createAddress(0x404);
	    JtagInf.readData(sc_inf_Address, rBuff, 4);
	    value = rBuff.getInt();

	    sc_inf_Address=JtagInf.memMaster.createAddress(0x408);
	    JtagInf.readData(sc_inf_Address, rBuff, 4);
	    value = rBuff.getInt();

	    return value;
	}
}
