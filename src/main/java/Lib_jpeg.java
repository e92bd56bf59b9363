/*
 * Writes an MIDP Image to a file through a FileConnection, passing the image, quality and output
 * stream to JpegEncoder.
 */
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class Lib_jpeg
{
    public static void saveimage(Image img,int Quality,String FileName){
       FileConnection fc=null;
       OutputStream os=null;
        try{
            fc=(FileConnection)Connector.open("file://"+FileName); //Abrir o arquivo na maquina J3ME
            // Truncating an existing file keeps its old bytes from trailing the new data.
            if(fc.exists())fc.truncate(0);else fc.create(); //Criar o arquivo físico
            os=fc.openDataOutputStream();
            new JpegEncoder(img,Quality,os);
            os.write(new byte[3]);
            os.flush();
        }catch(IOException ex){}
        finally{
            try{if(os!=null)os.close();if(fc!=null)fc.close();}catch(IOException ex){}
        }
    }
}
