package dalremex;

import com.altera.jtagselect.JtagSelect;
import com.altera.systemconsole.core.IAddress;
import com.altera.systemconsole.core.ISystemNode;
import com.altera.systemconsole.core.services.IMemoryService;

import java.awt.Point;
import java.nio.ByteBuffer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * Runs each memory access on its own thread and waits at most join_wait ms, so a hung cable cannot
 * block forever.
 */
public class JTAGInterface {
	  public IMemoryService memMaster;
	  /**
	   * Milliseconds that readData and writeData wait for their worker thread.
	   */
	  public int join_wait = 300;
	  public Timer timer1;
	  public int selected_blaster;// system console panel identificator
	  public int selected;// JtagSelect panel identificator
	  public String target_device;// target device name
	  JTextArea 	jTextArea; 
	  public JtagSelect js; // JtagSelect object for system console
	  
	  public JTAGInterface(Timer timer,String target,JTextArea jTextArea_in) {
			 timer1 = timer;
			 target_device = target;
			 jTextArea = jTextArea_in;
	  }
	  /**
	   * Reuses js, so bootup_func must have set it first. With memMaster already set, this only
	   * re-runs checkSOF. Returns -1 on connection failure.
	   */
	  public int connect(){
		int flag;
	    jTextArea.setText("");
		if(memMaster == null){
			try{
				// set SystemConsole panel number
				js.selected = selected;
				// establish JTAG connection from SystemConsole
				memMaster = js.serachAVMM2(target_device);
			}
			catch(Exception ex){
				addStringonjTextArea1(""+ex);
				return  -1;
			}
		}
		// check SOF of board
		flag = checkSOF();
		
		return flag;
		
	}
	  /**
	   * Builds a fresh JtagSelect instead of reusing js. Otherwise it behaves the same as connect.
	   */
	  public int connect2(){
		int flag;
	    jTextArea.setText("");
		if(memMaster == null){
			try{
				// set SystemConsole panel number
				js = new JtagSelect();
				js.selected = selected;
				// establish JTAG connection from SystemConsole
				memMaster = js.serachAVMM2(target_device);
			}
			catch(Exception ex){
				addStringonjTextArea1(""+ex);
				return  -1;
			}
		}
		// check SOF of board
		flag = checkSOF();
		return flag;
		
	}

	/**
	 * Reads 32 bytes at 0x000. The second int identifies the board and the third the loaded image.
	 * Returns 0 for any board or image it does not recognise, and -1 when the read fails.
	 */
	public int checkSOF(){
       IAddress address_in=memMaster.createAddress(0x000);
       ByteBuffer mg_Buff = ByteBuffer.allocate(32);
       mg_Buff.order(memMaster.getByteOrder());
       if(readData(address_in,mg_Buff,32) != 0){
    	   return(-1);
       }
       mg_Buff.getInt();
       int board = mg_Buff.getInt();
  	   int sof = mg_Buff.getInt();
       mg_Buff.getInt();
       
       if(board == 0x50434965){//PCIe
  	    switch (sof)
  	    {
  	     case 0x48534D43:
  		 return(4);
  	     case 0x44445232://DDR2
  	     return(3);
  	     case 0x44445233://DDR3
  	     return(5);
  	     case 0x42555032:
  	     return(1);
  	     default:
  	     return(0);//not support user application
	    }
       }
       else{ // not pcie board
  	    return(0);
       }
      
	}
	
