/*
 * Draws an image chosen with filesystem.foldselect through M.G, then loops between the picture and
 * a three-entry menu until the last entry is chosen. Pressing FIRE opens the menu. Entry 0 saves
 * the current image as a JPEG, entry 1 opens an effect list whose choice is applied to the current
 * image, and entry 2 returns. Effects stack on the already edited image, while original keeps the
 * loaded one so the effect list can offer a reset.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class edit
{

	public static void open () throws Exception
	{
		Image image;
		// -1 while an effect is applied, 0 when the image is the original
		int edited=0;
		// list index of the "reset all" entry
		int resetItem=-1;
		int key;
		Command c;
		String path;
		Command ok =new Command("Ok",Command.OK,1);
		Command back=new Command("Tr\u01a1\u0309 v\u00ea\u0300",Command.BACK,2);
		path=filesystem.foldselect();
		String base=filesystem.base_name(path);
		Image original;
		original=Lib_imloadjsr75.loadimage(path);
		image=original;
		// true when the image fits the screen width and is drawn unscaled
		boolean fits=false;
		// fits is decided once from the loaded image; when it is false, every redraw scales the
		// image to the screen width with a height computed from ratio.
		if(M.I.getWidth()>=(image.getWidth())){fits=true;}
		// The ratio of width to height as a real, so a 300x200 image gives 1.5.
		int ratio=F.D(F.fI(image.getWidth()),F.fI(image.getHeight()));
		while(true)
		{
			Display.getDisplay(FW.fw).setCurrent(M.T);
			FW.CD=M.T;
			if(fits)M.G.drawImage(image,0,0,Graphics.TOP | Graphics.LEFT);
			if(!fits)M.G.drawImage(Lib_canvas.resize_image(image,M.I.getWidth(),F.tI(F.D(F.fI(M.I.getWidth()),ratio))),0,0,Graphics.TOP | Graphics.LEFT);
			// A black strip one font line tall is painted along the bottom edge behind the hint
			// text.
			M.G.setColor(0x000000);M.G.fillRect(0,M.I.getHeight()-M.G.getFont().getHeight(),M.I.getWidth(),M.G.getFont().getHeight());
			M.G.setColor(0xFFFFFF);
			// The hint is centred: on a 240-pixel-wide screen with a 60-pixel string, x is
			// 120-30=90.
			M.G.drawString("5 - Menu",M.I.getWidth()/2-M.G.getFont().stringWidth("5 - Menu")/2,M.I.getHeight()-M.G.getFont().getHeight(),Graphics.TOP | Graphics.LEFT);
			M.T.repaint();M.T.serviceRepaints();
			// Waits for a key whose game action is FIRE; key 0 is skipped so getGameAction is only
			// called with a real key code.
			do{key=M.take_key();}while(!((key!=0 ? M.T.getGameAction(key)==Canvas.FIRE : false)));
			if(fits)M.G.drawImage(image,0,0,Graphics.TOP | Graphics.LEFT);
			if(!fits)M.G.drawImage(Lib_canvas.resize_image(image,M.I.getWidth(),F.tI(F.D(F.fI(M.I.getWidth()),ratio))),0,0,Graphics.TOP | Graphics.LEFT);
			FW.L=new List("V\u0103n ba\u0309n",List.IMPLICIT);
			Display.getDisplay(FW.fw).setCurrent(FW.L);
			FW.CD=FW.L;
			FW.L.setCommandListener(FW.fw);
			FW.L.append("L\u01b0u",null);
			FW.L.append("Hi\u00ea\u0323u \u01b0\u0301ng",null);
			FW.L.append("T\u0103\u0301t",null);
			FW.CD.addCommand(ok);
			FW.CD.addCommand(back);
			Lib_ui.list_set_select_command(ok);
			// Back here returns to the top of the loop, so the picture is shown again.
			do{c=FW.take();}while(!((c==ok)|(c==back)));
			FW.CD.removeCommand(ok);
			FW.CD.removeCommand(back);
			
			if(c==ok)
			{
			int n = FW.L.getSelectedIndex();
			if(n==0)
			{
			 // The saved name replaces the extension, so photo.png becomes photo_edit.jpg; an
			 // existing copy is deleted first.
			 if(Lib_jsr75ex.file_exists(base+"_edit.jpg")==1){
	Lib_jsr75ex.delete_file(base+"_edit.jpg");}
				// Saved at quality 100; the confirmation form then waits for ok before the loop
				// redraws the image.
				Lib_jpeg.saveimage(image,100,base+"_edit.jpg");
				FW.F=new Form("");
		FW.F.setCommandListener(FW.fw);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		FW.CD=FW.F;
				FW.F.append("A\u0309nh \u0111a\u0303 l\u01b0u");
				FW.F.append(base+"_edit.jpg");
				FW.CD.addCommand(ok);
			Lib_ui.list_set_select_command(ok);
			do{c=FW.take();}while(c!=ok);
			FW.CD.removeCommand(ok);
			n=0;
			}
			
				if(n==1)
				{
				FW.L=new List("Hi\u00ea\u0323u \u01b0\u0301ng",List.IMPLICIT);
				Display.getDisplay(FW.fw).setCurrent(FW.L);
				FW.CD=FW.L;
				FW.L.setCommandListener(FW.fw);
				FW.L.append("Lu \u0111i",null);
				FW.L.append("Phu\u0309 \u0111i\u0323nh",null);
				FW.L.append("T\u00f4\u0301i x\u00e2\u0300m la\u0323i",null);
				FW.L.append("A\u0301nh sa\u0301ng",null);
				FW.L.append("Loa\u0323i ca\u0301 m\u01b0\u0323c",null);
				FW.L.append("La\u0300m mi\u0323n",null);
				FW.L.append("Me\u0301o",null);
				FW.L.append("\u0110en-tr\u0103\u0301ng",null);

				// The reset entry is listed only after an effect was applied, and it follows the
				// eight effects, so append returns 8 into resetItem.
				if(edited==-1)
				{
				resetItem=FW.L.append("Thi\u00ea\u0301t l\u00e2\u0323p la\u0323i t\u00e2\u0301t ca\u0309",null);
				}
				FW.CD.addCommand(ok);
				FW.CD.addCommand(back);
				Lib_ui.list_set_select_command(ok);
				do{c=FW.take();}while(!((c==ok)|(c==back)));
				FW.CD.removeCommand(ok);
				FW.CD.removeCommand(back);
				if(c==ok)
				{
				int effect=FW.L.getSelectedIndex();
				if(effect!=resetItem)
				{
				// Indices 0 to 7 go to Lib_effects.effect with the current image, so repeated
				// effects accumulate.
				image=Lib_effects.effect(image,effect);edited=-1;
				}
				if(effect==resetItem)
				{
				// Reset restores the loaded image; resetItem keeps 8, but the next list has only
				// eight entries, so it cannot match until an effect is applied again.
				image=original;edited=0;
				}
				}
				n=0;
			}
			if(n==2)
			{
				// Entry 2 leaves open, while back on the effect list only returns to the picture.
				return;
			}
			}
		}
	
	}
}
