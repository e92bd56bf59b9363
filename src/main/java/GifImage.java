import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/*
GIF Image Decoder

Use this class to decode static and animated GIF images (GIF87a/GIF89a).
Each decoded frame is converted into an uncompressed PNG and
delivered as a MIDP Image.

*/

public class GifImage {
  /**
   * Disposal codes as returned by getDeliver(), which reads bits 2-3 of the graphic control flags,
   * e.g. flags 0x08 gives ERASE.
   */
  public static final int UNDEFINED = 0;    /* No disposal specified */
  public static final int SAVE      = 1;    /* Save frame after diplay */
  public static final int ERASE     = 2;    /* Erase to background */
  public static final int RESTORE   = 3;    /* Restore saved frame */

  /**
   * Bytes 16-19 (width), 20-23 (height) and 25 (color type) are patched per frame by toImage(), so
   * field offsets here must not move.
   */
  private static final byte[] PNG_HEADER = { (byte)'\211',(byte)'P',(byte)'N',(byte)'G',
                                             (byte)'\r',(byte)'\n',(byte)'\032',(byte)'\n',
                                             // -- IHDR chunk meta data
                                             0, 0, 0, 13,            // 13 bytes
                                             'I','H','D','R',        // chunk marker
                                             0, 0, 0, 0,             // data: 4 bytes width
                                             0, 0, 0, 0,             // data: 4 bytes height
                                             8, 6, 0, 0, 0,          // data: bit depth, colorType (2: RGB, 6: RGB-Alpha), compression, filter, interlace
                                             0, 0, 0, 0,             // IHDR chunk CRC
                                             // -- IDAT chunk meta data
                                             0, 0, 0, 0,             // IDAT data length
                                             'I','D','A','T',        // chunk marker
                                             // -- IDAT chunk data
                                             (byte)'x',(byte)'\234', // begin IDAT data with ZLIB deflate marker
  };

  /**
   * Fixed IEND chunk; its CRC never changes because the chunk has no data.
   */
  private static final byte[] PNG_TRAILER = { // -- IEND chunk
                                              0, 0, 0, 0,             // no data
                                              (byte)'I',(byte)'E',(byte)'N',(byte)'D', // chunk marker
                                              (byte)'\256',(byte)'B',(byte)'`',(byte)'\202', // chunk CRC
  };

  // **************************************************************

  private boolean noCache;       /* No caching of frames                 */
  private byte[] buffer;         /* Buffer                               */
  /**
   * First composited frame, copied back on RESTORE; null until a frame is decoded with caching on.
   */
  private byte[] savedFrame   ;  /* Frame to save after display          */
  /**
   * Running composite, updated after every frame while caching is on.
   */
  private byte[] lastFrame    ;  /* Previous frame                       */
  private byte[] globalColorTable = new byte[3*256];
  private int markPos;           /* Mark position for rewinding          */
  private int pos;               /* Offset in buffer                     */
  private int limit;             /* Limit of data in buffer              */

  private int screenWidth;       /* Full image width                     */
  private int screenHeight;      /* Image height                         */
  private int frameX;            /* X offet of current image             */
  private int frameY;            /* Y offet of current image             */
  private int delay;             /* Animation delay in 0.01 seconds      */
  private int flags;             /* Overall image flags                  */

  private long[] crcTable = new long[0x100];  /* CRC table for PNG conversion */


  /*
      Input handler
      Handles the two different input types; buffer and stream.
  */


  private final int readByte() throws IOException
  {
    // In memory mode input is null, so reading past limit throws and ends the scan.
    if (buffer==null || pos>=limit) {
      if (input==null) throw new IOException();
      int b = input.read();
      if (b<0) throw new IOException();
      return b;
    }
    return buffer[pos++] & 0xFF;
  }


  private final int readShort() throws IOException
  {
    int b = readByte();
    // GIF stores 16-bit values little-endian.
    return b | (readByte()<<8);
  }


