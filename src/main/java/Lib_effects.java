/*
 * Builds a new image from an existing one by recomputing every pixel's red, green and blue from
 * the source array according to the effect number, then wraps the result in a fresh RGB image with
 * alpha.
 */
import javax.microedition.lcdui.Image;

public class Lib_effects
{
    /**
     * A new image, img with effect n in the order of edit's list: 0 fade, 1 negative, 2 darken,
     * 3 lighten, 4 sepia, 5 smooth, 6 distort, 7 black and white. Alpha stays.
     */
    public static Image effect(Image img, int n)
    {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] src = Lib_canvas.get_rgb(img);
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int p = src[y * w + x];
                int r = (p >> 16) & 0xFF;
                int g = (p >> 8) & 0xFF;
                int b = p & 0xFF;
                // The weights sum to 100, so pure red gives 255 * 30 / 100 = 76.
                int grey = (r * 30 + g * 59 + b * 11) / 100;
                switch (n)
                {
                // Halfway to mid grey, so 0 becomes 64 and 255 becomes 191.
                case 0: r = (r + 128) / 2; g = (g + 128) / 2; b = (b + 128) / 2; break;
                case 1: r = 255 - r; g = 255 - g; b = 255 - b; break;
                case 2: r = r * 3 / 4; g = g * 3 / 4; b = b * 3 / 4; break;
                case 3: r += (255 - r) / 4; g += (255 - g) / 4; b += (255 - b) / 4; break;
                case 4:
                    // Clamped to 0..255, so grey 230 gives 255, 250, 210.
                    r = Math.min(255, grey + 40);
                    g = Math.min(255, grey + 20);
                    b = Math.max(0, grey - 20);
                    break;
                case 5:
                    // average of the 3x3 block around the pixel, inside the image
                    r = 0; g = 0; b = 0;
                    // k counts the pixels actually summed, 4 at a corner, 6 on an edge and 9
                    // inside, so the division never sees zero.
                    int k = 0;
                    for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++)
                        for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++)
                        {
                            int q = src[yy * w + xx];
                            r += (q >> 16) & 0xFF; g += (q >> 8) & 0xFF; b += q & 0xFF;
                            k++;
                        }
                    r /= k; g /= k; b /= k;
                    break;
                case 6:
                    // each row shifted sideways by a wave, wrapping round
                    int shift = (int) (Math.sin(y * Math.PI / 16) * w / 20);
                    // The second modulo keeps negative offsets in range, so x 0, shift -3 and w
                    // 100 give column 97.
                    p = src[y * w + ((x + shift) % w + w) % w];
                    r = (p >> 16) & 0xFF; g = (p >> 8) & 0xFF; b = p & 0xFF;
                    break;
                case 7: r = grey; g = grey; b = grey; break;
                }
                // In case 6, p is the shifted pixel, so its alpha moves with it.
                dst[y * w + x] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
            }
        }
        return Image.createRGBImage(dst, w, h, true);
    }
}
