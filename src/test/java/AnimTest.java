/*
 * Drives the app through its animation tools and checks the GIFs written under Phone.e. One test
 * builds a three-frame GIF with per-frame delays, then one with a shared delay at quality 25, then
 * unpacks a GIF whose second frame has its transparency flag set. Another unpacks a single-frame
 * GIF written by ImageIO, and a third calls Lib_gif directly to check exact colours at quality 100
 * and nearest-colour reduction at quality 50. The pixel helpers drop alpha, so only RGB is
 * compared.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AnimTest {

    static final String ADD = "Th\u00eam h\u00ecnh \u1ea3nh ti\u1ebfp theo";
    static final String END = "K\u00ea\u0301t thu\u0301c a\u0309nh \u0111\u00f4\u0323ng";
    /**
     * Widths 12, 13 and 14 by 10 high, so the frames differ in size.
     */
    static BufferedImage[] pictures = new BufferedImage[3];

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        for (int i = 0; i < 3; i++) pictures[i] = Pictures.png(new File(Phone.e, "an/" + i + ".png"), 12 + i, 10);
    }

    static int[] pixels(Image img) {
        int[] p = new int[img.getWidth() * img.getHeight()];
        img.getRGB(p, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < p.length; i++) p[i] &= 0xFFFFFF;
        return p;
    }

    /**
     * Frames decode at the 14-pixel width of the widest picture, so narrower pictures are padded
     * with black to compare.
     */
    static int[] pixels(BufferedImage img, int w, int h) {
        int[] p = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) p[y * w + x] = x < img.getWidth() ? img.getRGB(x, y) & 0xFFFFFF : 0;
        return p;
    }

    static GifImage gif(String path) throws Exception {
        return GifImage.startScan(Files.readAllBytes(new File(Phone.e, path).toPath()));
    }

    /** Makes e/an/anim.gif from the three pictures; a null delay for a frame skips its prompt. */
    static void make(String quality, String[] delays, boolean shared) throws Exception {
        Phone.tool(1);
        Phone.choose(quality, "Ok");
        for (int i = 0; i < 3; i++) {
            Phone.browse("e/an/" + i + ".png");
            // With a shared delay only the first frame asks for one, answered with the other
            // button instead of Ok.
            if (i == 0 || !shared) {
                javax.microedition.lcdui.Form f = (javax.microedition.lcdui.Form) Phone.await("Ok");
                assertEquals(0, Phone.focus(f), "delay field focused, so keys reach it");
                ((TextField) f.get(0)).setString(delays[i]);
                Phone.press(shared ? "T\u00e2\u0301t ca\u0309" : "Ok");
            }
            Phone.choose(i < 2 ? ADD : END, "Ok");
        }
        Phone.press("Ok");
        Phone.menu();
    }

    @Test
    void makeWithOwnDelaysThenSharedThenUnpack() throws Exception {
        make("100", new String[] { "200", "300", "400" }, false);
        GifImage g = gif("an/anim.gif");
        for (int i = 0; i < 3; i++) {
            Image f = g.nextImage();
            // set_delay keeps milliseconds / 10, so 200, 300 and 400 come back as 20, 30 and 40.
            assertEquals(20 + 10 * i, g.getDelay());
            // Lib_gif gives every frame the disposal that leaves it in place, expected here as
            // GifImage.SAVE.
            assertEquals(GifImage.SAVE, g.getDeliver());
            assertArrayEquals(pixels(pictures[i], 14, 10), pixels(f), "frame kept exactly");
        }
        assertEquals(null, g.nextImage());
        g = gif("an/anim.gif");
        g.nextImage(true);
        assertArrayEquals(pixels(pictures[1], 14, 10), pixels(g.nextImage()), "a lone frame kept out of the composite");

        // 150 ms for every frame is stored as 15 hundredths.
        make("25", new String[] { "150" }, true);
        g = gif("an/anim.gif");
        for (int i = 0; i < 3; i++) {
            g.nextImage();
            assertEquals(15, g.getDelay());
        }
        assertEquals(null, g.nextImage());

        // the second frame made transparent, the first not
        File made = new File(Phone.e, "an/anim.gif");
        byte[] b = Files.readAllBytes(made.toPath());
        // Matches each graphic control header; k++ == 1 holds only at the second, whose packed
        // byte gets bit 0, the transparent-colour flag.
        for (int i = 0, k = 0; i < b.length - 3; i++)
            if (b[i] == 0x21 && b[i + 1] == (byte) 0xF9 && b[i + 2] == 4 && k++ == 1) b[i + 3] |= 1;
        Files.write(made.toPath(), b);
        Phone.tool(2);
        Phone.browse("e/an/anim.gif");
        Phone.press("Ok");
        Phone.menu();
        g = gif("an/anim.gif");
        for (int i = 1; i <= 3; i++)
            assertArrayEquals(pixels(g.nextImage()), pixels(gif("an/" + i + ".gif").nextImage()), "frame " + i + " unpacked");
        // Three frames give exactly 1.gif to 3.gif.
        assertFalse(new File(Phone.e, "an/4.gif").exists());
    }

    @Test
    void unpackOneFrame() throws Exception {
        BufferedImage one = new BufferedImage(7, 4, BufferedImage.TYPE_INT_RGB);
        // alternating pixels, coded with the LZW code being defined
        for (int x = 0; x < 7; x += 2) one.setRGB(x, 1, 0xFF0000);
        new File(Phone.e, "one").mkdir();
        ImageIO.write(one, "gif", new File(Phone.e, "one/x.gif"));
        Phone.tool(2);
        Phone.browse("e/one/x.gif");
        Phone.press("Ok");
        Phone.menu();
        assertArrayEquals(pixels(one, 7, 4), pixels(gif("one/1.gif").nextImage()));
        assertFalse(new File(Phone.e, "one/2.gif").exists());
    }

    @Test
    void colourRule() throws Exception {
        // Colours i * 0x3A1F stay below 2^24 and are all distinct, and the 16 x 16 image uses the
        // first 256, exactly the quality-100 allowance.
        int[] px = new int[300];
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | i * 0x3A1F;
        new File(Phone.e, "gif").mkdir();
        Lib_gif.init(100);
        Lib_gif.add_frame(Image.createRGBImage(px, 16, 16, false));
        assertEquals(1, Lib_gif.close("e/gif/256.gif"));
        int[] back = pixels(gif("gif/256.gif").nextImage());
        for (int i = 0; i < 256; i++) assertEquals(px[i] & 0xFFFFFF, back[i], "256 colours kept exactly");

        // 256 greys, close together: reduced to as many as allowed all the same
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | i * 255 / 299 * 0x010101;
        // Quality 50 allows 256 >> 2 = 64 colours.
        Lib_gif.init(50);
        Lib_gif.add_frame(Image.createRGBImage(px, 20, 15, false));
        Lib_gif.close("e/gif/64.gif");
        back = pixels(gif("gif/64.gif").nextImage());
        Set<Integer> colours = new HashSet<Integer>();
        for (int i = 0; i < back.length; i++) colours.add(back[i]);
        assertTrue(colours.size() > 32 && colours.size() <= 64, colours.size() + " colours");
        for (int i = 0; i < back.length; i++)
            for (int c : colours) assertTrue(distance(px[i], back[i]) <= distance(px[i], c), "nearest colour");
    }

    static int distance(int a, int b) {
        int d = 0;
        // Squared RGB distance; alpha, above bit 24, is ignored.
        for (int s = 0; s < 24; s += 8) d += ((a >> s & 0xFF) - (b >> s & 0xFF)) * ((a >> s & 0xFF) - (b >> s & 0xFF));
        return d;
    }
}
