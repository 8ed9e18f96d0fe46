/*
 * Reads a RandomAccessFile as an InputStream from a starting offset up to the file length recorded
 * at construction. The stream keeps its own position and seeks to it before every read, locking on
 * the file object, so several streams can read one file in turn.
 */
package com.obdator.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class RandomAccessFileInputStream
  extends InputStream
{
  RandomAccessFile file;
  long position;
  long length;
  
  public RandomAccessFileInputStream(RandomAccessFile file, long offset)
    throws IOException
  {
    this.file = file;
    this.position = offset;
    this.length = file.length();
  }
  
  @Override
  public int available()
  {
    // Returns only 1 or 0, as a flag for "more bytes remain", not a real count.
    return this.position < this.length ? 1 : 0;
  }
  
  @Override
  public int read()
    throws IOException
  {
    byte[] b = new byte[1];
    if (read(b, 0, 1) == 1) {
      return b[0] & 0xFF;
    }
    return -1;
  }
  
  @Override
  public int read(byte[] b, int off, int len)
    throws IOException
  {
    synchronized (this.file)
    {
      this.file.seek(this.position);
      // Clamps the request to the bytes left. At the end, len becomes 0, the file read returns 0,
      // and the method returns -1.
      if (len > this.length - this.position) {
        len = (int)(this.length - this.position);
      }
      int count = this.file.read(b, off, len);
      if (count > 0)
      {
        this.position += count;
        return count;
      }
    }
    return -1;
  }
  
  @Override
  public long skip(long amount)
  {
    // Moves only the stream's own position, capped at the end, without touching the file. For
    // example, with 10 bytes left, skip(50) returns 10.
    if (amount > this.length - this.position) {
      amount = this.length - this.position;
    }
    this.position += amount;
    return amount;
  }
}
