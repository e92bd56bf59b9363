import javax.microedition.lcdui.Image;

public class Lib_png
{
    /**
     * Writes img as an 8-bit RGBA PNG to "file://" + path, replacing an earlier file; returns 1
     * when written, 0 when the file can't be written or the picture is too large for memory.
     */
    public static int save_png(Image img, String path)
    {
        try
        {
            int w = img.getWidth();
            int h = img.getHeight();
            int[] rgb = Lib_canvas.get_rgb(img);
            // 4 bytes a pixel in R, G, B, A order; alpha moves from the top byte to the last.
            byte[] data = new byte[w * h * 4];
            for (int i = 0; i < rgb.length; i++)
            {
                data[4 * i] = (byte) (rgb[i] >> 16);
                data[4 * i + 1] = (byte) (rgb[i] >> 8);
                data[4 * i + 2] = (byte) rgb[i];
                data[4 * i + 3] = (byte) (rgb[i] >> 24);
            }
            // Dropped so the int array can be collected while the PNG is built.
            rgb = null;
            // An empty decoder builds the PNG: stored zlib blocks with their Adler-32 and CRC-32.
            byte[] png = GifImage.startScan(new byte[0]).toPng(data, 4, w, h);
            return Lib_jsr75ex.write_bytes("file://" + path, png);
        }
        catch (OutOfMemoryError e)
        {
            // Only running out of memory is caught here; a write that fails returns 0 from
            // write_bytes.
            return 0;
        }
    }
}
