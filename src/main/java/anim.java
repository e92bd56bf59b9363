/*
 * Both tools share the static fields below and move between screens by putting a new List or Form
 * in FW.L or FW.F, then loop on FW.take() until the expected command comes back. new_ fills frame
 * and delay one pick at a time, then hands frames 0 to i - 1 to Lib_gif between init and close;
 * unpack fills frame from Lib_anigif3 and runs one init, add_frame, close round per frame. Each
 * derives its output folder from the picked path by dropping its last '/'-separated piece. The
 * static initializer needs M.IC to exist, which M.R allocates.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Tools for building a GIF from single images and splitting a GIF into files. A new GIF is limited
 * to 99 frames held in static arrays; unpacking makes the frame array as large as the GIF needs.
 */
public class anim {

      /**
       * Frames for new_, preset to 1x1 images; unpack replaces the array with a larger one when
       * the GIF needs more than it holds.
       */
      public static Image[]         frame        = new Image[99];
      /**
       * Per-frame delays for new_, parsed by S.parseInt; when one delay is shared, only delay[0]
       * is used.
       */
      public static int[]            delay        ;
      public static int             add          ;
      public static int             n            ;
      public static int             i            ;
      public static int             i2           ;
      public static int             m1           ;
      /**
       * Index of the finish entry in the continue list while new_ runs; later reused to hold
       * results of Lib_gif.close and Form.append.
       */
      public static int             finish       ;
      public static String                 s            ;
      public static String                 save         ;

      public static Command    ok           ;

  static {
    // Borrows M.IC[0] as the loop counter, so M.R must have allocated IC before this class is
    // loaded; the loop fills indexes 0 to 98, all 99 slots.
    M.IC[0] = 0;

   do {                        
      frame[M.IC[0]] = Image.createImage(1, 1);
      M.IC[0]++;
      } while (M.IC[0] <= 98);
      delay   = new int[99];
      add     = 0;
      n       = 0;
      i       = 0;
      i2      = 0;
      m1      = 0;
      finish    = 0;
      s         = new String();
      save      = new String();
      ok       = new Command(new String(), Command.SCREEN, 1);

}

