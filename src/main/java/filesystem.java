/*
 * Helpers for walking storage paths. foldselect lets the user pick a file starting from the
 * storage roots and uses pathback to move one folder up. base_name strips an extension for callers
 * that build output names. Listings arrive from Lib_jsr75ex as '|'-separated strings and are split
 * with Lib_parse before each list is filled.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

public class filesystem
{
        
	public static String pathback(String a) throws  Exception
	{
		String b=new String();
		int i;

		// Scanning starts at length-2 so a trailing '/' is skipped, and stops at 1 so position 0
		// is never tested. The prefix through the matched '/' is returned, or an empty string when
		// nothing matches.
		for(i=a.length()-2;i>=1;i--)
			if(S.gc(a,i)=='/'){b=a.substring(0,i+1);break;}
		return b;

	}
	/**
	 * The path without the extension of its file name, so "/e/p/a.jpeg" gives "/e/p/a"; a name
	 * without a '.' stays whole.
	 */
	public static String base_name(String path)
	{
		int dot=path.lastIndexOf('.');
		// Comparing against the last '/' ignores a dot in a folder name, so "/e/p.x/a" stays
		// whole.
		return dot>path.lastIndexOf('/')?path.substring(0,dot):path;
	}
public static String foldselect() throws Exception
{
	String last=new String();
	String s=new String();
	String s1=new String();
	String path=new String();
	int i=0;
	int sel;
	// list index of the ".." entry
	int up=0;
	Command c;
	path="/";
	Command ok=new Command("OK",Command.OK,1);
				Lib_parse.line(Lib_jsr75ex.get_roots(),String.valueOf('|'));
	FW.L=new List("Cho\u0323n \u00f4\u0309 \u0111i\u0303a",List.IMPLICIT);
				
				Display.getDisplay(FW.fw).setCurrent(FW.L);
					FW.CD=FW.L;
					FW.L.setCommandListener(FW.fw);
				for(i=0;i<=Lib_parse.len()-1;i++)
					FW.L.append(Lib_parse.get(i),null);
				FW.CD.addCommand(ok);
				Lib_ui.list_set_select_command(ok);
				do{c=FW.take();}while(c!=ok);
				FW.CD.removeCommand(ok);
				// sel indexes straight into the parsed roots, since this first list has no ".."
				// entry.
				sel=FW.L.getSelectedIndex();
				
			while(true)
			{
			// choosing ".." goes one folder up
			if(sel!=up-1)
				path+=Lib_parse.get(sel);
			else
			{
				path=pathback(path);
			}

			// Going up from a root leaves an empty path, so selection restarts at the roots, and
			// the recursive call returns a full file path.
			if(path.compareTo("")==0) 
				path=foldselect();
				last=path.substring(path.length()-1,path.length());	
			// A path not ending in '/' means a file was chosen, which ends the loop.
			if(!(last.compareTo(String.valueOf('/'))==0))
				break;
			s1=Lib_jsr75ex.get_dirs(path);
			s=Lib_jsr75ex.get_files(path);
			// Folders are listed before files, with no separator added when there are no folders.
			if(s1.compareTo("")==0) s1=s;
			else	{s1+=String.valueOf('|');s1+=s;}
			Lib_parse.clear();
			Lib_parse.line(s1,String.valueOf('|'));
			FW.L=new List("Cho\u0323n hi\u0300nh a\u0309nh",List.IMPLICIT);
				
				Display.getDisplay(FW.fw).setCurrent(FW.L);
					FW.CD=FW.L;
					FW.L.setCommandListener(FW.fw);
				up=FW.L.append("..",null);
				for(i=0;i<=Lib_parse.len()-1;i++)
					FW.L.append(Lib_parse.get(i),null);
				FW.CD.addCommand(ok);
					Lib_ui.list_set_select_command(ok);
				do{c=FW.take();}while(c!=ok);
				FW.CD.removeCommand(ok);
				// ".." sits at index 0, so subtracting 1 lines sel up with the Lib_parse entries
				// and turns ".." into -1, which equals up-1.
				sel=FW.L.getSelectedIndex()-1;
			}
		return path;

	}
         
}
