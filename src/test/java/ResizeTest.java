/*
 * Runs the resize tool on a 40 by 30 picture. It checks that an empty width is refused with an
 * alert and that backing out writes nothing. It then checks that both shrinking and enlarging
 * write a JPEG of the typed size beside the source.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.jupiter.api.Test;

class ResizeTest {

    /** Resizes e/rs/a.png to the typed size, or presses back when w is null. */
    static Form resize(String w, String h) throws Exception {
        Phone.tool(4);
        Phone.browse("e/rs/a.png");
        Form f = (Form) Phone.await("Ok");
        // The fields start at the source size, 40 and 30.
        assertEquals("40", ((TextField) f.get(1)).getString());
        assertEquals("30", ((TextField) f.get(2)).getString());
        assertEquals(1, Phone.focus(f), "width field focused, so keys reach it");
        if (w == null) {
            Phone.press("Tr\u01a1\u0309 v\u00ea\u0300");
            return f;
        }
        ((TextField) f.get(1)).setString(w);
        ((TextField) f.get(2)).setString(h);
        Phone.press("Ok");
        return f;
    }

    @Test
    void resizeSavesBesideTheSource() throws Exception {
        Phone.start();
        BufferedImage src = Pictures.png(new File(Phone.e, "rs/a.png"), 40, 30);
        File out = new File(Phone.e, "rs/a_resize.jpg");

        resize("", "15");
        boolean alert = false;
        // The sleep sits in the update clause, so the first check runs at once and the wait lasts
        // at most 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; !alert && System.currentTimeMillis() < end; Thread.sleep(20))
            alert = Phone.display().getCurrent() instanceof Alert;
        assertTrue(alert, "error shown");
        Phone.menu();
        resize(null, null);
        Phone.menu();
        assertFalse(out.exists());

        int[][] sizes = { { 20, 15 }, { 80, 60 } };
        for (int i = 0; i < 2; i++) {
            resize("" + sizes[i][0], "" + sizes[i][1]);
            // The next screen holding Ok is confirmed before the menu returns, and only then is
            // the file read.
            Phone.press("Ok");
            Phone.menu();
            BufferedImage img = Pictures.read(out);
            assertEquals(sizes[i][0], img.getWidth());
            assertEquals(sizes[i][1], img.getHeight());
            // Scaling keeps the bottom-right corner in place, so its colour must match the source
            // corner within the JPEG tolerance. The second size overwrites the same file, which is
            // read again.
            assertTrue(EditTest.diff(src.getRGB(39, 29), img.getRGB(sizes[i][0] - 1, sizes[i][1] - 1)) < 24);
        }
    }
}
