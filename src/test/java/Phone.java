import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the program once, headless, with its file system in a new folder, and acts on the
 * screens it shows as a user would: pick list entries, press commands, press keys.
 */
class Phone {

    /** The phone's root e/. */
    static File e;
    private static Displayable last;

    static synchronized void start() throws Exception {
        // Only the first call starts the program. Every test then shares one program and one
        // folder, and synchronized keeps two callers from starting it twice.
        if (e != null) return;
        File home = Files.createTempDirectory("phone").toFile();
        // Set before the emulator starts, so its file system lands in the new temp folder. The c
        // and e roots are made there beforehand.
        System.setProperty("user.home", home.getPath());
        e = new File(home, ".microemulator/filesystem/e");
        e.mkdirs();
        new File(home, ".microemulator/filesystem/c").mkdirs();
        // The system class loader is used so the tests reach the same classes the program runs.
        org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--impl",
                "org.microemu.cldc.file.FileSystem", "FW" });
        while (MIDletBridge.getMIDletAccess().getDisplayAccess() == null) Thread.sleep(20);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The screen shown once it is new and holds the command labelled so. */
    static Displayable await(String label) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Displayable d = display().getCurrent();
            // The screen just acted on is skipped, so a second press can't land on it before it
            // changes. After 30 s the error names the screen shown.
            if (d != null && d != last && command(d, label) != null) return d;
            Thread.sleep(20);
        }
        throw new AssertionError("no screen with " + label + ", shown: " + display().getCurrent());
    }

    static Command command(Displayable d, String label) throws Exception {
        // getCommands is not public, so it is reached by reflection. The first command with the
        // label wins.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands = (Vector) m.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) return c;
        }
        return null;
    }

    /** Presses the command labelled so on the next screen that has it. */
    static Displayable press(String label) throws Exception {
        Displayable d = await(label);
        // Recorded before the press, so the next await waits for a different screen.
        last = d;
        display().commandAction(command(d, label), d);
        return d;
    }

    /** Picks the entry on the next list and presses the command labelled so. */
    static void choose(String entry, String label) throws Exception {
        List l = (List) await(label);
        for (int i = 0; i < l.size(); i++)
            if (l.getString(i).equals(entry)) {
                // Selected before pressing, so the command acts on this entry.
                l.setSelectedIndex(i, true);
                press(label);
                return;
            }
        throw new AssertionError(entry + " not in " + l.getTitle());
    }

    /** The index of the item a form focuses, as the window's keys would reach it; -1 for none. */
    static int focus(Form f) throws Exception {
        Field focus = Form.class.getDeclaredField("focusItemIndex");
        focus.setAccessible(true);
        return focus.getInt(f);
    }

    /** How many file connections the program holds open, as the emulator counts them. */
    static int connections() throws Exception {
        // Opens a connection of its own, which the emulator's list also holds, hence n - 1. Relies
        // on its private fields notifyClosed and openConnection.
        Object c = javax.microedition.io.Connector.open("file:///e/");
        Field impl = c.getClass().getDeclaredField("notifyClosed");
        impl.setAccessible(true);
        Field open = impl.getType().getDeclaredField("openConnection");
        open.setAccessible(true);
        int n = ((java.util.List) open.get(impl.get(c))).size();
        ((javax.microedition.io.Connection) c).close();
        return n - 1;
    }

    /** Waits for the canvas to be shown anew. */
    static void canvas() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Waits while M.T is not current, or while M.T was the last thing acted on, so one fire
        // isn't sent twice to the same drawing.
        while (display().getCurrent() != M.T || last == M.T) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no canvas");
            Thread.sleep(20);
        }
    }

    /** Presses the key of the game action FIRE on the canvas. */
    static void fire() throws Exception {
        canvas();
        last = M.T;
        display().keyPressed(M.T.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
    }

    /** Walks the file browser down a path such as "e/p/a.png". */
    static void browse(String path) throws Exception {
        // Every part but the last gets "/" to match folder entries. For example, "e/ed/port.jpg"
        // picks "e/", "ed/", then "port.jpg".
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++)
            choose(i < parts.length - 1 ? parts[i] + "/" : parts[i], "OK");
    }

    /** The main menu, the one screen with Exit, once its five entries are in. */
    static List menu() throws Exception {
        List menu = (List) await("Thoa\u0301t");
        while (menu.size() < 5) Thread.sleep(20);
        return menu;
    }

    /** From the main menu, starts its entry i. */
    static void tool(int i) throws Exception {
        menu().setSelectedIndex(i, true);
        press("Ok");
    }
}
