import java.util.Vector;

/**
 * Splits a text into pieces kept for len and get; each line replaces the pieces of the last one.
 */
public class Lib_parse {

    private static Vector parts = new Vector();

    /**
     * Splits text at each sep, dropping empty pieces, so "c/|e/|" gives c/ and e/.
     */
    public static void line(String text, String sep) {
        parts.removeAllElements();
        int start = 0;
        int end;
        // Empty text gives no pieces.
        while (start < text.length()) {
            end = text.indexOf(sep, start);
            if (end == -1) end = text.length();
            // Skips the empty pieces from a leading separator or two in a row.
            if (end > start) parts.addElement(text.substring(start, end));
            start = end + sep.length();
        }
    }

    public static int len() {
        return parts.size();
    }

    /**
     * i runs from 0 to len() - 1.
     */
    public static String get(int i) {
        return (String) parts.elementAt(i);
    }

    public static void clear() {
        parts.removeAllElements();
    }
}