  private final void readFully(byte[] buf,int offset,int len) throws IOException
  {
    // input.read may return fewer bytes than asked, so the stream path loops until len is used up.
    if (buffer==null || pos+len>limit) {
      if (input==null) throw new IOException();
      for(;;) {
        int n = input.read(buf,offset,len);
        if (n<0) throw new IOException();
        len -= n;
        if (len<=0) return;
        offset += n;
      }
    }
    System.arraycopy(buffer,pos,buf,offset,len);
    pos += len;
  }


  private final void init(InputStream in,byte[] buf,boolean nocache)
  {
    byte header[] = new byte[6];

    input = in;
    buffer = buf;
    noCache = nocache;
    lastFrame   = null;
    savedFrame  = null;

  // -- Build CRC table

    for (int n=0; n<0x100; n++) {
      long c = n;
      // Standard reflected CRC-32 table as used by PNG chunk checksums.
      for (int k=0; k<8; k++) c = (c & 1) == 0 ? c >> 1 : 0xEDB88320L ^ (c >> 1);
      crcTable[n] = c;
    }

    try {

  // -- Check header

      readFully(header,0,6);
      String h;
      // A wrong signature escapes as IllegalArgumentException from startScan; I/O errors below are
      // caught instead.
      if (!(h=new String(header)).equals("GIF87a") &&
           !h.equals("GIF89a")) {
         closeScan();
         buffer = null;
         input = null;
         throw new IllegalArgumentException("Illegal data format.");
      }

  // -- Read logical screen descriptor

      screenWidth = readShort();
      screenHeight = readShort();
      int packed = readByte();
      readByte();     /* Background color index, unused */
      readByte();     /* Pixel aspect ratio, unused */

  // -- Read global color table

      if ((packed & 0x80) != 0) {
        // Table size is 3*2^(N+1) bytes for N in the low three bits, e.g. N=7 gives 768.
        readFully(globalColorTable,0,3*(1 << ((packed & 0x07)+1)));
      }
      else {
        // Without a global table, entry k gets all three components set to (3k) & 0xFF.
        for(int n=0; n<3*256; n+=3) globalColorTable[n+2] = globalColorTable[n+1] = globalColorTable[n] = (byte)n;
      }
    }
    catch(IOException e) {
      // Nulling both sources makes every later read throw, so nextImage() returns null.
      buffer = null;
      input = null;
      return;
    }


  // -- Mark position of first frame, to allow multiple iterations

    if (input==null) {
      // Marks the first frame so rewind() can replay it; mark(Integer.MAX_VALUE) keeps the whole
      // animation resettable on streams.
      markPos = pos;
    }
    else if (input.markSupported()) {
       input.mark(Integer.MAX_VALUE);
    }
  }



  private GifImage(InputStream in,boolean nocache) /* Create decoder from stream */
  {
    init(in,null,nocache);
  }

  /**
    Initialize a GIF decoder reading from an InputStream.

    @param in  InputStream to read the encoded image from.
    @returns   Image decoder object for getting frames
  */

  public static GifImage startScan(InputStream in)
  {
    return new GifImage(in,false);
  }

  /**
    Initialize a GIF decoder reading from an InputStream.

    @param in       InputStream to read the encoded images from.
    @param nocache  Suppress caching of frames.
    @returns        Image decoder object for getting frames.
  */

  public static GifImage startScan(InputStream in,boolean nocache)
  {
    return new GifImage(in,nocache);
  }



  private GifImage(String resource,boolean nocache)  /* Create decoder from resource */
  {
    // A missing resource gives a null stream, so the header read fails and the decoder comes back
    // empty.
    init(getClass().getResourceAsStream(resource),null,nocache);
  }

  /**
    Initialize a GIF decoder reading from a resource.

    @param resource Name of resource to load image from.
    @returns        Image decoder object for getting frames
  */

  public static GifImage startScan(String resource)
  {
    return new GifImage(resource,false);
  }

  /**
    Initialize a GIF decoder reading from a resource.

    @param resource Name of resource to load image from.
    @param nocache  Suppress caching of frames.
    @returns        Image decoder object for getting frames.
  */

  public static GifImage startScan(String resource,boolean nocache)
  {
    return new GifImage(resource,nocache);
  }



