/*
 * Turns an MIDP Image into text through the Image's own toString result.
 */
import javax.microedition.lcdui.Image;

public class Lib_imtostr
{
  public static String imagetostring(Image img)
  {
    return img.toString();
  }
}
