/*
 * Blocks its calling thread through one resize dialog. It loads the chosen image, shows a form
 * with its width and height in numeric fields, and polls FW.take until Ok or the exit command. It
 * then scales with Lib_canvas.resize_image and saves a JPEG at quality 100, or shows an error
 * alert for a size not above zero.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Scales one chosen image to a typed size and saves it next to the source as <name>_resize.jpg.
 */
public class resize
{
	public static void resize () throws Exception
	{
		Command ok =new Command("Ok",Command.OK,1);
		Command back=new Command("Tr\u01a1\u0309 v\u00ea\u0300",Command.EXIT,1);
		Command c;
		String path=filesystem.foldselect();
		Image a=Lib_imloadjsr75.loadimage(path);
		FW.F=new Form("");
		FW.F.setCommandListener(FW.fw);
		FW.CD=FW.F;
		FW.F.append("S\u01b0\u0309a ki\u0301ch th\u01b0\u01a1\u0301c : "+path);
		int wi=FS.Lj("Chi\u00ea\u0300u r\u00f4\u0323ng",String.valueOf(a.getWidth()),5,TextField.NUMERIC);
		int hi=FS.Lj("Chi\u00ea\u0300u cao",String.valueOf(a.getHeight()),5,TextField.NUMERIC);
		FW.CD.addCommand(back);
		FW.CD.addCommand(ok);
		Display.getDisplay(FW.fw).setCurrent(FW.F);
		// Busy-waits on FW.take; any other command pressed meanwhile is taken and dropped.
		do{c=FW.take();}while(!((c==ok)|(c==back)));
		FW.CD.removeCommand(ok);
		FW.CD.removeCommand(back);
		if(c==ok){
			// An emptied field parses as 0, which the check below rejects.
			int w=S.parseInt(FS.ja(wi));
			int h=S.parseInt(FS.ja(hi));
			FW.F=new Form("");
			FW.F.setCommandListener(FW.fw);
			Display.getDisplay(FW.fw).setCurrent(FW.F);
			FW.CD=FW.F;
			if((w<=0)|(h<=0)){
				FW.A=new Alert("L\u00f4\u0303i!","K\u00edch th\u01b0\u1edbc kh\u00f4ng h\u1ee3p l\u1ec7!",null,AlertType.ERROR);
				Display.getDisplay(FW.fw).setCurrent(FW.A);
				FW.CD=FW.A;
				FW.A.setCommandListener(FW.fw);
				// Holds the alert for three seconds before returning to the caller.
				Thread.sleep(3000);
				return;
			}
			String name=filesystem.base_name(path)+"_resize.jpg";
			Lib_jpeg.saveimage(Lib_canvas.resize_image(a,w,h),100,name);
			FW.F.append("A\u0309nh \u0111a\u0303 l\u01b0u");
			FW.F.append(name);
			FW.CD.addCommand(ok);
			do{c=FW.take();}while(c!=ok);
			FW.CD.removeCommand(ok);
		}
	}
}
