/*
 * Polls the JTAG UART stream every 100 ms and builds up its text in the given pane. It returns
 * null on any of three link-failure messages. Otherwise it returns the text that follows "IP
 * address :" up to the next newline. It returns an empty string if an exception occurs before the
 * address is parsed.
 */
package dalremex;

import com.altera.jtagselect.JtagSelect;
import com.altera.systemconsole.core.services.IByteStreamService;

import java.io.InputStream;

import javax.swing.JTextPane;

public class nios2_terminal_hocker {

  public JtagSelect js;
  

  public nios2_terminal_hocker(JtagSelect js_in) {
    js = js_in;
  }

  public String hock(JTextPane jTextPane) {
    IByteStreamService jus = null;
    String ip = "";
    try {

      jus = js.serachJtagUart2();
      jus.open();
      InputStream is = jus.getInput();

      String s;
      String whole_str = "";
      jTextPane.setAutoscrolls(true);
      do {
        Thread.sleep(100);
        int len = is.available();
        byte b[] = new byte[len];

        is.read(b);
        s = new String(b);

        whole_str += s;
        System.out.printf("%s", s);

        // The pane is refreshed only when more than one byte arrived in this poll.
        if (len > 1) {
          jTextPane.setText(whole_str);
          jTextPane.setCaretPosition(whole_str.length());
        }

        b = null;

        // Drops all earlier output so that the text starts at the banner; once trimmed, the banner
        // sits at index 0 and later passes leave the text unchanged.
        if (whole_str.contains("=============== Software License Reminder ================")) {
          int index = whole_str.indexOf("=============== Software License Reminder ================");
          whole_str = whole_str.substring(index);
        }

        if (whole_str.contains("Auto-Negotiation FAILED")) {
          is.close();
          jus.close();
          return null;
        }
        if (whole_str.contains("Link could not established")) {
          is.close();
          jus.close();
          return null;
        }
        if (whole_str.contains("Auto-Negotiation not completed")) {
          is.close();
          jus.close();
          return null;
        }

      } while ((!whole_str.contains("IP address :")) || whole_str.indexOf("\n", whole_str.indexOf("IP address :")) < 0);
      // The label is 12 characters, so index + 13 also skips the character after the colon. "IP
      // address : X\n" yields "X", and a trailing "\r" would be kept.
      int index = whole_str.indexOf("IP address :");
      ip = whole_str.substring(index + 13);
      index = ip.indexOf("\n");
      ip = ip.substring(0, index);
      is.close();
      is = null;



    } catch (Exception ex) {
    }
    // Closes the UART on both the normal path and the exception path.
    if (jus != null) {
      jus.close();
    }
    jus = null;
    return ip;
  }
}