	/**
	 * Returns 1 on timeout or interrupt, or when the read in the thread failed (the thread logs it),
	 * and 0 otherwise.
	 */
	public int readData(final IAddress address_in,final ByteBuffer buff_in,final int length_in){
		
		// read data thread
		readThread tr = new readThread(address_in,buff_in,length_in);
	 	tr.start();
        int l = 1;
		try {
			tr.join(join_wait);
		    if(tr.isAlive()){
		 		    //timer stop
					timer1.stop();
					String str=jTextArea.getText();
					str += "Connection Failure(read data)\r\n";
					jTextArea.setText(str);
					JFrame frame = new JFrame();
					// The dialog blocks the calling thread until it is dismissed.
					JOptionPane.showMessageDialog(frame, "Connection Failure(read data)\r\nPlease check connections and restart program!!");
					l = 1;
		    }
            else
            {
            	l = tr.failed ? 1 : 0;
            } 
		} catch (InterruptedException ex) {
			l = 1;
		}

		// return 0:normal, 1:error connection
		return l;
	}
	public class readThread extends Thread {
		IAddress address;
		ByteBuffer buff;
		int length;
		boolean failed;
		public readThread(IAddress address_in,ByteBuffer buff_in,int length_in){
			super();
		    address = address_in;
			buff = buff_in;
			length = length_in;
			
		}
		@Override
		public void run(){
			int l = 0;
			try {
				// Rewinding before and after means the caller's getInt calls start at byte 0.
				buff.rewind();
			    l = memMaster.readMemory(address, buff,length );
				// A short read is treated as a failure and stops the timer.
				if (l != length) {
			 		throw new Exception("Could not read " + length + " bytes");
		        }
				buff.rewind();	
			} catch (Exception ex) {
				addStringonjTextArea1(""+ex);
				timer1.stop();
				failed = true;
			}
		    // This drops only the thread's reference. The caller's buffer is untouched.
		    buff = null;

			return ;
		}
	}
	
	/**
	 * Returns 1 on timeout or interrupt. Exceptions inside the thread are only logged.
	 */
	public int writeData(final IAddress address_in,final ByteBuffer buff_in,final int length_in){
	
		// write data thread
		writeThread tw = new writeThread(address_in,buff_in,length_in);
	 	tw.start();
 
		try {
			tw.join(join_wait);
		    if(tw.isAlive()){
		 		    //timer stop
					timer1.stop();
					String str=jTextArea.getText();
					str += "Connection Failure(write data)\r\n";
					jTextArea.setText(str);
					JFrame frame = new JFrame();
					JOptionPane.showMessageDialog(frame, "Connection Failure(write data)\r\nPlease check connections and restart program!!");
					return 1;
		    }
		} catch (InterruptedException ex) {
			return 1;
		}

		// return 0:normal, 1:error connection
		return 0;
	}

	public class writeThread extends Thread {
		IAddress address;
		ByteBuffer buff;
		int length;
		public writeThread(IAddress address_in,ByteBuffer buff_in,int length_in){
			super();
		    address = address_in;
			buff = buff_in;
			length = length_in;
		}
		@Override
		public void run(){
		
			try {
				buff.rewind();
				memMaster.writeMemory(address,buff,length);
				buff.rewind();
			} catch (Exception ex) {
				addStringonjTextArea1(""+ex);
				timer1.stop();
			}
		    buff = null;

			return ;
		}
	}
	
	
	/**
	 * The selection indices are recorded even when detection fails, so a later connect can reuse
	 * them. The original error is then rethrown wrapped.
	 */
	public IMemoryService bootup_func(String target_device,Point p)throws Exception{		
		js = new JtagSelect();
		// default position
	   	js.setPosition(p.x, p.y);
		js.setTitle("Select a Blaster");
		try
		{
		 // auto detect connected device
		 js.autoDetect(target_device);
		 // set address master service 
		 memMaster = js.serachAVMM2(target_device);
		}
		catch(Exception ex)
		{ 
			// detection error
			selected_blaster = js.selected_blaster;
			selected = js.selected;
            throw new Exception(ex);
		}
		selected_blaster = js.selected_blaster;
		selected = js.selected;
		// return address master service
		return(memMaster);
	}

	public void setJtagChainList(JTextArea jTextArea) {
		   // Assumes the JTAG chain node sits exactly four levels above the memory service node.
		   ISystemNode usb_node = memMaster.getNode().getParent().getParent().getParent().getParent();
		   int l = 1;
		   String dev_list = usb_node.getName()+"\n\r";
		   for(ISystemNode child : usb_node.getChildren())
		    { 
			   // Devices are numbered from 1, in the order getChildren returns them.
			   dev_list = dev_list + Integer.toString(l++) + " : " + child.getName() + "\n\r";  
	        } 
		   jTextArea.setText(dev_list);
	}
	
	public void addStringonjTextArea1(String str_in){
	    String str="";
		str=jTextArea.getText();
		str += str_in + "\n\r";
		jTextArea.setText(str);
	}
}
