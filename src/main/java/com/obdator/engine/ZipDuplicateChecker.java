/*
 * Opens a file as a ZIP archive and reports whether two central-directory entries outside any
 * folder share a name. The constructor does all the work. It finds the end-of-central-directory
 * record by scanning back from the end of the file, walks each directory entry in turn, and closes
 * the file. Any failure, such as a file that is not a ZIP, a read error or a security check, is
 * swallowed. In that case hasDuplicates() returns false.
 */
package com.obdator.engine;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.zip.ZipException;

class ZipDuplicateChecker
{
  private RandomAccessFile zipFile;
  /**
   * Its 46-byte header buffer and 4-byte scratch buffer are reused for every field and entry read.
   */
  private final ZipEntryReader entryReader = new ZipEntryReader();
  private boolean hasDuplicates = false;
  
  public ZipDuplicateChecker(File f)
  {
    hasDuplicates = false;
    try
    {
      String name = f.getPath();
      SecurityManager sm = System.getSecurityManager();
      if (sm != null) {
        sm.checkRead(name);
      }
      this.zipFile = new RandomAccessFile(name, "r");
      readCentralDirectory();
      close();
    }
    catch (Exception e) {}
  }
  
  public ZipDuplicateChecker(String name)
  {
    this(new File(name));
  }
  
  /**
   * Clamps count to the buffer length, then loops because a single read may return fewer bytes. A
   * read that returns 0 or -1 before the count is met throws EOFException. Returns the number of
   * bytes read.
   */
  private int readFully(InputStream is, byte[] buf, int count)
    throws IOException
  {
    int off = 0;
    if (count > buf.length) {
      count = buf.length;
    }
    while (count > 0)
    {
      int x = is.read(buf, off, count);
      if (x <= 0) {
        throw new EOFException();
      }
      off += x;
      count -= x;
    }
    return off;
  }
  
  /**
   * Combines the four bytes in an int before widening to long. The file pointer ends 4 bytes past
   * off, which readCentralDirectory relies on to continue reading the record.
   */
  private long readIntLE(RandomAccessFile raf, long off)
    throws IOException
  {
    raf.seek(off);
    int b0 = raf.read();
    int b1 = raf.read();
    int b2 = raf.read();
    int b3 = raf.read();
    if (b3 < 0) {
      throw new EOFException("in ZipEntry.readIntLE(RandomAccessFile)");
    }
    return b0 | b1 << 8 | b2 << 16 | b3 << 24;
  }
  
  /**
   * Reads one entry's fixed 46-byte header into reader.header, checks its signature, and takes the
   * name, extra and comment lengths from little-endian pairs at offsets 28, 30 and 32. It then
   * reads the name and skips the two variable fields, leaving the stream at the start of the next
   * entry.
   */
  private String readCentralDirectoryEntry(ZipEntryReader reader, InputStream entryStream, byte[] entryNameBuff)
    throws IOException
  {
    byte[] cdirEntry = reader.header;
    
    readFully(entryStream, cdirEntry, cdirEntry.length);
    
    long sig = 0L;
    sig |= (cdirEntry[0] & 0xFF);
    sig |= (cdirEntry[1] & 0xFF) << 8;
    sig |= (cdirEntry[2] & 0xFF) << 16;
    sig |= cdirEntry[3] << 24 & 0xFFFFFFFFL;
    // central directory file header signature
    if (sig != 33639248L) {
      throw new ZipException("Central Directory Entry not found");
    }
    int nameLength = cdirEntry[28] & 0xFF | (cdirEntry[29] & 0xFF) << 8;
    
    int extraLength = cdirEntry[30] & 0xFF | (cdirEntry[31] & 0xFF) << 8;
    
    int commentLength = cdirEntry[32] & 0xFF | (cdirEntry[33] & 0xFF) << 8;
    
    // A name longer than the buffer gets a larger array for this call only. The caller's 512-byte
    // buffer is unchanged.
    if (nameLength > entryNameBuff.length) {
      entryNameBuff = new byte[nameLength];
    }
    int entryLength = readFully(entryStream, entryNameBuff, nameLength);
    // Both fields are skipped and not read, so only their total length matters for the stream
    // position, not the order they are skipped in.
    if (commentLength > 0) {
      skipFully(entryStream, commentLength);
    }
    if (extraLength > 0) {
      skipFully(entryStream, extraLength);
    }
    return new String(entryNameBuff, 0, entryLength, "UTF-8");
  }
  
