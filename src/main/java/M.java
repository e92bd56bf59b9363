import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class M extends Canvas implements Runnable {


      public static Random RNG;
      public static Image I;
      public static M T;
      public static Graphics G;
      /**
       * Last key pressed, held until take_key clears it; volatile so other threads see the newest
       * code.
       */
      public static volatile int KC;
      /**
       * Key currently held: set on press, 0 on release.
       */
      public static int KP;
      public static int[] IC;
      public static Command    gtc;
      public static Command    exit;
      public static Command    ok;
// if you going to increment list, increment the variables:
      public static int        m1;
      public static int        m2;
      public static int        m3;
      public static int        m4;
      public static int        m5;
      
// mgsi: menu general selected item
      public static int        mgsi;
      public void paint(Graphics graphics) {
          graphics.drawImage(I, 0, 0, Graphics.TOP | Graphics.LEFT);
      }


      /**
       * An exception from a tool is not reported; the main menu starts again.
       */
      public void run() {
          for (;;) {
              try {
                  R();
                  return;
              } catch (Exception e) {
              }
          }
      }



      public void keyPressed(int keyCode) {
          // Locks the same M.class monitor as the static synchronized take_key, so a press cannot
          // land between its read and its clear.
          synchronized (M.class) {
              KC = keyCode;
          }
          KP = keyCode;
      }

      /**
       * Takes KC and leaves 0 in one step, so a key pressed between the read and the clearing is
       * not lost.
       */
      public static synchronized int take_key() {
          int key = KC;
          KC = 0;
          return key;
      }

      public void keyReleased(int keyCode) {
          KP = 0;
      }

      public static void R() throws Exception {

        RNG = new Random();
        // anim's static initializer uses IC[0] as a counter, so IC must exist before anim is first
        // used.
        IC = new int[25];
        KC = 0;
        KP = 0;
        m1 = 0;
        m2 = 0;
        m3 = 0;
        m4 = 0;
        m5 = 0;
        mgsi = 0;
        ok = new Command("Ok", Command.OK, 1);
        exit = new Command("Thoa\u0301t", Command.EXIT, 1);
        do {

            FW.L = new List("\u0110\u00f4\u0309i \u0111i\u0323nh da\u0323ng", Choice.IMPLICIT);

            Display.getDisplay(FW.fw).setCurrent(FW.L);
            FW.CD = FW.L;
            FW.L.setCommandListener(FW.fw);
            // The List is new on each pass, so append returns 0 to 4 here; the dispatch below
            // tests those literal values.
            m1 = FW.L.append("Chi\u0309nh s\u01b0\u0309a hi\u0300nh a\u0309nh",null) ;
            m2 = FW.L.append("T\u1ea1o h\u00ecnh \u1ea3nh \u0111\u1ed9ng GIF", null) ;
            m3 = FW.L.append("Gi\u1ea3i n\u00e9n h\u00ecnh \u1ea3nh \u0111\u1ed9ng GIF", null);
            m4 = FW.L.append("Chi\u0309nh s\u01b0\u0309a", null);
            m5 = FW.L.append("S\u01b0\u0309a ki\u0301ch th\u01b0\u01a1\u0301c", null);


            FW.CD.addCommand(ok);
            Lib_ui.list_set_select_command(ok);
            FW.CD.addCommand(exit);

            // wait until the user picks Ok or Exit
            do
                   {
                     gtc = FW.take();
                   }
            while (  (gtc != ok) & (gtc != exit) );
            mgsi = FW.L.getSelectedIndex();
            FW.CD.removeCommand(ok);
            FW.CD.removeCommand(exit);
            // A fresh empty Form is shown and listened to before dispatch, so each tool starts
            // with FW.F in place.
            FW.F = new Form(new String());
            FW.F.setCommandListener(FW.fw);
            Display.getDisplay(FW.fw).setCurrent(FW.F);
            FW.CD = FW.F;
            // Exit skips dispatch; when a tool returns, the loop goes back to the top and rebuilds
            // the menu.
            if (gtc == ok) {
                if (mgsi == 0) {
                    edit.open();
                }
                if (mgsi == 1) {
                    anim.new_();
                }
                if (mgsi == 2) {
                    anim.unpack();
                }
                if (mgsi == 3) {
                    convert.convert();
                }
                 if (mgsi == 4) {
                    resize.resize();
                }
            }

        } while (gtc!=exit);

      // Reached only after Exit.
      FW.fw.destroyApp(true);


  }



}
