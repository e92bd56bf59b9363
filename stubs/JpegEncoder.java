/*
 * Stand-in for the J2ME JPEG encoder library that Lib_jpeg was written for; no registry serves it.
 * It runs only on the emulator's JVM: the encoding itself is handed to the JDK's javax.imageio
 * JPEG writer.
 */
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.lcdui.Image;

public class JpegEncoder {

    /**
     * Writes img to os as a JPEG of the given quality, 1 to 100.
     */
    public JpegEncoder(Image img, int quality, OutputStream os) throws IOException {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        bi.setRGB(0, 0, w, h, rgb, 0, w);
        ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        ImageOutputStream ios = ImageIO.createImageOutputStream(os);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(bi, null, null), param);
        ios.flush();
        writer.dispose();
    }
}
