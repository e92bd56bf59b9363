/*
 * Drives the editor end to end on a generated portrait picture. It first checks how the picture is
 * fitted onto the canvas, then applies two effects in turn with a save after each, and compares
 * the written file with the colour the two effects predict. A second test applies the effects
 * directly to a small image with mixed alpha. Both tests rely on diff, which ResizeTest also uses.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EditTest {

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
    }

    /**
     * Largest absolute difference over the three low bytes, ignoring alpha; 0x102030 against
     * 0x0F2535 gives channel differences 1, 5 and 5, so 5.
     */
    static int diff(int a, int b) {
        int d = 0;
        for (int s = 0; s < 24; s += 8) d = Math.max(d, Math.abs((a >> s & 0xFF) - (b >> s & 0xFF)));
        return d;
    }

    @Test
    void openEffectsSaveAndExit() throws Exception {
        // portrait and wider than the screen, so it is drawn scaled to the screen's width
        int w = M.I.getWidth() + 60, h = w * 2;
        BufferedImage src = Pictures.png(new File(Phone.e, "ed/port.jpg"), w, h);
        Phone.tool(0);
        Phone.browse("e/ed/port.jpg");
        Phone.canvas();
        int cw = M.I.getWidth(), ch = M.I.getHeight();
        int[] canvas = new int[cw * ch];
        // hint starts at 0, so the loop below always reads the pixels at least once.
        int hint = 0, top = 0, middle = 0;
        // the canvas is read from another thread: wait until the whole drawing shows
        for (long end = System.currentTimeMillis() + 10000; (hint == 0 || top >= 40 || middle >= 40) && System.currentTimeMillis() < end; ) {
            M.I.getRGB(canvas, 0, cw, 0, 0, cw, ch);
            hint = 0;
            // Light pixels are counted only when the bottom-left pixel is black, and only within
            // the last font-height rows.
            if ((canvas[canvas.length - cw] & 0xFFFFFF) == 0)
                for (int i = (ch - M.G.getFont().getHeight()) * cw; i < canvas.length; i++)
                    if ((canvas[i] & 0xFF) > 128) hint++;
            // Canvas column x shows source column x*w/cw; with cw 240, w is 300 and the rightmost
            // column 239 samples source column 298.
            top = diff(src.getRGB((cw - 1) * w / cw, 0), canvas[cw - 1]);
            // The row uses the same w/cw factor as the column, so a match halfway down holds only
            // if the height was scaled like the width.
            middle = diff(src.getRGB((cw - 1) * w / cw, (ch / 2) * w / cw), canvas[ch / 2 * cw + cw - 1]);
        }
        assertTrue(hint > 0, "hint drawn light in the black bar");
        assertTrue(top < 40, "picture scaled onto the canvas");
        assertTrue(middle < 40, "aspect kept");
        Phone.fire();
        String[] effects = { "Phu\u0309 \u0111i\u0323nh", "\u0110en-tr\u0103\u0301ng" };
        // Pass 0 applies effects[0] and pass 1 applies effects[1], each followed by a save, so the
        // file read below holds both effects in that order.
        for (int k = 0; k < 2; k++) {
            Phone.choose("Hi\u00ea\u0323u \u01b0\u0301ng", "Ok");
            Phone.choose(effects[k], "Ok");
            Phone.fire();
            Phone.choose("L\u01b0u", "Ok");
            Phone.press("Ok");
            Phone.fire();
        }
        Phone.choose("T\u0103\u0301t", "Ok");
        Phone.menu();
        BufferedImage out = Pictures.read(new File(Phone.e, "ed/port_edit.jpg"));
        // The saved picture keeps the source width w rather than the canvas width cw.
        assertEquals(w, out.getWidth());
        int[] at = { 0, 0, w / 2, h / 3, w - 1, h - 1 };
        for (int i = 0; i < at.length; i += 2) {
            int p = src.getRGB(at[i], at[i + 1]);
            // Expected value is 255 minus the 30/59/11 weighted sum of the source channels; for
            // red 255, green 0 and blue 128 that is 255 - (7650 + 1408) / 100 = 165. The tolerance
            // of 24 allows for two JPEG saves.
            int grey = 255 - ((p >> 16 & 0xFF) * 30 + (p >> 8 & 0xFF) * 59 + (p & 0xFF) * 11) / 100;
            assertTrue(diff(grey * 0x010101, out.getRGB(at[i], at[i + 1])) < 24, "negative, then black and white, saved over the first save");
        }
    }

    @Test
    void effectsKeepAlphaAndUndo() throws Exception {
        int[] px = { 0x80123456, 0xFFFF0000, 0x00ABCDEF, 0xFF00FF00 };
        Image img = Image.createRGBImage(px, 2, 2, true);
        int[] twice = new int[4];
        // Effect 1 applied twice must give back every pixel exactly, alpha included.
        Lib_effects.effect(Lib_effects.effect(img, 1), 1).getRGB(twice, 0, 2, 0, 0, 2, 2);
        int[] grey = new int[4];
        Lib_effects.effect(img, 7).getRGB(grey, 0, 2, 0, 0, 2, 2);
        for (int i = 0; i < 4; i++) {
            assertEquals(px[i], twice[i]);
            // Effect 7 keeps each alpha, including 0x80 and 0x00, and makes red, green and blue
            // equal.
            assertEquals(px[i] >>> 24, grey[i] >>> 24);
            assertEquals(grey[i] & 0xFF, grey[i] >> 8 & 0xFF);
            assertEquals(grey[i] & 0xFF, grey[i] >> 16 & 0xFF);
        }
    }
}
