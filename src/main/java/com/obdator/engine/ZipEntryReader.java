/*
 * Reads little-endian unsigned values from an InputStream through a shared 4-byte scratch buffer.
 * It also owns the 46-byte buffer that ZipDuplicateChecker uses for central-directory entry
 * headers.
 */
package com.obdator.engine;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class ZipEntryReader
{
  private byte[] buffer = new byte[4];
  byte[] header = new byte[46];
  
  int readShortLE(InputStream in)
    throws IOException
  {
    // Needs one read call to return exactly 2 bytes; a shorter read, even before the end, throws
    // EOFException. The result ranges from 0 to 65535.
    if (in.read(this.buffer, 0, 2) != 2) {
      throw new EOFException("in ZipEntry.readShortLE(InputStream)");
    }
    int b0 = this.buffer[0] & 0xFF;
    int b1 = this.buffer[1] & 0xFF;
    return b0 | b1 << 8;
  }
  
  long readIntLE(InputStream in)
    throws IOException
  {
    if (in.read(this.buffer, 0, 4) != 4) {
      throw new EOFException("in ZipEntry.readIntLE(InputStream)");
    }
    int b0 = this.buffer[0] & 0xFF;
    int b1 = this.buffer[1] & 0xFF;
    int b2 = this.buffer[2] & 0xFF;
    int b3 = this.buffer[3] & 0xFF;
    // The mask keeps the value unsigned, so the bytes FF FF FF FF give 4294967295 instead of -1.
    return (b0 | b1 << 8 | b2 << 16 | b3 << 24) & 0xFFFFFFFFL;
  }
}