  /**
   * Loops because skip may move fewer bytes than asked. A skip that makes no progress, for example
   * at the end of the file, throws EOFException.
   */
  private void skipFully(InputStream is, long count)
    throws IOException
  {
    while (count > 0L)
    {
      long skipped = is.skip(count);
      if (skipped <= 0L) {
        throw new EOFException();
      }
      count -= skipped;
    }
  }
  
  /**
   * Clears the field before closing, inside the file's lock. A read already in progress on that
   * file finishes first, and a second close finds null and does nothing.
   */
  private void close()
    throws IOException
  {
    if (this.zipFile != null)
    {
      RandomAccessFile temp = this.zipFile;
      synchronized (temp)
      {
        this.zipFile = null;
        temp.close();
      }
    }
  }
  
  /**
   * The end record is 22 bytes long at minimum and may be followed by a comment of up to 65535
   * bytes. The scan therefore steps back one byte at a time from length - 22 for at most 65536
   * positions. For example, a 100-byte file checks offsets 78 down to 0.
   */
  private void readCentralDirectory()
    throws IOException
  {
    long scanOffset = this.zipFile.length() - 22L;
    if (scanOffset < 0L) {
      throw new ZipException("too short to be Zip");
    }
    long stopOffset = scanOffset - 65536L;
    if (stopOffset < 0L) {
      stopOffset = 0L;
    }
    do
    {
      // end of central directory signature
      if (readIntLE(this.zipFile, scanOffset) == 101010256L)
      {
        // Starts right after the 4-byte signature, where readIntLE left the file pointer.
        RandomAccessFileInputStream rafs = new RandomAccessFileInputStream(this.zipFile, this.zipFile.getFilePointer());
        
        BufferedInputStream bin = new BufferedInputStream(rafs, 22);
        int diskNumber = this.entryReader.readShortLE(bin);
        
        int diskWithCentralDir = this.entryReader.readShortLE(bin);
        
        int numEntries = this.entryReader.readShortLE(bin);
        
        int totalNumEntries = this.entryReader.readShortLE(bin);
        
        // The central directory size is read only to move past it.
        this.entryReader.readIntLE(bin);
        // Read as an unsigned 32-bit value, so offsets above 2^31 stay positive.
        long centralDirOffset = this.entryReader.readIntLE(bin);
        
        this.entryReader.readShortLE(bin);
        // Only single-disk archives are accepted. The entry counts for this disk and in total must
        // match, and both disk numbers must be 0.
        if ((numEntries != totalNumEntries) || (diskNumber != 0) || (diskWithCentralDir != 0)) {
          throw new ZipException("spanned archives not supported");
        }
        RandomAccessFileInputStream raf = new RandomAccessFileInputStream(this.zipFile, centralDirOffset);
        

        BufferedInputStream entryStream = new BufferedInputStream(raf, 4096);
        byte[] entryNameBuff = new byte[512];
        HashSet<String> entrySet = new HashSet();
        for (int i = 0; i < numEntries; i++)
        {
          String entryName = readCentralDirectoryEntry(this.entryReader, entryStream, entryNameBuff);
          // Names containing "/" are skipped. Two "classes.dex" entries set the flag, but two
          // "a/x" entries do not. The loop still reads every entry after the first duplicate.
          if (((!entryName.contains("/")) && (!entrySet.add(entryName))))
          {
            this.hasDuplicates = true;
          }
        }
        return;
      }
      scanOffset -= 1L;
    } while (scanOffset >= stopOffset);
    throw new ZipException("EOCD not found; not a Zip archive?");
  }
  
  public boolean hasDuplicates()
  {
    return this.hasDuplicates;
  }
  
  /**
   * Closes the file in case the constructor threw before its own close. A Throwable from the
   * superclass finalizer is rethrown wrapped in an AssertionError.
   */
  @Override
  protected void finalize()
    throws IOException
  {
    try
    {
      close();
    }
    finally
    {
      try
      {
        super.finalize();
      }
      catch (Throwable e)
      {
        throw new AssertionError(e);
      }
    }
  }
}
