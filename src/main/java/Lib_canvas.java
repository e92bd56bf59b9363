import javax.microedition.lcdui.Image;

public class Lib_canvas
{
    /**
     * A new w x h image scaled from img, each pixel taken from the nearest one.
     */
    public static Image resize_image(Image img, int w, int h)
    {
        int sw = img.getWidth();
        int sh = img.getHeight();
        int[] src = new int[sw * sh];
        img.getRGB(src, 0, sw, 0, 0, sw, sh);
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                dst[y * w + x] = src[(y * sh / h) * sw + x * sw / w];
        return Image.createRGBImage(dst, w, h, true);
    }
}