     /**
      * Asks for a quality (100, 75, 50 or 25), then repeatedly picks an image and a delay until
      * the user finishes or 99 frames are in. The GIF is written as anim.gif in the last image's
      * folder.
      */
     public static void new_() throws Exception {

     int delayItem = 0;

       int quality = 0;

      boolean sharedDelay = false;


              Command    cmd_cancel = new Command("Tr\u01a1\u0309 v\u00ea\u0300", Command.BACK, 1);
              // Replaces the shared ok command, so the loops below compare against this instance.
              anim.ok = new Command("Ok", Command.OK, 1);
              FW.L = new List("Cho\u0323n ch\u00e2\u0301t l\u01b0\u01a1\u0323ng l\u01b0u", Choice.IMPLICIT);
              Display.getDisplay(FW.fw).setCurrent(FW.L);
              FW.CD = FW.L;
              FW.L.setCommandListener(FW.fw);
              m1 = FW.L.append("100",null);
                           FW.L.append("75",null);
                           FW.L.append("50",null);
                           FW.L.append("25",null);
              FW.CD.addCommand(ok);
              FW.L.setSelectCommand(ok);
              FW.CD.addCommand(cmd_cancel);
              Command FWCT;
              do
              { FWCT=FW.take();}
              while((FWCT != ok) & (FWCT != cmd_cancel));
              FW.CD.removeCommand(ok);
              FW.CD.removeCommand(cmd_cancel);

              // Any other command returns at once and nothing is built.
              if(FWCT==ok){
              int si = FW.L.getSelectedIndex();
              // Indexes follow the append order: 0 is 100, 3 is 25.
              switch (si){
              case 0 : quality=100; break;
              case 1 : quality=75; break;
              case 2 : quality=50; break;
              case 3 : quality=25; break;
              }

           Command allChoice = new Command("T\u00e2\u0301t ca\u0309", Command.BACK, 1);
            i = 0;
            do {

               s = filesystem.foldselect();
               Display.getDisplay(FW.fw).setCurrent(FW.F);
                FW.CD=FW.F;
               // i counts frames picked so far, so frame i - 1 and delay i - 1 belong to the
               // current pick.
               i++;

               // Once the shared-delay choice is made, sharedDelay stays true and later frames skip the
               // delay prompt.
               if(!sharedDelay){ FW.F=new Form(new String());
                       FW.F.setCommandListener(FW.fw);
                       FW.CD=FW.F;
                       delayItem = FS.Lj("Ta\u0323m d\u01b0\u0300ng","100",5,TextField.NUMERIC);
                       FW.CD.addCommand(ok);
                       FW.CD.addCommand(allChoice);
                       Display.getDisplay(FW.fw).setCurrent(FW.F);
                       FW.L.setSelectCommand(ok);
                       do
                       { FWCT=FW.take();}
                       while((FWCT != ok) & (FWCT != allChoice));
                       FW.CD.removeCommand(ok);
                       FW.CD.removeCommand(allChoice);

                       // The value is stored for this frame whichever command ended the prompt.
                       delay[i - 1] = S.parseInt(FS.ja(delayItem));

               // same delay for all frames
               if(FWCT==allChoice){
                  sharedDelay = true;
                  delay[0] = S.parseInt(FS.ja(delayItem));
                  }

                  FW.F=new Form(new String());
                  FW.F.setCommandListener(FW.fw);
                  Display.getDisplay(FW.fw).setCurrent(FW.F);
                  FW.CD=FW.F;

               }

               // The image loaded from the last picked path goes into the slot matching this pass.
               frame[i - 1] = Lib_imloadjsr75.loadimage(s);

                    FW.L = new List("Th\u00eam ti\u00ea\u0301p theo kh\u00f4ng?", Choice.IMPLICIT);
                    Display.getDisplay(FW.fw).setCurrent(FW.L);
                    FW.CD=FW.L;
                    FW.L.setCommandListener(FW.fw);
                    FW.L.append("Th\u00eam h\u00ecnh \u1ea3nh ti\u1ebfp theo", null);
                    // finish holds the index of the second entry, so the loop ends when it is
                    // selected or when i reaches delay.length, 99.
                    finish = FW.L.append("K\u00ea\u0301t thu\u0301c a\u0309nh \u0111\u00f4\u0323ng", null);
                    FW.CD.addCommand(ok);
                    FW.L.setSelectCommand(ok);
                    do
                          { FWCT=FW.take();}
                    while (FWCT!= ok);
                    FW.CD.removeCommand(ok);


            } while (FW.L.getSelectedIndex() != finish && i < delay.length);
            // strip path from filename
            Lib_parse.line(s,String.valueOf('/'));
            save = new String();
            i2 = 0;
            // save joins pieces 0 to len()-2, each prefixed with '/': for pieces E:, pics and
            // a.png it becomes "/E:/pics".
            while (Lib_parse.len()-2 >= i2) {
              
               save = save + '/' + Lib_parse.get(i2);
               i2++;
            }

          Display.getDisplay(FW.fw).setCurrent(FW.F);
          FW.CD=FW.F;
          m1 = FW.F.append("Ta\u0323o trong ti\u00ea\u0301n tri\u0300nh...");
          // quality is 100, 75, 50 or 25 as chosen above.
          Lib_gif.init(quality);
          n = 1;

            // n runs from 1 to i, feeding frames in the order they were picked, each with its own
            // delay or the shared delay[0].
            while (i >= n) {
                if (sharedDelay)  { Lib_gif.set_delay(delay[0]); }
                if (!sharedDelay) { Lib_gif.set_delay(delay[(n - 1)]); }
               add = Lib_gif.add_frame(frame[(n - 1)]);
               n++;
         }
            // save.substring(1) drops the leading '/' for the path passed to Lib_gif.close; the
            // path shown on the Form keeps it.
            String path = new StringBuffer(save.substring(1)).append("/anim.gif").toString();
            finish = Lib_gif.close(path);
            FW.F.delete(m1);
            m1 = FW.F.append("A\u0309nh \u0111\u00f4\u0323ng ta\u0323o ra!");
            path = new StringBuffer(save).append("/anim.gif").toString();
            FW.F.append(path);

              FW.CD.addCommand(ok);

              FW.L.setSelectCommand(ok);
              do
                          { FWCT=FW.take();}
              while (FWCT != ok);

       }}
    /**
     * Picks a GIF, takes frames from Lib_anigif3 until one matches the first, then passes each
     * distinct frame to Lib_gif under a numbered name in the GIF's folder.
     */
    public static void unpack() throws Exception {
      String first;

                  ok       = new Command("Ok", Command.OK, 1);
                  i = 1;   
           s = filesystem.foldselect();
           FW.F=new Form(new String());
           FW.F.setCommandListener(FW.fw);
           Display.getDisplay(FW.fw).setCurrent(FW.F);
           FW.CD=FW.F;
           Display.getDisplay(FW.fw).setCurrent(FW.F);
           FW.CD=FW.F;
            finish = FW.F.append("Gi\u1ea3i n\u00e9n trong qu\u00e1 tr\u00ecnh ...");
            n = Lib_anigif3.load_gif_fs(new StringBuffer().append("file://").append(s).toString());
            // Grows frame to n + 1 slots when n would not fit; the new array holds no preset
            // images.
            if (n >= frame.length) frame = new Image[n + 1];
            frame[i - 1] = Lib_anigif3.get_frame();
            // Each frame is turned into a string so later frames can be compared with the first.
            first = Lib_imtostr.imagetostring(frame[i - 1]);
            String second;
            // read frames until the first one comes round again
            do {
            i++;
            frame[i - 1] = Lib_anigif3.get_frame();
            second = Lib_imtostr.imagetostring(frame[i - 1]);
           } while (!(second.compareTo(first) == 0));
            Lib_parse.line(s,String.valueOf('/'));
            // strip path from filename
            save = new String();
            i2 = 0;
            while (Lib_parse.len()-2 >= i2) {
               save = save + '/' + Lib_parse.get(i2);
               i2++;
            }
            n = 1;

          // i - 1 distinct frames were read: with frames A, B, C the loop reads A, B, C, A, leaves
          // i at 4, and writes 1.gif to 3.gif.
          while (i-1 >= n) {
               Lib_gif.init(100);
               add = Lib_gif.add_frame(frame[(n - 1)]);
              // Names are 1, 2 and so on, placed in the picked GIF's folder without its leading
              // '/'.
              String name = new StringBuffer().append(save.substring(1)).append('/').append(n).toString();
              finish = Lib_gif.close(new StringBuffer().append(name).append(".gif").toString());
              n++;
          }
          FW.F=new Form(new String());
          FW.F.setCommandListener(FW.fw);
          Display.getDisplay(FW.fw).setCurrent(FW.F);
          FW.CD=FW.F;
          finish = FW.F.append("Gi\u1ea3i n\u00e9n h\u00ecnh \u1ea3nh \u0111\u1ed9ng!");
          FW.CD.addCommand(ok);

          FW.L.setSelectCommand(ok);
          Command FWCT;
          do
                          { FWCT=FW.take();}
          while (FWCT != ok);
          FW.CD.removeCommand(ok);

  }}
