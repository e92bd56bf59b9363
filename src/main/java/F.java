/**
 * Reals as 16.16 fixed-point ints.
 */
public class F {

    public static int fI(int i) {
        return i << 16;
    }

    public static int tI(int r) {
        return r >> 16;
    }

    public static int D(int a, int b) {
        // a is widened to long before the shift, so D(fI(1), fI(2)) = 2^32 / 2^17 = 0x8000, which
        // is one half.
        return (int) (((long) a << 16) / b);
    }
}
