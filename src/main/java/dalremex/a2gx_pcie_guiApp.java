package dalremex;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class a2gx_pcie_guiApp extends SingleFrameApplication {

  /**
   * Copy of the command-line arguments so startup() can see them.
   */
  public static String[] args2;

  /**
   * At startup create and show the main frame of the application.
   */
  @Override
  protected void startup() {

 // A first argument of "rta" runs the scripted test and quits without showing a window. The length
 // check keeps args2[0] from being read on an empty command line.
 if (args2.length != 0 && args2[0].compareTo("rta") == 0) {
      rta rta_test = new rta(args2, this);
      rta_test.rta_test_start();
      quit(null);
    } else {
      a2gx_pcie_guiView f = null;
      try {
        f = new a2gx_pcie_guiView(this);
      } catch (Exception ex) {
        Logger.getLogger(a2gx_pcie_guiApp.class.getName()).log(Level.SEVERE, null, ex);
        quit(null);
        return;
      }
      f.getFrame().setResizable(false);
      f.getFrame().setTitle("Board Test System");
      show(f);
      f.jTabbedPane1.setSelectedIndex(0);
      // The timer is started only after the frame is shown.
      f.timer0.start(); 
      f.conf_mode = 2;
    
    }
  }

  /**
   * This method is to initialize the specified window by injecting resources.
   * Windows shown in our application come fully initialized from the GUI
   * builder, so this additional configuration is not needed.
   */
  @Override
  protected void configureWindow(Window root) {
  }

  /**
   * A convenient static getter for the application instance.
   *
   * @return the instance of a2gx_pcie_guiApp
   */
  public static a2gx_pcie_guiApp getApplication() {
    return Application.getInstance(a2gx_pcie_guiApp.class);
  }

  public static void main(String[] args) {
    // Must be set before launch(), because startup() reads args2.
    args2 = args;
    launch(a2gx_pcie_guiApp.class, args);
  }
}