  private GifImage(byte[] buf,int offs,int len,boolean nocache) /* Create decoder from memory image */
  {
    // pos and limit must be set before init(), which reads the header through them.
    pos = offs;
    limit = offs+len;
    init(null,buf,nocache);
  }

  /**
    Initialize a GIF decoder reading from a memory buffer.

    @param buffer   Input buffer having the GIF data
    @param off      Offset of GIF data in buffer
    @param len      Length of GIF data in buffer
    @param nocache  Suppress caching of frames.
    @returns        Image decoder object for getting frames.
  */

  public static GifImage startScan(byte[] buffer,int off,int len,boolean nocache)
  {
    return new GifImage(buffer,off,len,nocache);
  }

  /**
    Initialize a GIF decoder reading from a memory buffer.

    @param buffer   Input buffer having the GIF data
    @param off      Offset of GIF data in buffer
    @param len      Length of GIF data in buffer
    @returns        Image decoder object for getting frames.
  */

  public static GifImage startScan(byte[] buffer,int off,int len)
  {
    return new GifImage(buffer,off,len,false);
  }

  /**
    Initialize a GIF decoder reading from a memory buffer.

    @param buffer   Input buffer having the GIF data
    @param nocache  Suppress caching of frames.
    @returns        Image decoder object for getting frames.
  */

  public static GifImage startScan(byte[] buffer,boolean nocache)
  {
    return new GifImage(buffer,0,buffer.length,nocache);
  }

  /**
    Initialize a GIF decoder reading from a memory buffer.

    @param buffer   Input buffer having the GIF data
    @returns        Image decoder object for getting frames.
  */

  public static GifImage startScan(byte[] buffer)
  {
    return startScan(buffer,false);
  }



  /*
      Write big-endian integer, little-endian short and CRC
  */

  private final void writeInt(byte[] buffer,int offset,int value)
  {
    buffer[offset++] = (byte)(value >> 24);
    buffer[offset++] = (byte)(value >> 16);
    buffer[offset++] = (byte)(value >>  8);
    buffer[offset  ] = (byte)(value);
  }


  private final void writeShort(byte[] buffer,int offset,int value)
  {
    buffer[offset++] = (byte)(value);
    buffer[offset  ] = (byte)(value >>  8);
  }



  /**
   * Computes the CRC over [start,end) and stores it big-endian at end, as PNG requires.
   */
  private final void writeCrc(byte[] buffer,int start,int end)
  {
    long crc = 0xFFFFFFFFL;

    for (int n=start; n<end; n++) {
      crc = crcTable[(int)((crc ^ buffer[n]) & 0xFF)] ^ (crc >> 8);
    }

    crc = ~crc;
    writeInt(buffer,end,(int)crc);
  }


  /*
  ----------------------------------------------------
    GIF -> PNG
  ----------------------------------------------------
  */

  /*
      Construct PNG image from bitmap
  */

  private final Image toImage(byte[] data,int bytesPerPixel,int width,int height)
  {
    byte[] buffer = toPng(data,bytesPerPixel,width,height);
    return Image.createImage(buffer,0,buffer.length);
  }

  /*
      PNG file bytes from bitmap, also used by Lib_png
  */

