import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A GIF89a encoder: init starts a GIF, add_frame keeps each frame with the delay set before it,
 * and close writes them all.
 */
public class Lib_gif
{
    // each frame as {pixels, {width, height, delay in hundredths}}
    private static Vector frames = new Vector();
    private static int colours;
    private static int delay;

    /**
     * Quality 100, 75, 50 or 25 allows a frame 256, 128, 64 or 32 colours.
     */
    public static void init(int quality)
    {
        frames.removeAllElements();
        // 100 -> 256, 75 -> 128, 50 -> 64, 25 -> 32. Values in between round down, so 90 still
        // gives 256.
        colours = 256 >> ((100 - quality) / 25);
        delay = 0;
    }

    /**
     * The delay of the frames added after this, in milliseconds.
     */
    public static void set_delay(int d)
    {
        // Milliseconds to hundredths, truncated: 250 ms gives 25, under 10 ms gives 0.
        delay = d / 10;
    }

    public static int add_frame(Image img)
    {
        // Pixels and the current delay are copied now, so later changes to img or set_delay don't
        // reach this frame.
        frames.addElement(new Object[] { Lib_canvas.get_rgb(img), new int[] { img.getWidth(), img.getHeight(), delay } });
        return 1;
    }

    /**
     * Writes the GIF to "file:///" + path, replacing an earlier file; 1 when written, else 0.
     */
    public static int close(String path)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int sw = 0, sh = 0;
        // The screen is the widest width and the tallest height of all frames, since each frame
        // sits at 0,0.
        for (int i = 0; i < frames.size(); i++)
        {
            int[] size = (int[]) ((Object[]) frames.elementAt(i))[1];
            sw = Math.max(sw, size[0]);
            sh = Math.max(sh, size[1]);
        }
        write_ascii(out, "GIF89a");
        // With no frames the file is just header, screen of 0 x 0 and trailer.
        write_short(out, sw);
        write_short(out, sh);
        // no global colour table, background 0, no aspect ratio
        out.write(0); out.write(0); out.write(0);
        // Only an animation gets the looping extension.
        if (frames.size() > 1)
        {
            // loop for ever
            out.write(0x21); out.write(0xFF); out.write(11);
            write_ascii(out, "NETSCAPE2.0");
            // Sub-block of 3 bytes, sub-id 1, loop count 0 meaning for ever, then the terminator.
            out.write(3); out.write(1); write_short(out, 0); out.write(0);
        }
        for (int i = 0; i < frames.size(); i++)
        {
            int[] rgb = (int[]) ((Object[]) frames.elementAt(i))[0];
            int[] size = (int[]) ((Object[]) frames.elementAt(i))[1];
            int[] pal = new int[256];
            byte[] idx = new byte[rgb.length];
            int count = palette(rgb, pal, idx);
            // bits is the smallest with 1 << bits >= count, at least 1: 5 colours need 3 bits, an
            // 8-entry table.
            int bits = 1;
            while ((1 << bits) < count) bits++;
            // graphic control: frame left in place, its delay
            out.write(0x21); out.write(0xF9); out.write(4); out.write(0x04);
            // In the packed byte just written, 0x04 is disposal method 1 with the transparency bit
            // clear.
            write_short(out, size[2]);
            out.write(0); out.write(0);
            // image descriptor at 0,0 with a local colour table
            out.write(0x2C);
            write_short(out, 0); write_short(out, 0);
            write_short(out, size[0]); write_short(out, size[1]);
            // 0x80 flags the local table; its size is stored as 2^(n + 1) entries, hence bits - 1.
            out.write(0x80 | (bits - 1));
            // Entries past count are written from pal's unused zeros, so they are black.
            for (int c = 0; c < (1 << bits); c++)
            {
                out.write(pal[c] >> 16 & 0xFF); out.write(pal[c] >> 8 & 0xFF); out.write(pal[c] & 0xFF);
            }
            // GIF's minimum code size is at least 2, even for a 2-entry table.
            lzw(out, idx, Math.max(2, bits));
        }
        // GIF trailer.
        out.write(0x3B);
        // The path comes without a leading slash, such as "e/gif/256.gif".
        return Lib_jsr75ex.write_bytes("file:///" + path, out.toByteArray());
    }

    /**
     * Fills pal with the frame's colours and idx with each pixel's entry; returns how many. A
     * frame with more colours than allowed gets a median-cut palette of that many, and each pixel
     * the nearest of them.
     */
    private static int palette(int[] rgb, int[] pal, byte[] idx)
    {
        Hashtable seen = new Hashtable();
        int count = 0;
        int i;
        for (i = 0; i < rgb.length; i++)
        {
            // Alpha is dropped, so colours differing only in alpha share one entry.
            Integer c = new Integer(rgb[i] & 0xFFFFFF);
            Integer e = (Integer) seen.get(c);
            if (e == null)
            {
                // Stops at the first colour beyond the limit, leaving i < rgb.length.
                if (count == colours) break;
                pal[count] = c.intValue();
                e = new Integer(count++);
                seen.put(c, e);
            }
            // Entries 128..255 wrap negative in the byte; lzw reads them back with & 0xFF.
            idx[i] = (byte) e.intValue();
        }
        // Every colour fitted, so the palette is exact.
        if (i == rgb.length) return count;

        // the distinct colours with how often each is used
        seen.clear();
        for (i = 0; i < rgb.length; i++)
        {
            Integer c = new Integer(rgb[i] & 0xFFFFFF);
            Integer n = (Integer) seen.get(c);
            seen.put(c, new Integer(n == null ? 1 : n.intValue() + 1));
        }
        int d = seen.size();
        int[] col = new int[d];
        int[] cnt = new int[d];
        Enumeration keys = seen.keys();
        for (i = 0; i < d; i++)
        {
            Integer c = (Integer) keys.nextElement();
            col[i] = c.intValue();
            cnt[i] = ((Integer) seen.get(c)).intValue();
        }
        // box b holds col[bound[b]] to col[bound[b + 1] - 1]; the box with the widest channel is
        // split at its median pixel along that channel until there are as many boxes as colours
        int[] bound = new int[colours + 1];
        // bound[0] is already 0, so one box holds all d colours.
        bound[1] = d;
        // best is never -1 here: d exceeds colours, so with fewer boxes some box holds two colours
        // that differ in a channel.
        for (count = 1; count < colours; count++)
        {
            int best = -1, range = 0, shift = 0;
            for (int b = 0; b < count; b++)
                for (int s = 0; s <= 16; s += 8)
                {
                    int lo = 255, hi = 0;
                    for (int k = bound[b]; k < bound[b + 1]; k++)
                    {
                        lo = Math.min(lo, col[k] >> s & 0xFF);
                        hi = Math.max(hi, col[k] >> s & 0xFF);
                    }
                    // Strict >, so on ties the first box and the lowest channel, blue, win.
                    if (hi - lo > range) { range = hi - lo; best = b; shift = s; }
                }
            // The sort is stable, which keeps each box contiguous in col and cnt.
            sort(col, cnt, bound[best], bound[best + 1], shift);
            int total = 0;
            for (int k = bound[best]; k < bound[best + 1]; k++) total += cnt[k];
            int m = bound[best];
            // Moves m on while the pixels up to it are under half the box, stopping so the upper
            // part keeps at least one colour. Counts 1,1,1,5 split after the third colour.
            for (int sum = cnt[m]; 2 * sum < total && m < bound[best + 1] - 2; sum += cnt[m]) m++;
            // Shifts the bounds after best up one slot to make room for the new one.
            System.arraycopy(bound, best + 1, bound, best + 2, count - best);
            bound[best + 1] = m + 1;
        }
        for (int b = 0; b < count; b++)
        {
            int n = 0, r = 0, g = 0, bl = 0;
            for (int k = bound[b]; k < bound[b + 1]; k++)
            {
                n += cnt[k];
                r += (col[k] >> 16 & 0xFF) * cnt[k];
                g += (col[k] >> 8 & 0xFF) * cnt[k];
                bl += (col[k] & 0xFF) * cnt[k];
            }
            // Average weighted by pixel count; n is at least 1 since no box is empty.
            pal[b] = (r / n) << 16 | (g / n) << 8 | bl / n;
        }
        seen.clear();
        // Each distinct colour is searched once, then taken from seen.
        for (i = 0; i < rgb.length; i++)
        {
            Integer c = new Integer(rgb[i] & 0xFFFFFF);
            Integer e = (Integer) seen.get(c);
            if (e == null)
            {
                int best = 0, dbest = Integer.MAX_VALUE;
                for (int k = 0; k < count; k++)
                {
                    int dr = (c.intValue() >> 16 & 0xFF) - (pal[k] >> 16 & 0xFF);
                    int dg = (c.intValue() >> 8 & 0xFF) - (pal[k] >> 8 & 0xFF);
                    int db = (c.intValue() & 0xFF) - (pal[k] & 0xFF);
                    int dd = dr * dr + dg * dg + db * db;
                    // Strict <, so the first of equally near entries wins.
                    if (dd < dbest) { dbest = dd; best = k; }
                }
                e = new Integer(best);
                seen.put(c, e);
            }
            idx[i] = (byte) e.intValue();
        }
        return count;
    }

    // orders col[from..to) and their counts by the channel at shift, counting each value
    private static void sort(int[] col, int[] cnt, int from, int to, int shift)
    {
        // at[v + 1] counts value v; after the prefix sums, at[v] is the first slot for v.
        int[] at = new int[257];
        for (int k = from; k < to; k++) at[(col[k] >> shift & 0xFF) + 1]++;
        for (int v = 0; v < 256; v++) at[v + 1] += at[v];
        int[] c = new int[to - from];
        int[] n = new int[to - from];
        for (int k = from; k < to; k++)
        {
            // Equal values keep their order, so the counting sort is stable.
            int p = at[col[k] >> shift & 0xFF]++;
            c[p] = col[k];
            n[p] = cnt[k];
        }
        System.arraycopy(c, 0, col, from, c.length);
        System.arraycopy(n, 0, cnt, from, n.length);
    }

    // LZW codes, packed from the low bit up, in sub-blocks of at most 255 bytes
    private static int acc, nacc;

    private static void lzw(ByteArrayOutputStream out, byte[] idx, int minBits)
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // With minBits 2: clear 4, end 5, first free code 6, codes starting 3 bits wide.
        int clear = 1 << minBits;
        int bits = minBits + 1;
        int next = clear + 2;
        Hashtable dict = new Hashtable();
        acc = 0;
        nacc = 0;
        code(data, clear, bits);
        // Needs at least one pixel.
        int prefix = idx[0] & 0xFF;
        for (int i = 1; i < idx.length; i++)
        {
            int k = idx[i] & 0xFF;
            // prefix is below 4096 and k below 256, so each pair maps to its own key.
            Integer key = new Integer(prefix << 8 | k);
            Integer found = (Integer) dict.get(key);
            if (found != null)
            {
                prefix = found.intValue();
                continue;
            }
            code(data, prefix, bits);
            // At 4096 entries the table is full: instead of adding, a clear code is sent and the
            // table starts again.
            if (next < 4096)
            {
                // the decoder widens its codes once the entry one below 1 << bits is made
                if (next == 1 << bits) bits++;
                dict.put(key, new Integer(next++));
            }
            else
            {
                code(data, clear, bits);
                dict.clear();
                next = clear + 2;
                bits = minBits + 1;
            }
            // k begins the next string.
            prefix = k;
        }
        code(data, prefix, bits);
        code(data, clear + 1, bits);
        // The last 1 to 7 pending bits go out as a final byte.
        if (nacc > 0) data.write(acc);
        out.write(minBits);
        byte[] b = data.toByteArray();
        // Sub-blocks of at most 255 bytes: 600 bytes go out as 255, 255 and 90, then the 0
        // terminator.
        for (int i = 0; i < b.length; i += 255)
        {
            int len = Math.min(255, b.length - i);
            out.write(len);
            out.write(b, i, len);
        }
        out.write(0);
    }

    private static void code(ByteArrayOutputStream data, int c, int bits)
    {
        // Fewer than 8 bits are pending on entry, so a 12-bit code shifted up to 7 still fits an
        // int.
        acc |= c << nacc;
        nacc += bits;
        while (nacc >= 8)
        {
            data.write(acc & 0xFF);
            acc >>= 8;
            nacc -= 8;
        }
    }

    private static void write_short(ByteArrayOutputStream out, int v)
    {
        out.write(v & 0xFF);
        out.write(v >> 8 & 0xFF);
    }

    private static void write_ascii(ByteArrayOutputStream out, String s)
    {
        byte[] b = s.getBytes();
        out.write(b, 0, b.length);
    }
}
