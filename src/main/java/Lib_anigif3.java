import java.io.InputStream;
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
        frames.removeAllElements();
        next = 0;
        try
        {
            FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
            byte[] data = new byte[(int) fc.fileSize()];
            InputStream is = fc.openInputStream();
            int n = 0, r;
            while (n < data.length && (r = is.read(data, n, data.length - n)) > 0) n += r;
            is.close();
            fc.close();
            GifImage gif = GifImage.startScan(data);
            Image img;
            while ((img = gif.nextImage()) != null) frames.addElement(img);
        }
        catch (Exception e)
        {
            frames.removeAllElements();
        }
        return frames.size();
    }

    /**
     * The kept frames in turn, the same Image objects each round, starting again after the last.
     */
    public static Image get_frame()
    {
        Image img = (Image) frames.elementAt(next);
        next = (next + 1) % frames.size();
        return img;
    }
}