  final byte[] toPng(byte[] data,int bytesPerPixel,int width,int height)
  {

  // -- Compute size of bitmap data plus PNG meta data

    int lineWidth   = width * bytesPerPixel + 1;
    // Each row carries one extra leading filter byte, e.g. width 10 at 4 bytes per pixel gives
    // lineWidth 41.
    int totalSize   = lineWidth * height;
    // Stored blocks hold whole rows under 32767 bytes, e.g. 32767/41*41 = 32759.
    int blockSize   = 32767 / lineWidth * lineWidth;   /* Each deflate block holds whole lines */
    int blockCount  = (totalSize + blockSize - 1) / blockSize;
    // 2 zlib header bytes, 4 Adler-32 bytes, and 5 bytes (type, LEN, NLEN) per stored block; 10x10
    // RGBA gives 6+410+5 = 421.
    int compressedSize = 6 + totalSize + blockCount * 5;
    // The 2 zlib bytes are already in PNG_HEADER, so +2 here is the 4-byte IDAT CRC minus that
    // overlap.
    byte[] buffer = new byte[PNG_HEADER.length+PNG_TRAILER.length+compressedSize+2];
    System.arraycopy(PNG_HEADER,0,buffer,0,PNG_HEADER.length);

  // -- Insert fields in PNG header

    writeInt(buffer,16,width);
    writeInt(buffer,20,height);
    // Color type 6 (RGBA) for 4 bytes per pixel, otherwise 2 (RGB).
    buffer[25] = (byte)(bytesPerPixel > 3 ? 6 : 2);
    // IHDR CRC covers the chunk type and its 13 data bytes, offsets 12 to 29.
    writeCrc(buffer,12,PNG_HEADER.length-14);

  // -- Insert fields and compute checksums for PNG trailer

    writeInt(buffer,PNG_HEADER.length-10,compressedSize);
    // Adler-32 sums, reduced modulo 65521 only at the end; long keeps them from overflowing first.
    long a = 1;
    long b = 0;

  // -- Compress bitmap into deflate uncompressed mode

    int bufPos = PNG_HEADER.length;
    int count;
    int x = 0;
    int y = 0;
    for(;;) {

  // .. Insert zip block size

      int n;
      if (totalSize>blockSize) {
        n = blockSize;
        // Block header byte 0 marks a non-final stored block; 1 below marks the last one.
        buffer[bufPos++] = 0;
      }
      else {
        buffer[bufPos++] = 1;
        n = totalSize;
      }
      writeShort(buffer,bufPos,n); bufPos += 2;
      // NLEN is the one's complement of LEN.
      writeShort(buffer,bufPos,~n); bufPos += 2;

  // .. Copy bitmap into PNG block and add Adler to checksum
  //    Each line starts with a zero filter byte

      for(count=n; count-->0; ) {
        // x==0 is the filter byte position, always 0 (no filter); data rows have lineWidth-1
        // bytes.
        byte c = x==0 ? 0 : data[y*(lineWidth-1)+x-1];
        buffer[bufPos++] = c;
        a += c&0xFF;
        b += a;
        x++;
        if (x>=lineWidth) {
          x = 0;
          y++;
          if (y>=height) break;
        }
      }
      totalSize -= n;
      if (totalSize<=0) break;
    }

  // -- Write Adler checksum

    writeInt(buffer,bufPos,(int)((a % 0xFFF1) | ((b % 0xFFF1) << 16)));
    bufPos += 4;
    writeCrc(buffer,PNG_HEADER.length-6,bufPos);     // CRC from IDAT marker (4 bytes) and zip marker (2 bytes) on
    bufPos += 4;

  // -- Copy PNG trailer into buffer

    System.arraycopy(PNG_TRAILER,0,buffer,bufPos,PNG_TRAILER.length);

    return buffer;
  }




  /*
  ----------------------------------------------------
    LZW decoder
  ----------------------------------------------------
  */

  private final byte[] growBytes(byte[] src)
  {
  /*
      Grow parameter array
  */
    int n = src.length;
    byte[] buf = new byte[n+4096];
    System.arraycopy(src,0,buf,0,n);
    return buf;
  }

  private final short[] growShorts(short[] src)
  {
  /*
      Grow parameter array
  */
    int n = src.length;
    short[] buf = new short[n+4096];
    System.arraycopy(src,0,buf,0,n);
    return buf;
  }


