/*
 * Reads and writes bytes through a RandomAccessFile when open gets a file name, or through a
 * growable in-memory buffer when it gets null. Every method checks file first, so buffer, position
 * and length matter only in memory mode, where toByteArray copies out the written bytes.
 */
package com.melrolin.misc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** supports the use of byte array instead of a file */
public class FileByteStream extends InputStream {
	/**
	 * In memory mode, length counts the valid bytes and position is the next index read or
	 * written.
	 */
	int length, position;
	public byte[] buffer;
	RandomAccessFile file;

	public final void close ()  throws IOException {
		if (file != null) {
			file.close();
			file = null;
		}
	}

	public final long getPosition ()  throws IOException {
		return (file != null)  ?  file.getFilePointer()  :  position;
	}  

	public final void open (String tmpfile)  throws FileNotFoundException {
		if (tmpfile != null) {
			buffer = null;  file = new RandomAccessFile(tmpfile, "rw");
		} else {
			// A buffer left from an earlier in-memory use is kept and reused, and only position
			// and length are reset.
			if (buffer == null) {
				buffer = new byte[1024 * 32];
			}
			position = 0;
			length = 0;
			file = null;
		}
	}

	public final int read ()  throws IOException {
		if (file != null)  return file.read();
		// Masking gives 0..255, so a stored byte of -1 is not mistaken for the end of data.
		return (position < length)  ?  (buffer[position++] & 0xFF)  :  -1;
	}  

	public final void seek (long fileOffset)  throws IOException {
		if (file != null)  file.seek(fileOffset);
		else  position = (int)fileOffset;
	}

	public final void setLength (long maxlength)  throws IOException {
		if (file != null)  file.setLength(maxlength);
		else {
			if (maxlength > buffer.length) {  //does the buffer need to grow?
				byte[] bb = new byte[(int)maxlength];
				System.arraycopy(buffer, 0, bb, 0, buffer.length);
				buffer = bb;
			}
			length = (int)maxlength;
		}
	}

	public final byte[] toByteArray () {
		if (file != null)  return null;

		byte[] array = new byte[length];
		System.arraycopy(buffer, 0, array, 0, length);
		return array;  
	}

	public FileByteStream (String tmpfile)  throws FileNotFoundException {
		open(tmpfile);
	}

	public final void writeByte (int b)  throws IOException  {
		if (file != null)  {  file.write(b);  return;  }

		int capacity = buffer.length;
		int next = ++position;
		// Trace: with 32768 bytes and position 32767, next becomes 32768, the buffer grows to
		// 65536 bytes, and the byte goes at index 32767.
		if (next >= capacity) {  //does the buffer need to grow?
			byte[] bb = new byte[position + 1024 * 32];
			System.arraycopy(buffer, 0, bb, 0, capacity);
			buffer = bb;
		}
		buffer[position - 1] = (byte) b;
		// Writing after a seek back leaves length alone, and only writing past the end extends it.
		if (position > length)  length = position;
	}

	public final void writeBytes (byte[] buf)  throws IOException {
		writeRange(buf, 0, buf.length);
	}

	public final void writeRange (byte[] buf, int offset, int length)  throws IOException {  
		if (file != null)  {
			file.write(buf, offset, length);
			return;
		}

		while (length-- > 0)  writeByte(buf[offset++]);
	}
}
