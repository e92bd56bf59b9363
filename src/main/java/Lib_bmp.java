/*
 * Converts an image to an uncompressed 24-bit BMP held in one byte array, header first and pixel
 * rows after it, then writes the array through Lib_jsr75ex.write_bytes; alpha is dropped.
 */
import javax.microedition.lcdui.Image;

public class Lib_bmp
{
    /**
     * Writes img as an uncompressed 24-bit BMP to "file://" + path, replacing an earlier file.
     */
    public static void savebmp(Image img, String path)
    {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgb = Lib_canvas.get_rgb(img);
        // Rows are padded to a multiple of four bytes, so 5 pixels take 15 bytes stored in 16.
        int row = (w * 3 + 3) / 4 * 4;
        byte[] b = new byte[54 + row * h];
        b[0] = 'B';
        b[1] = 'M';
        put_int(b, 2, b.length);
        put_int(b, 10, 54);
        put_int(b, 14, 40);
        put_int(b, 18, w);
        put_int(b, 22, h);
        b[26] = 1;
        b[28] = 24;
        put_int(b, 34, row * h);
        // rows from the bottom up, each pixel blue, green, red
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
            {
                // Row y of the file is image row h - 1 - y, since a positive height means the rows
                // run bottom-up.
                int p = rgb[(h - 1 - y) * w + x];
                int o = 54 + y * row + x * 3;
                b[o] = (byte) p;
                b[o + 1] = (byte) (p >> 8);
                b[o + 2] = (byte) (p >> 16);
            }
        Lib_jsr75ex.write_bytes("file://" + path, b);
    }

    private static void put_int(byte[] b, int o, int v)
    {
        // Little-endian, low byte first.
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >> 8);
        b[o + 2] = (byte) (v >> 16);
        b[o + 3] = (byte) (v >> 24);
    }
}
