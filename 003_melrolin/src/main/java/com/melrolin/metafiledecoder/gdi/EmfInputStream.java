package com.melrolin.metafiledecoder.gdi;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Little-endian reader over the bytes of a metafile. Every read counts the bytes it takes off
 * <code>remaining</code> (the bytes left in the current record) and onto <code>position</code>;
 * at the end of the data the reads still count down remaining, give 0 and set <code>endOfFile</code> and
 * <code>endOfStream</code>. The EMF decoder reads its 32-bit fields with readUint16 and its
 * 16-bit header fields with readUint32; the WMF decoder and the bitmap decoder use readUInt16,
 * readInt16, readInt32, readWord and readDWord by their sizes.
 */
public class EmfInputStream extends BufferedInputStream {

	/** Bytes left in the current record. */
	public int remaining;

	/** Bytes read since the last reset of this counter. */
	public int position;

	/** Set once a read reached the end of the data (WMF decoder). */
	public boolean endOfFile;

	/** Set once a read reached the end of the data (EMF decoder). */
	public boolean endOfStream;

	public EmfInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Every byte taken for a value passes through here, so remaining falls even past the end of
	 * the data.
	 */
	private int next() throws IOException {
		int b = super.read();
		remaining--;
		if (b < 0) {
			// Counted all the same, so loops over the rest of a record end.
			endOfFile = true;
			endOfStream = true;
			return 0;
		}
		position++;
		return b;
	}

	/** Reads one byte; -1 at the end of the data. */
	@Override
	public synchronized int read() throws IOException {
		// Unlike next, this reports the end of the data as -1 and counts it off neither remaining
		// nor position.
		int b = super.read();
		if (b < 0) {
			endOfFile = true;
			endOfStream = true;
		} else {
			remaining--;
			position++;
		}
		return b;
	}

	/** Skips bytes without counting them off remaining; at the end of the data it gives 0. */
	@Override
	public synchronized long skip(long n) throws IOException {
		long skipped = super.skip(n);
		// When a skip makes no progress, one byte is read to tell the end of the data from a
		// stall.
		if (skipped <= 0 && n > 0) {
			if (super.read() < 0) {
				endOfFile = true;
				endOfStream = true;
				return 0;
			}
			skipped = 1;
		}
		position += (int) skipped;
		return skipped;
	}

	public final int readUnsignedByte() throws IOException {
		return next();
	}

	public final int readUint8() throws IOException {
		return next();
	}

	public final int readByte() throws IOException {
		return next();
	}

	/** Unsigned 16-bit value. */
	public final int readUInt16() throws IOException {
		int lo = next();
		// Little-endian: bytes 0x34 then 0x12 give 0x1234. Bytes past the end of the data read as
		// 0.
		return lo | (next() << 8);
	}

	/** Signed 16-bit value. */
	public final int readInt16() throws IOException {
		// The cast keeps the sign, so 0xFFFF gives -1.
		return (short) readUInt16();
	}

	/** Signed 32-bit value. */
	public final int readInt32() throws IOException {
		int lo = readUInt16();
		// The low word comes first: words 0x5678 then 0x1234 give 0x12345678.
		return lo | (readUInt16() << 16);
	}

	/** 32-bit value, as the EMF decoder reads its record fields. */
	public final int readUint16() throws IOException {
		return readInt32();
	}

	/** 16-bit value, as the EMF decoder reads the handle count and the reserved word. */
	public final int readUint32() throws IOException {
		return readUInt16();
	}

	public final int readWord() throws IOException {
		return readUInt16();
	}

	public final int readShort() throws IOException {
		return readInt16();
	}

	public final int readDWord() throws IOException {
		return readInt32();
	}

	public final float readFloat() throws IOException {
		// The 32 bits are read as an IEEE 754 single.
		return Float.intBitsToFloat(readInt32());
	}
}
