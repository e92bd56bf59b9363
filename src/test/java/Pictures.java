import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Test pictures written into the phone's file system, and files read back. */
class Pictures {

    /** A w x h picture, red growing to the right and green downwards, written as png or jpg by its name. */
    static BufferedImage png(File f, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 128);
        f.getParentFile().mkdirs();
        // The format is the name's last three letters, so only "png" or "jpg" names suit.
        ImageIO.write(img, f.getName().substring(f.getName().length() - 3), f);
        return img;
    }

    static BufferedImage read(File f) throws Exception {
        return ImageIO.read(f);
    }
}
