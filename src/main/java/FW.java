import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts, and the command listener of every screen: it keeps the last
 * command pressed in LC, which the program's thread polls.
 */
public class FW extends MIDlet implements CommandListener {

      public static FW fw;
      public static List L;
      public static Form F;
      public static Alert A;
      public static Displayable CD;
      public static volatile Command LC;

      public void startApp() {
          fw = this;
          // M.T must exist before the next line, which sizes the back buffer from its width and
          // height.
          M.T = new M();
          M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
          M.G = M.I.getGraphics();
          // Started last, so M.I and M.G are set before the thread can use them.
          new Thread(M.T).start();
      }

      public void pauseApp() {
      }

      public void destroyApp(boolean unconditional) {
          notifyDestroyed();
      }

      public void commandAction(Command c, Displayable d) {
          // Locks FW.class, the same monitor the static synchronized take holds. A press therefore
          // lands either before take's read or after its clearing, never between them.
          synchronized (FW.class) {
              LC = c;
          }
      }

      /**
       * Takes LC and leaves null in one step, so a command pressed between the read and the
       * clearing is not lost.
       */
      public static synchronized Command take() {
          Command c = LC;
          LC = null;
          return c;
      }
}
