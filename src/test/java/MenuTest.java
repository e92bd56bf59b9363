/*
 * Walks the main menu and the file browser through folders built in start, then checks the helpers
 * that split paths into pieces and climb up a folder. Browser lists are compared after sorting,
 * since their order is not fixed.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** The main menu, the file browser and Exit, run last as Exit ends the program. */
@Order(Integer.MAX_VALUE)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        Pictures.png(new File(Phone.e, "m/p/land.png"), 30, 20);
        new File(Phone.e, "m/empty").mkdir();
        new File(Phone.e, "m/many").mkdir();
        // 250 files give a listing far longer than a screen, and the browser must still show every
        // one of them.
        for (int i = 0; i < 250; i++) new File(Phone.e, "m/many/" + i).createNewFile();
    }

    static String[] entries(List l) {
        String[] s = new String[l.size()];
        for (int i = 0; i < s.length; i++) s[i] = l.getString(i);
        java.util.Arrays.sort(s);
        return s;
    }

    @Test
    void browserWalksFoldersAndHandsOnTheFile() throws Exception {
        // tool(3) opens the browser, whose first list holds only the two roots.
        assertEquals(5, Phone.menu().size());
        Phone.tool(3);
        List roots = (List) Phone.await("OK");
        assertArrayEquals(new String[] { "c/", "e/" }, entries(roots));
        Phone.choose("e/", "OK");
        Phone.choose("m/", "OK");
        Phone.choose("empty/", "OK");
        List empty = (List) Phone.await("OK");
        // An empty folder still offers "..", and choosing it lands back in m/.
        assertArrayEquals(new String[] { ".." }, entries(empty));
        Phone.choose("..", "OK");
        List e = (List) Phone.await("OK");
        assertArrayEquals(new String[] { "..", "empty/", "many/", "p/" }, entries(e));
        Phone.choose("many/", "OK");
        // The 250 files plus the ".." entry.
        assertEquals(251, ((List) Phone.await("OK")).size());
        Phone.choose("..", "OK");
        Phone.choose("p/", "OK");
        Phone.choose("land.png", "OK");
        Form f = (Form) Phone.await("Ok");
        // Picking a file passes its full path, with a leading slash, on to the next form.
        assertEquals("Chuy\u1ec3n \u0111\u1ed5i h\u00ecnh \u1ea3nh : /e/m/p/land.png", ((StringItem) f.get(0)).getText());
        Phone.press("Tr\u01a1\u0309 v\u00ea\u0300");
        Phone.menu();
        // Backing out of that form writes nothing, so p/ still holds only land.png.
        assertEquals(1, new File(Phone.e, "m/p").list().length);
    }

    @Test
    void parseDropsEmptyPiecesAndPathbackClimbs() throws Exception {
        // Empty pieces from the doubled and trailing separators are dropped, leaving c/ and e/.
        Lib_parse.line("c/||e/|", "|");
        assertEquals(2, Lib_parse.len());
        assertEquals("e/", Lib_parse.get(1));
        // The leading slash yields an empty first piece, which is also dropped, so "e" comes first
        // and three pieces remain.
        Lib_parse.line("/e/p/a.png", "/");
        assertEquals(3, Lib_parse.len());
        assertEquals("e", Lib_parse.get(0));
        // pathback drops the last folder; from a root folder it returns the empty string.
        assertEquals("/e/", filesystem.pathback("/e/p/"));
        assertEquals("", filesystem.pathback("/e/"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void exitEndsTheMidlet() throws Exception {
        Phone.menu();
        Phone.press("Thoa\u0301t");
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getMIDletContext(FW.fw) != null && System.currentTimeMillis() < end) Thread.sleep(20);
        assertNull(MIDletBridge.getMIDletContext(FW.fw));
    }
}
