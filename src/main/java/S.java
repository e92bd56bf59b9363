public class S {

    public static char gc(String s, int i) {
        return s.charAt(i);
    }

    /**
     * The number in s, or 0 when s holds none (an emptied numeric field).
     */
    public static int parseInt(String s) {
        try {
            // null and "" throw NumberFormatException too, so they give 0.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
