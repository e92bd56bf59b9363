import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class Lib_jsr75ex {

    /**
     * Listing made by the latest findfirst; findnext and no_files read from it, so both throw
     * NullPointerException if findfirst has never run.
     */
    static  private Enumeration fileenum;
    static  private FileConnection fcfenum;
    static private String firstName;
    /**
     * Opened from fcrw on the first read and reset to null by file_close, so each file_open gets a
     * fresh stream.
     */
    static private DataInputStream input;
    static private DataOutputStream output;
    static private FileConnection fcrw;

    /**
     * Target of open and the single-query methods; null after a failed open or a successful close,
     * which is what the callers test.
     */
    static private FileConnection connection;

    Lib_jsr75ex() {
    }

    /**
     * Only IOException is caught, so calling this while connection is null throws
     * NullPointerException; if close fails, connection keeps its old value.
     */
    public static void close() {
        try {
            connection.close();
            connection = null;
        } catch (IOException e) {
        }
    }

    public static void open(int mode, String path) {
        try {
            connection = (FileConnection) Connector.open("file:///" + path, mode);
        } catch (IOException e) {
            connection = null;
        }
    }
    public static void open(String path) {
        open(Connector.READ, path);
    }

    /**
     * Returns 0 while the listing from findfirst still has names left and 1 once it is used up.
     */
    public static int no_files() {
        if (fileenum.hasMoreElements()) return 0;
        return 1;
    }

    /**
     * Lists the directory at path and returns its first entry; returns "" for an empty directory
     * and on IOException. The listing is kept for findnext and no_files.
     */
    public static String findfirst(String path){
        try {
            fcfenum = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            // The listing is taken before the connection is closed; later calls keep reading
            // fileenum.
            fileenum = fcfenum.list();
            fcfenum.close();
                // An empty directory yields "", the same value findnext and get_names use to mean
                // no more names.
                firstName = fileenum.hasMoreElements() ? (String) fileenum.nextElement() : "";
        } catch (IOException ioe) {
              return "";
        }
        return firstName;
    }

    public static String findnext() {
        if (fileenum.hasMoreElements()) {
            return (String) fileenum.nextElement();
        } else return "";
    }

    /**
     * Returns 0 only when mkdir throws; a directory that already exists is left alone and gives 1.
     * READ_WRITE mode is needed for mkdir.
     */
    public static int mkdir(String path) {
        open(Connector.READ_WRITE, path);
        if (connection != null) {
            if (!connection.exists()) {
                try {
                    connection.mkdir();
                } catch (IOException e) {
                    close();
                    return 0;
                }
            }
            close();
        }
        return 1;
    }
 // Use to test if the path is a directory or not.
 // Return : 0, 1
    public static int is_directory(String path){
        int isdir=0;
        FileConnection f;
        try {
            // READ mode is enough for isDirectory; the connection is closed before the result is
            // returned.
            f = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            if (f.isDirectory()) isdir=1;
            else isdir=0;
            f.close();
            return isdir;
         }catch (IOException e) {
           // Some problem with accessing the file.
           return 0;
         }
     }
    /**
     * directorySize(true) counts files in subdirectories too. The long is narrowed to int, so only
     * its low 32 bits reach the caller; any failure gives 0.
     */
    public static int directory_size(String path) {
        long size = 0;
        open(path);
        if (connection != null) {
            try {
                size = connection.directorySize(true);
            } catch (IOException e) {
                close();
                return 0;
            }
            close();
        }
        return (int) size;
    }

    /**
     * Same pattern as directory_size but with fileSize; a path that cannot be opened or sized
     * gives 0.
     */
    public static int file_size(String path) {
        long size = 0;
        open(path);
        if (connection != null) {
            try {
                size = connection.fileSize();
            } catch (IOException e) {
                close();
                return 0;
            }
            close();
        }
        return (int) size;
    }

    /**
     * availableSize, totalSize and usedSize declare no IOException, so these three methods have no
     * try block; a failed open gives 0.
     */
    public static int available_size(String path) {
        long size = 0;
        open(path);
        if (connection != null) {
            size = connection.availableSize();
            close();
        }
        return (int) size;
    }

    public static int total_size(String path) {
        long size = 0;
        open(path);
        if (connection != null) {
            size = connection.totalSize();
            close();
        }
        return (int) size;
    }

    public static int used_size(String path) {
        long size = 0;
        open(path);
        if (connection != null) {
            size = connection.usedSize();
            close();
        }
        return (int) size;
    }

    /**
     * 1 only when the path opened and canRead is true; a failed open counts as not readable, and
     * can_write and is_hidden follow the same rule.
     */
    public static int can_read(String path) {
        boolean canRead = false;
        open(path);
        if (connection != null) {
            canRead = connection.canRead();
            close();
        }
        if (canRead)
            return 1;
        else
            return 0;
    }

    public static int can_write(String path) {
        boolean canWrite = false;
        open(path);
        if (connection != null) {
            canWrite = connection.canWrite();
            close();
        }
        if (canWrite)
            return 1;
        else
            return 0;
    }

    public static int is_hidden(String path) {
        boolean isHidden = false;
        open(path);
        if (connection != null) {
            isHidden = connection.isHidden();
            close();
        }
        if (isHidden)
            return 1;
        else
            return 0;
    }
    /**
     * rpath goes to FileConnection.rename, which takes a new name within the same directory, not a
     * full path; 0 when the open or the rename fails.
     */
    public static int rename(String path,String rpath) {
        open(Connector.READ_WRITE,path);
        if (connection != null) {
           try{
             connection.rename(rpath);
           } catch (IOException e){return 0;}
            close();
        } else return 0;
        return 1;
    }
    /**
     * Only hide == 1 sets the hidden attribute; any other value clears it. Failures are ignored.
     */
    public static void set_hidden(String path,int hide) {
        boolean _hide=false;
        open(Connector.READ_WRITE, path);
        if (hide==1) _hide=true;
        if (connection != null) {
            try{
              connection.setHidden(_hide);
            } catch (IOException e){ }
            close();
        }
    }

    /**
     * Reads the whole file into one array sized by fileSize and maps each byte to a char,
     * returning "" on any IOException; the finally block closes the stream and then the
     * connection.
     */
    public static String file_read(String path){
        FileConnection fc=null;
        byte[] b;
        int i=0,k=0;
        int size=0;
        DataInputStream d=null;
        StringBuffer reduced_string_buffer = new StringBuffer();
        try {
          // The one-argument Connector.open uses READ_WRITE mode.
          fc = (FileConnection) Connector.open("file:///"+path);
          size = (int) fc.fileSize();
          b = new byte[size];
          d = fc.openDataInputStream();
          d.readFully(b,0,size);
          // Windows-1251 bytes to Unicode
          for (i=0;i<size;i++){
           // Bytes 0 to 127 keep their value; other bytes map into the 0x400 block, e.g. 0xC0 is
           // -64, -64 & 0x7f = 64, 64 - 48 = 16 and 1024 | 16 = 1040.
           if(b[i]>=0) k=b[i];
           else if(b[i]==-88) k=1025;// 0xA8-"Ё"
           else if(b[i]==-72) k=1105;// 0xB8-"ё"
           else  k=1024 | ((b[i]&0x7f)-48);
             reduced_string_buffer.append((char)k);
          }
       } catch (IOException e) {
          // Some problem with accessing the file or getting its size.
          // Abort the reading operation.
          return "";
       } finally {
          try { if (d!=null) d.close(); if (fc!=null) fc.close(); } catch (IOException e) {}
       }
       return reduced_string_buffer.toString();
    }

    /**
     * Creates the file if it is missing, writes one byte per char of Content and drops any
     * IOException; the finally block closes the stream, then the connection.
     */
    public static void file_write(String path,String Content) {
      DataOutputStream d=null;
      FileConnection fc=null;
      try {
        fc = (FileConnection) Connector.open("file:///"+path);
        if ( !fc.exists() ) fc.create();
        d = fc.openDataOutputStream();
        byte[] b = new byte[Content.length()];
        // Unicode to Windows-1251 bytes
        for (int j=0;j<b.length;j++){
         char ch=Content.charAt(j);
         // This is the reverse of file_read's mapping: for example, 1040 - 848 = 192, which is
         // 0xC0; 'Ё' and 'ё' stand apart, at 0xA8 and 0xB8.
         if(ch=='\u0401') b[j]=(byte)0xA8;
         else if(ch=='\u0451') b[j]=(byte)0xB8;
         else if(ch>'\u00ff') b[j]=(byte)(ch-848);
         else b[j]=(byte)ch;
        }
        d.write(b,0,b.length);
        d.flush();
      } catch (IOException e) {
          // Some problem file creating or getting it to write.
          // Abort the writing operation.
       } finally {
          try { if (d!=null) d.close(); if (fc!=null) fc.close(); } catch (IOException e) {}
       }
    }
// No feedback.
    public static void delete_file(String path) {
       try {
          open(Connector.READ_WRITE, path);
          if (connection == null) return;
          connection.delete();
          close();
        } catch (IOException e) {
           // Some problem accessing the file.
           // Abort the deleting operation.
           close();
	 }
     }
    /**
     * Keeps the connection in fcrw for file_read_byte, file_read_string and file_close; 1 when
     * opened, 0 on IOException. A second call replaces fcrw, so one file is read at a time.
     */
    public static int file_open(String path){
        try {
          fcrw = (FileConnection) Connector.open("file:///"+path );
          return 1;
        } catch (IOException ioe){
         return 0;
       }
    }
    /**
     * Returns the next byte as 0 to 255, or -1 at end of file; the stream is opened on first use,
     * so file_open must have succeeded.
     */
    public static int file_read_byte() throws IOException{
        if (Lib_jsr75ex.input==null) Lib_jsr75ex.input=fcrw.openDataInputStream();
        return Lib_jsr75ex.input.read();
    }

    // Reads up to the next '\n' or the end of the file.
    public static String file_read_string() throws IOException{
        int c=0;
        if (Lib_jsr75ex.input==null) Lib_jsr75ex.input=fcrw.openDataInputStream();
        // The '\n' is consumed but not kept, and each byte becomes one char with no code page
        // mapping: "ab\r\n" gives "ab\r". At end of file it returns what was read, "" when nothing
        // was.
        StringBuffer buf = new StringBuffer();
        while ((c = Lib_jsr75ex.input.read()) != 10 && c != -1) buf.append((char)c);
        return buf.toString();
    }

    /**
     * Closes input, flushes and closes output, then closes fcrw; an IOException skips the
     * remaining steps and returns 0.
     */
    public  static int file_close(){
       try {
        if (Lib_jsr75ex.input!=null) Lib_jsr75ex.input.close();
        Lib_jsr75ex.input=null;
        if (Lib_jsr75ex.output!=null) Lib_jsr75ex.output.flush();
        if (Lib_jsr75ex.output!=null) Lib_jsr75ex.output.close();
        Lib_jsr75ex.output=null;
        fcrw.close();
        return 1;
      } catch (IOException ioe){
       return 0;
      }
   }

    /**
     * Each root from FileSystemRegistry is followed by '|', so roots "C:/" and "E:/" give
     * "C:/|E:/|"; any exception gives "".
     */
    public static String get_roots() {
        StringBuffer buf = new StringBuffer();
        try {
            Enumeration roots = FileSystemRegistry.listRoots();
            while (roots.hasMoreElements()) {
                buf.append( (String) roots.nextElement()).append('|');
            }
        } catch (Exception err) {
            return "";
        }
        return buf.toString();
    }
    /**
     * The folder's subfolders (names ending in '/') or its files, each name followed by '|' as in
     * get_roots.
     */
    public static String get_dirs(String path) {
        return get_names(path, true);
    }

    public static String get_files(String path) {
        return get_names(path, false);
    }

    /**
     * Walks findfirst and findnext, so it replaces the listing state they share. Entries ending in
     * '/' are directories: for entries "a.png" and "sub/", dirs gives "sub/|" and files gives
     * "a.png|". The walk stops at the first empty name.
     */
    private static String get_names(String path, boolean dirs) {
        StringBuffer buf = new StringBuffer();
        for (String name = findfirst(path); name.length() > 0; name = findnext()) {
            if (name.endsWith("/") == dirs) buf.append(name).append('|');
        }
        return buf.toString();
    }

    /**
     * Writes data to the file at url, creating it or replacing what it held; returns 1 when
     * written, 0 when it can't be.
     */
    public static int write_bytes(String url, byte[] data) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(url);
            if (fc.exists()) fc.truncate(0);
            else fc.create();
            OutputStream os = fc.openOutputStream();
            os.write(data);
            os.close();
            fc.close();
            return 1;
        } catch (IOException e) {
            try { if (fc != null) fc.close(); } catch (IOException x) {}
            return 0;
        }
    }
//Test if file exists
    public static int file_exists(String path) {
        open(Connector.READ_WRITE, path);
        int retval=0;
        if (connection!=null){
            if(connection.exists()) retval=1;
            close();
        }
        return retval;
    }
} //end of Lib_jsr75ex Class