  /**
   * Decodes one LZW frame into buffer starting at start and returns the number of bits consumed; 0
   * means nothing was read.
   */
  private final int decodeLzw(byte[] compressed,byte[] buffer,int start,short minBitWidth,int frameWidth,int frameHeight,
                        boolean interlaced,int lineWidth,int bytesPerPixel,int transpPixel,byte[] colorTable)
  {
    int offset = start;
    // E.g. minBitWidth 8 gives clear code 256, end code 257, first free entry 258 and 9-bit codes.
    short bitWidth     = (short)(minBitWidth+1);
    short clearValue   = (short)(1 << minBitWidth);
    short terminator   = (short)(clearValue+1);
    short firstFree    = (short)(clearValue+2);  /* First dictionary entry  */

    short prefixUsed   = firstFree;          /* Next unused prefix entry   */
    short lastPrefix   = clearValue;         /* Previous prefix entry      */

    int x = 0, y = 0;
    int decoded = 0;                         /* Number of decoded pixels   */
    long compressedPos = 0;
    int count = frameWidth * frameHeight;    /* Number of pixels to decode */

    byte[] pixelStack = new byte[4097];      /* Expansion stack            */
    int stackSize = 4097;

    byte[]  suffixData = new byte[4096];     /* Suffix tables              */
    short[] prefixData = new short[4096];    /* Prefix -> Current mapping  */
    int suffixSize = 4096;

  // -- Decode LZW data

    while(decoded<count) {
      int stackPos = 0;

  /*
      Read value with variable bitwidth
  */
  
      if (compressed==null || compressedPos+bitWidth > (long)(compressed.length-4)*8L) break;
      // Up to 12 code bits plus 7 bits of offset fit in the 32 bits read little-endian.
      short key = (short)((((long)
                            ((compressed[(int)(compressedPos/8L)+3] & 0xFF) << 24) |
                             ((compressed[(int)(compressedPos/8L)+2] & 0xFF) << 16) |
                             ((compressed[(int)(compressedPos/8L)+1] & 0xFF) <<  8) |
                             ((compressed[(int)(compressedPos/8L)+0] & 0xFF) <<  0) ) >> (compressedPos & 0x7))
                              & ((1 << bitWidth)-1));
      compressedPos += bitWidth;

  /*
      Has an end marker?
  */

      if (key==terminator) {     // End marker
        break;
      }

  /*
      Needs a dictionary reset?
  */

      if (key==clearValue) {
        bitWidth = (short)(minBitWidth+1);
        prefixUsed = firstFree;
        // Setting lastPrefix to the clear code stops the next code from creating a dictionary
        // entry.
        lastPrefix = key;
        continue;
      }

  /*
      This is or looks to be a dictionary key
  */

      if (key>prefixUsed) break;

      short currentPrefix;
      if (key<prefixUsed) {
        currentPrefix = key;
      }
      else {
        // A code equal to the next free entry is defined by this step; expansion starts from the
        // previous code one slot up, and slot 0 takes that code's first pixel.
        stackPos++;                      // Key not yet in dictionary
        currentPrefix = lastPrefix;
      }

  // -- Expand key into pixel stack

      for(; currentPrefix>=firstFree; currentPrefix = prefixData[currentPrefix]) {
        if (stackPos>=stackSize) {
          pixelStack = growBytes(pixelStack);
          stackSize = pixelStack.length;
        }
        pixelStack[stackPos++] = suffixData[currentPrefix];
      }
      if (stackPos>=stackSize) {
        pixelStack = growBytes(pixelStack);
        stackSize = pixelStack.length;
      }
      pixelStack[stackPos++] = (byte)currentPrefix;
      if (key==prefixUsed) pixelStack[0] = (byte)currentPrefix;

      if (lastPrefix!=clearValue && prefixUsed<4096) {

  // -- Create new dictionary entry

        prefixData[prefixUsed] = lastPrefix;
        suffixData[prefixUsed] = (byte)currentPrefix;
        prefixUsed++;

  // -- When needing many prefixes, expand dictionary

        if (prefixUsed>=suffixSize) {
          suffixData = growBytes(suffixData);
          prefixData = growShorts(prefixData);
          suffixSize = suffixData.length;
        }

        // Code width grows when the table fills the current width, capped at 12 bits.
        if (prefixUsed>=(1 << bitWidth) && bitWidth<12) bitWidth++;
      }

      lastPrefix = key;
      // Never writes more pixels than the frame holds.
      if (decoded+stackPos > count) stackPos = count-decoded;

  // -- Write expanded pixels into the frame buffer

      while(stackPos>0) {
        if (x==frameWidth) {
          if (interlaced) {
            // Interlaced rows run in passes 0,8,16.. then 4,12.. then 2,6.. then odd rows; height
            // 10 gives 0,8,4,2,6,1,3,5,7,9, and height 4 gives 0,2,1,3, skipping the empty pass.
            if ((y & 7)==0) {
              y += 8;
              if (y>=frameHeight) y = frameHeight>4 ? 4 : frameHeight>2 ? 2 : 1;
            }
            else if ((y & 3)==0) {
              y += 8;
              if (y>=frameHeight) y = frameHeight>2 ? 2 : 1;
            }
            else if ((y & 1)==0) {
              y += 4;
              if (y>=frameHeight) y = 1;
            }
            else {
               y += 2;
            }
          }
          else {
            y++;
          }
          offset = start+y*lineWidth;
          x = 0;
        }
        int pixel = pixelStack[--stackPos] & 0xFF;
        // Transparent pixels are skipped so the background already in the buffer shows; rows past
        // the frame are dropped.
        if (pixel==transpPixel || y>=frameHeight) {
          offset += bytesPerPixel;
        }
        else {
          buffer[offset++] = colorTable[3*pixel+0];
          buffer[offset++] = colorTable[3*pixel+1];
          buffer[offset++] = colorTable[3*pixel+2];
          // -1 writes alpha 0xFF, fully opaque.
          if (bytesPerPixel>3) buffer[offset++] = -1;
        }
        decoded++; x++;
      }
    }

    return (int)compressedPos;
  }


