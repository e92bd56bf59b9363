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
        int[] src = get_rgb(img);
        int[] dst = new int[w * h];
        // Maps each target pixel back to the source. Since y < h, y * sh / h < sh; with sw = 10
        // and w = 4, x = 3 reads source column 7.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                dst[y * w + x] = src[(y * sh / h) * sw + x * sw / w];
        // true keeps the source pixels' alpha.
        return Image.createRGBImage(dst, w, h, true);
    }

    /**
     * The pixels of img, row by row, as 0xAARRGGBB.
     */
    public static int[] get_rgb(Image img)
    {
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return rgb;
    }
}
