import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class Lib_imloadjsr75
{
    /**
     * The picture in the file at a browsed path such as "/e/p/a.png".
     */
    public static Image loadimage(String path) throws IOException
    {
        FileConnection fc=(FileConnection)Connector.open("file://"+path,Connector.READ);
        try{
            InputStream is=fc.openInputStream();
            Image img=Image.createImage(is);
            is.close();
            return img;
        }finally{
            // Closed in finally, so a decoding error still releases the connection.
            fc.close();
        }
    }
}