  public Image nextImage(int skip,boolean nocache)
  {
    byte localColorTable[] = new byte[768];
    int transpPixel = 0;
    // Default flags 8 means disposal ERASE and no transparency, for frames without a graphic
    // control extension.
    flags = 8;

    // A decoder started without caching holds no composite, so a composited frame cannot be
    // served.
    if (noCache && !nocache) throw new IllegalArgumentException("Invalid frame request.");

    for(;;) {
      try {
        int b = readByte();

  // -- Handle extensions

        if (b==0x21) {

  // -- Read image flags

          if (readByte()==0xF9) {
            readByte();                  /* Block size */
            flags = readByte();
            delay = readShort();
            transpPixel = readByte();
            readByte();                  /* Block terminator */
            continue;
          }

  // -- Skip data blocks of other extensions

          int len;
          while((len = readByte())>0) {
            if (buffer==null) {
              input.skip(len);
              continue;
            }
            // In memory mode skipping to or past limit counts as truncated data.
            if ((pos += len)>=limit) throw new IOException();
          }
          continue;
        }
        else if (b==0x3B) {
          // GIF trailer: end of the animation.
          return null;
        }
        else if (b!=0x2C) continue;

  // -- Read image specifications

        int x  = readShort();
        int y  = readShort();
        int width  = readShort();
        int height = readShort();
        int packed = readByte();
        byte colorTable[] = globalColorTable;

  // -- Read local color table, if any

        if ((packed & 0x80) != 0) {
          colorTable = localColorTable;
          readFully(localColorTable,0,3*(1 << ((packed & 0x07)+1)));
        }

  // -- Initiate LZW decoder

        short bitWidth = (short)readByte();
        // Limits the starting code width to 12 bits and keeps the clear and end codes inside the
        // 4096-entry tables.
        if (bitWidth>11) throw new IOException();
        byte[] compressedData = null;
        int limit = 0;

  // -- Read LZW compressed data

        for(;;) {
          int len = readByte();
          if (len<=0) break;
          // Sub-blocks are joined into one array with 4 spare zero bytes for the bit reader.
          byte[] tempData = new byte[limit+len+4];
          if (compressedData!=null) {
            System.arraycopy(compressedData,0,tempData,0,limit);
          }
          compressedData = tempData;
          readFully(compressedData,limit,len);
          limit += len;
        }

        // Without caching, skipped frames need not be decoded; with caching each is decoded to
        // keep the composite right.
        if (--skip>=0 && noCache) continue;

  // -- Compute screen buffer and offsets

        int bytesPerPixel = (flags & 0x01)!=0 ? 4 : 3;
        // A composite keeps the layout of its first frame.
        if (!nocache && savedFrame!=null) bytesPerPixel = savedFrame.length/(screenWidth*screenHeight);
        int frameWidth  = screenWidth;
        int frameHeight = screenHeight;
        frameX = 0;
        frameY = 0;
        int offsetX = x;
        int offsetY = y;
        // Uncached frames are sized to the frame itself and placed via getX()/getY(); cached ones
        // are drawn into the full screen.
        if (nocache) {
          frameWidth = width;
          frameHeight = height;
          offsetX = 0;
          offsetY = 0;
          frameX = x;
          frameY = y;
        }
        if (!nocache && (x+width>screenWidth || y+height>screenHeight)) throw new IOException();
        // Rejects frames whose buffer size would overflow an int.
        if ((long)frameWidth*frameHeight*bytesPerPixel > Integer.MAX_VALUE) throw new IOException();
        int lineWidth = frameWidth*bytesPerPixel;
        byte[] imageBuffer = new byte[frameWidth*frameHeight*bytesPerPixel];

  // -- Re-initiate buffer data with previous frame data
  //    Modes 0 and 2 are pre-initiated in the definition of flags

        if (!nocache && (flags & 0x0C)!=0x08 && savedFrame!=null) {
          // Disposal 1 continues from the last composite, disposal 3 from the first saved frame.
          System.arraycopy((flags & 0x08)==0 ? lastFrame : savedFrame,0,imageBuffer,0,imageBuffer.length);
        }
        else {
          for(int n=imageBuffer.length; n-->0; ) imageBuffer[n] = 0;
        }

  // -- Decode image

        if (decodeLzw(compressedData,imageBuffer,offsetX*bytesPerPixel+lineWidth*offsetY,bitWidth,width,height,
                      (packed & 0x40)!=0,lineWidth,bytesPerPixel,(flags & 0x01)==0 ? -1 : transpPixel,colorTable)==0) return null;

  // -- Keep frames for compositing, unless caching is suppressed

        if (!nocache && savedFrame==null) {
          // The first cached frame becomes the RESTORE target.
          System.arraycopy(imageBuffer,0,savedFrame = new byte[imageBuffer.length],0,imageBuffer.length);
          lastFrame = new byte[imageBuffer.length];
        }
        if (!nocache) System.arraycopy(imageBuffer,0,lastFrame,0,imageBuffer.length);

        // skip was already decremented, so skip=2 decodes two frames silently and returns the
        // third; the next frame's flags start again from the default.
        if (skip>=0) { flags = 8; continue; }

  // -- Build and return next frame

        return toImage(imageBuffer,bytesPerPixel,frameWidth,frameHeight);
      }
      catch(IOException e) {
        return null;
      }
    }
  }

