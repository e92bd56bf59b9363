/*
 * Exercises the convert tool and the PNG and JPEG writers. One test converts a 16 x 12 PNG to BMP,
 * GIF, JPEG and PNG and compares each result pixel by pixel within a tolerance, then checks that a
 * later quality-25 JPEG overwrote the first. Another checks that PNG alpha survives, that a JPEG
 * replaces an existing file, and that saving into a missing folder returns 0.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConvertTest {

    static BufferedImage src;

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        src = Pictures.png(new File(Phone.e, "cv/a.png"), 16, 12);
    }

    /** Converts e/cv/a.png to format i of the form, picking the quality where it is asked. */
    static BufferedImage convert(int format, String ext, String quality) throws Exception {
        Phone.tool(3);
        Phone.browse("e/cv/a.png");
        Form f = (Form) Phone.await("Ok");
        ((ChoiceGroup) f.get(1)).setSelectedIndex(format, true);
        Phone.press("Ok");
        // Only formats 1 and 2, GIF and JPEG, ask for a quality.
        if (format == 1 || format == 2) Phone.choose(quality, "Ok");
        Phone.menu();
        return Pictures.read(new File(Phone.e, "cv/a.png." + ext));
    }

    static void same(BufferedImage out, int tolerance) {
        assertEquals(src.getWidth(), out.getWidth());
        assertEquals(src.getHeight(), out.getHeight());
        for (int y = 0; y < src.getHeight(); y++)
            for (int x = 0; x < src.getWidth(); x++)
                assertTrue(EditTest.diff(src.getRGB(x, y), out.getRGB(x, y)) <= tolerance, x + "," + y);
    }

    @Test
    void toEachFormat() throws Exception {
        same(convert(0, "bmp", null), 0);
        same(convert(1, "gif", "100"), 0);
        // JPEG is lossy, so each pixel may differ by up to 16 as EditTest.diff measures it.
        same(convert(2, "jpg", "100"), 16);
        File jpg = new File(Phone.e, "cv/a.png.jpg");
        long best = jpg.length();
        convert(2, "jpg", "25");
        // A smaller file proves the quality-25 JPEG replaced the earlier one.
        assertTrue(jpg.length() < best, "the earlier jpg replaced at quality 25");
        BufferedImage png = convert(3, "png", null);
        same(png, 0);
        assertEquals(0xFF, png.getRGB(5, 5) >>> 24);
    }

    @Test
    void pngKeepsAlphaJpegReplacesAndPngFailsWhereItCantWrite() throws Exception {
        // Alphas 0x00, 0x80, 0xFF and 0x12 all come back exact, since save_png writes each pixel's
        // alpha byte.
        int[] px = { 0x00FF0000, 0x8000FF00, 0xFF0000FF, 0x12345678 };
        Image img = Image.createRGBImage(px, 2, 2, true);
        assertEquals(1, Lib_png.save_png(img, "/e/cv/alpha.png"));
        BufferedImage back = Pictures.read(new File(Phone.e, "cv/alpha.png"));
        for (int i = 0; i < 4; i++) assertEquals(px[i], back.getRGB(i % 2, i / 2));
        Lib_jpeg.saveimage(img, 100, "/e/cv/alpha.png");
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(Phone.e, "cv/alpha.png").toPath());
        // 0xFFD8 is the JPEG start-of-image marker.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF, "an existing file replaced by a JPEG");
        // A path into a folder the test never makes must give 0.
        assertEquals(0, Lib_png.save_png(img, "/e/none/alpha.png"));
    }
}
