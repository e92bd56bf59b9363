/*
 * Exercises the file helpers on the phone's e/ root: Cyrillic text written and read back, entries
 * listed one by one and as joined lists, and the open connections counted before and after to show
 * each call closes what it opens.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FilesTest {

    @Test
    void cyrillicRoundTripListingsAndClosedConnections() throws Exception {
        Phone.start();
        int open = Phone.connections();
        Lib_jsr75ex.mkdir("e/t");
        Lib_jsr75ex.mkdir("e/t/empty");
        String text = "\u0401\u043b\u043a\u0430 \u0451\u043b\u043a\u0430 \u0410\u044f";
        Lib_jsr75ex.file_write("e/t/a.txt", text);
        Lib_jsr75ex.file_write("e/t/b.txt", "b");
        assertEquals(text, Lib_jsr75ex.file_read("e/t/a.txt"));
        // Bytes 0 and 5 line up with characters 0 and 5 only if each character takes one byte, so
        // the text is stored in a single-byte code page rather than UTF-8.
        byte[] raw = Files.readAllBytes(new File(Phone.e, "t/a.txt").toPath());
        assertEquals((byte) 0xA8, raw[0]);
        assertEquals((byte) 0xB8, raw[5]);

        String[] names = new String[3];
        names[0] = Lib_jsr75ex.findfirst("e/t/");
        names[1] = Lib_jsr75ex.findnext();
        names[2] = Lib_jsr75ex.findnext();
        assertEquals(1, Lib_jsr75ex.no_files());
        // Listing order is not fixed, so names are sorted before comparing; the folder carries a
        // trailing slash.
        Arrays.sort(names);
        assertArrayEquals(new String[] { "a.txt", "b.txt", "empty/" }, names);
        assertEquals("", Lib_jsr75ex.findfirst("e/t/empty/"));
        assertEquals("a.txt|b.txt|", sorted(Lib_jsr75ex.get_files("e/t/")));
        assertEquals("empty/|", Lib_jsr75ex.get_dirs("e/t/"));
        assertEquals(1, Lib_jsr75ex.file_exists("e/t/b.txt"));
        assertEquals(open, Phone.connections(), "each connection closed");
        // a path that can't be opened: nothing to delete, and nothing thrown
        Lib_jsr75ex.delete_file("");
    }

    static String sorted(String list) {
        // The bar is a regex metacharacter and must be escaped. split drops the trailing empty
        // piece, so "b.txt|a.txt|" comes back as "a.txt|b.txt|" once the final bar is added again.
        String[] s = list.split("\\|");
        Arrays.sort(s);
        return String.join("|", s) + "|";
    }
}