  /**
    Decode the next frame of the animated image.
    The frame will be delivered as a MIDP Image.
    If the end of data is reached, 'null' is returned.
    On error, 'null' is returned too.

    @returns         Image with decoded frame or 'null'
  */

  public Image nextImage(int skip)
  {
    return nextImage(skip,noCache);
  }

  /**
    Decode the next frame of the animated image.
    The frame will be delivered as a MIDP Image.
    If the end of data is reached, 'null' is returned.
    On error, 'null' is returned too.

    @param nocache   Deliver only current frame, not composited result
    @returns         Image with decoded frame or 'null'
  */

  public Image nextImage(boolean nocache)
  {
    return nextImage(0,nocache);
  }

  /**
    Decode the next frame of the animated image.
    The frame will be delivered as a MIDP Image.
    If the end of data is reached, 'null' is returned.
    On error, 'null' is returned too.

    @returns         Image with decoded frame or 'null'
  */

  public Image nextImage()
  {
    return nextImage(0,noCache);
  }



  /**
    Returns X position of last decode frame.
    The frame will be positioned relative to the logical screen and can be
    smaller than the logical screen size.
    Requires 'nextImage()' called before to be valid.

    @returns         X position of last decoded frame
  */

  public int getX()
  {
    return frameX;
  }

  /**
    Returns Y position of last decode frame.
    The frame will be positioned relative to the logical screen and can be
    smaller than the logical screen size.
    Requires 'nextImage()' called before to be valid.

    @returns         Y position of last decoded frame
  */

  public int getY()
  {
    return frameY;
  }



  /**
    Returns delay time of last decode frame.
    Delay is in 10msec units,
    Requires 'nextImage()' called before to be valid.

    @returns         Delay in 10msec units of last decoded frame
  */

