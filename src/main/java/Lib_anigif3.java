import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * Loads an animated GIF and hands out its frames, composited, in turn.
 */
public class Lib_anigif3
{
    private static Vector frames = new Vector();
    private static int next;

    /**
     * Reads the GIF at a file URL and decodes all its frames; returns how many, 0 when it can't
     * be read.
     */
    public static int load_gif_fs(String url)
    {
        // Earlier frames are dropped first, so a failed load never hands out the last GIF's
        // frames.
        frames.removeAllElements();
        next = 0;
        FileConnection fc = null;
        try
        {
            fc = (FileConnection) Connector.open(url, Connector.READ);
            // Every frame is decoded now and kept in memory.
            GifImage gif = GifImage.startScan(fc.openInputStream());
            Image img;
            while ((img = gif.nextImage()) != null) frames.addElement(img);
            gif.closeScan();
            fc.close();
        }
        catch (Exception e)
        {
            // A read that fails partway keeps no frames, so 0 is returned.
            frames.removeAllElements();
            // fc is still null when Connector.open itself threw.
            try { if (fc != null) fc.close(); } catch (IOException x) { }
        }
        return frames.size();
    }

    /**
     * The kept frames in turn, the same Image objects each round, starting again after the last.
     */
    public static Image get_frame()
    {
        // Only valid after load_gif_fs returned more than 0; with no frames elementAt throws.
        Image img = (Image) frames.elementAt(next);
        next = (next + 1) % frames.size();
        return img;
    }
}
