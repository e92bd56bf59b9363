/*
 * Converts one image file chosen through filesystem.foldselect into BMP, GIF, JPEG or PNG, writing
 * the result beside the source. After the picker returns, a form shows the path and a four-entry
 * format choice. On ok, the image is loaded once with Lib_imloadjsr75, and the chosen index (0
 * bmp, 1 gif, 2 jpg, 3 png) selects one save branch. GIF and JPEG first ask for a quality from a
 * four-entry list. Each branch ends on a three-second alert, and every route, back included,
 * finishes by showing a fresh empty form.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class convert
{
	public static void convert () throws Exception
	{
		// Both alert icons are blank 1x1 mutable images created on the spot.
		Image errorIcon= Image.createImage(1,1);
		Image doneIcon=Image.createImage(1,1);
		String s;
		Command ok =new Command("Ok",Command.OK,1);
		Command back=new Command("Tr\u01a1\u0309 v\u00ea\u0300",Command.EXIT,1);
		Command c;

		String path;
		path=filesystem.foldselect();
		String filename;
		// filename keeps the bare path because path is overwritten just below with the display
		// label.
		filename=path;
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		// Each screen switch also stores the new displayable in FW.CD, and the commands below are
		// added to and removed from that stored object.
		FW.CD=FW.F;
		path="Chuy\u1ec3n \u0111\u1ed5i h\u00ecnh \u1ea3nh : "+path;
		FW.F.append(path);
		int fi=FS.Lj("Chuy\u00ea\u0309n \u0111\u00f4\u0309i va\u0300o",Choice.EXCLUSIVE);
		FS.I(fi,"bmp");
		FS.I(fi,"gif");
		FS.I(fi,"jpg");
		FS.I(fi,"png");
		FW.CD.addCommand(back);
		FW.CD.addCommand(ok);
		Lib_ui.list_set_select_command(ok);
		// Polls FW.take() until it returns ok or back; any other command is ignored and the loop
		// keeps waiting.
		do{c=FW.take();}while(!((c==ok)|(c==back)));
		FW.CD.removeCommand(ok);
		FW.CD.removeCommand(back);

		

		// Back skips every conversion and falls straight through to the final empty form.
		if(c==ok){
			int format=FS.L(fi);
			// A fresh form is made here so the BMP and PNG branches have a screen for their
			// progress text.
			FW.F=new Form("");
			FW.F.setCommandListener(FW.fw);
			Display.getDisplay(FW.fw).setCurrent(FW.F);
			FW.CD=FW.F;
			Image image;
			image=Lib_imloadjsr75.loadimage(filename);
			if(format==0){
				FW.F.append("\u0110ang chuy\u00ea\u0309n \u0111\u00f4\u0309i...");
			// The output name appends the extension to the full source name, so /e/a.png becomes
			// /e/a.png.bmp; the save result is not checked.
			Lib_bmp.savebmp(image,filename+".bmp");
			FW.F=new Form("");
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD=FW.F;
		FW.A=new Alert("\u0110a\u0303 xong!","Hi\u0300nh a\u0309nh chuy\u00ea\u0309n \u0111\u00f4\u0309i!",doneIcon,AlertType.INFO);
		Display.getDisplay(FW.fw).setCurrent(FW.A);
       		FW.CD=FW.A;
		FW.A.setCommandListener(FW.fw);
		// The alert stays current for three seconds before the final form replaces it.
		Thread.sleep(3000);

			}
			if(format==1){
				FW.L=new List("Cho\u0323n ch\u00e2\u0301t l\u01b0\u01a1\u0323ng l\u01b0u",List.IMPLICIT);
		       		Display.getDisplay(FW.fw).setCurrent(FW.L);
		       		FW.CD=FW.L;
		       		FW.L.setCommandListener(FW.fw);
				FW.L.append("100",null);
				FW.L.append("75",null);
				FW.L.append("50",null);
				FW.L.append("25",null);
				FW.CD.addCommand(ok);
				Lib_ui.list_set_select_command(ok);
				do{c=FW.take();}while(c!=ok);
				FW.F=new Form("");
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD=FW.F;
		// The quality list is already off screen here, but its selected index is still read from
		// the List object held in FW.L.
		FW.F.append("\u0110ang chuy\u00ea\u0309n \u0111\u00f4\u0309i...");FW.CD.removeCommand(ok);	int rec=0;	int cig=FW.L.getSelectedIndex();
	// Entries map in order to 100, 75, 50 and 25, so index 2 gives 50; if no index matches, rec
	// stays 0.
	if(cig==0)rec=100;
	if(cig==1)rec=75;
	if(cig==2)rec=50;
	if(cig==3)rec=25;
	// The GIF is built from the single loaded image: init with the chosen quality, add one frame,
	// then close with the output name.
	Lib_gif.init(rec);
	Lib_gif.add_frame(image);
	s=filename.substring(1);
	
	Lib_gif.close(s+".gif");
	FW.F=new Form("");
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD=FW.F;
		FW.A=new Alert("\u0110a\u0303 xong!","Hi\u0300nh a\u0309nh chuy\u00ea\u0309n \u0111\u00f4\u0309i!",doneIcon,AlertType.INFO);
		Display.getDisplay(FW.fw).setCurrent(FW.A);
       		FW.CD=FW.A;
		FW.A.setCommandListener(FW.fw);
		Thread.sleep(3000);

			}
			if(format==2){
				FW.L=new List("Cho\u0323n ch\u00e2\u0301t l\u01b0\u01a1\u0323ng l\u01b0u",List.IMPLICIT);
		       		Display.getDisplay(FW.fw).setCurrent(FW.L);
		       		FW.CD=FW.L;
		       		FW.L.setCommandListener(FW.fw);
				FW.L.append("100",null);
				FW.L.append("75",null);
				FW.L.append("50",null);
				FW.L.append("25",null);
				FW.CD.addCommand(ok);
				Lib_ui.list_set_select_command(ok);
				do{c=FW.take();}while(c!=ok);

			FW.F=new Form("");
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD=FW.F;
		FW.F.append("\u0110ang chuy\u00ea\u0309n \u0111\u00f4\u0309i...");
		FW.CD.removeCommand(ok);	int rec=0;	int cig=FW.L.getSelectedIndex();
	if(cig==0)rec=100;
	if(cig==1)rec=75;
	if(cig==2)rec=50;
	if(cig==3)rec=25;
	// Uses the same quality mapping as the GIF branch; the JPEG name is the full source name plus
	// .jpg.
	Lib_jpeg.saveimage(image,rec,filename+".jpg");

			FW.F=new Form("");
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD=FW.F;
		FW.A=new Alert("\u0110a\u0303 xong!","Hi\u0300nh a\u0309nh chuy\u00ea\u0309n \u0111\u00f4\u0309i!",doneIcon,AlertType.INFO);
		Display.getDisplay(FW.fw).setCurrent(FW.A);
       		FW.CD=FW.A;
		FW.A.setCommandListener(FW.fw);
		Thread.sleep(3000);



			}
			if(format==3){
			 
			FW.F.append("\u0110ang chuy\u00ea\u0309n \u0111\u00f4\u0309i...");
		// PNG is the only branch whose save result is checked: a return of 1 shows the done alert,
		// and any other value shows the error alert.
		int n=Lib_png.save_png(image,filename+".png");
		FW.F=new Form("");
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD=FW.F;
		if(n==1){	FW.A=new Alert("\u0110a\u0303 xong!","Hi\u0300nh a\u0309nh chuy\u00ea\u0309n \u0111\u00f4\u0309i!",doneIcon,AlertType.INFO);
			Display.getDisplay(FW.fw).setCurrent(FW.A);
			FW.CD=FW.A;
			FW.A.setCommandListener(FW.fw);
}
		else	{	FW.A=new Alert("L\u00f4\u0303i!","Kh\u00f4ng th\u00ea\u0309 l\u01b0u a\u0309nh! C\u00f3 l\u1ebd h\u00ecnh \u1ea3nh k\u00edch th\u01b0\u1edbc qu\u00e1 l\u1edbn.",errorIcon,AlertType.ERROR);
			Display.getDisplay(FW.fw).setCurrent(FW.A);
			FW.CD=FW.A;
			FW.A.setCommandListener(FW.fw);}
			Thread.sleep(3000);

	
			}
		}
	// Reached after every branch and after back, leaving an empty form as the current screen.
	FW.F=new Form("");
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD=FW.F;

	}}