  public int getDelay()
  {
    return delay;
  }

  /**
    Returns the deliver mode of the current frame.
    How the GIF89a encoder requests to combine the current frame
    with the old data.
    Requires 'nextImage()' called before to be valid.

    @returns         Deliver mode (UNDEFINED,SAVE,ERASE or RESTORE)
                     of last decoded frame
  */

  public int getDeliver()
  {
    return (flags >> 2) & 3;
  }



  /**
    Check if the rewind function is supported:
    Return true if the input stream supports mark()/reset()
    or if a memory buffer was prepared.

    @returns         True if reset supported
  */

  public boolean rewindSupported()
  {
    // Memory input can always rewind; streams only if they support mark/reset.
    if (input==null) return buffer!=null;
    return input.markSupported();
  }



  /**
    Rewind image data to begin of animation.

    @param nocache   Deliver only current frame, not composited result
    @returns         True is rewinding succeeded
  */

  public boolean rewind(boolean nocache)
  {
    if (buffer==null) {
      if (input==null) return false;
      try {
        input.reset();
      }
      catch(IOException e) {
        return false;
      }
    }
    else {
      pos = markPos;
    }
    // Turning caching off drops both frame copies; turning it back on rebuilds them from the next
    // frame.
    noCache = nocache;
    if (nocache) {
      lastFrame   = null;
      savedFrame  = null;
    }

    // Resets the running composite to the first frame so a replay composites as before.
    if (savedFrame!=null) System.arraycopy(savedFrame,0,lastFrame,0,savedFrame.length);
    return true;
  }

  /**
    Rewind image data to begin of animation.
    Cache state remains the same.

    @returns         True is rewinding succeeded
  */

  public boolean rewind()
  {
    return rewind(noCache);
  }



  /*
  ----------------------------------------------------
    Simple packaging for image conversion:
  
    - Read image from buffer

    All images are converted into a MIDP Image and
    then returned.
  ----------------------------------------------------
  */

  /**
    Simple interface to get an image from buffer.
    The next frame can be requested by setting 'skip' parameter.

    @param buffer    Memory buffer of encoded image
    @param offset    Offset of encoding data in buffer
    @param length    Length of encoded data in buffer
    @param skip      Number of frames to skip
    @param nocache   Suppress caching of frames.
    @returns         Decoded image as MIDP Image
  */

  public static Image getImage(byte[] buffer,int offset,int length,int skip,boolean nocache)
  {
    return startScan(buffer,offset,length,nocache).nextImage(skip,nocache);
  }

  /**
    Simple interface to get an image from buffer.
    The next frame can be requested by setting 'skip' parameter.

    @param buffer    Memory buffer of encoded image
    @param skip      Number of frames to skip
    @param nocache   Suppress caching of frames.
    @returns         Decoded image as MIDP Image
  */

  public static Image getImage(byte[] buffer,int skip,boolean nocache)
  {
    return getImage(buffer,0,buffer.length,skip,nocache);
  }

  /**
    Simple interface to get an image from buffer.
    The next frame can be requested by setting 'skip' parameter.

    @param buffer    Memory buffer of encoded image
    @param offset    Offset of encoding data in buffer
    @param length    Length of encoded data in buffer
    @param skip      Number of frames to skip
    @returns         Decoded image as MIDP Image
  */

  public static Image getImage(byte[] buffer,int offset,int length,int skip)
  {
    return getImage(buffer,offset,length,skip,false);
  }

  /**
    Simple interface to get an image from buffer.
    The next frame can be requested by setting 'skip' parameter.

    @param buffer    Memory buffer of encoded image
    @param skip      Number of frames to skip
    @returns         Decoded image as MIDP Image
  */

  public static Image getImage(byte[] buffer,int skip)
  {
    return getImage(buffer,skip,false);
  }


  private InputStream input;  /* Optional input stream                */


  /**
    Ends the image scan process.
    It will close the input stream.
  */

  public void closeScan()
  {
    // Errors on close are ignored; memory mode has nothing to close.
    if (input!=null) {
      try {
        input.close();
      }
      catch(IOException e) {
      }
    }
  }

}
