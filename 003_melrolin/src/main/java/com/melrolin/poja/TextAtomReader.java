package com.melrolin.poja;

/**
 * Reads a text atom made of 16-bit characters.
 */
public class TextAtomReader extends ShapeLeaf {

	private StringBuffer text;

	@Override
	public final int readBody(com.melrolin.misc.ChainedInputStream input_) {
		text = new StringBuffer();
		int length_ = header.getLength();
		// The first four bytes are skipped, so the length is counted from there.
		DataReader.readIntLe(input_);
		int code_ = 0;
		boolean ended_ = false;
		// Text ends at the first 0 character; apostrophes are skipped.
		int remaining_ = length_ - 4;
		while (remaining_ > 0) {
			code_ = DataReader.readUnsignedShortLe(input_);
			// Each character is printed while it is read.
			System.out.println((char) code_);
			if (!ended_ && (code_ != 39)) {
				if (code_ == 0) {
					ended_ = true;
				} else {
					text.append((char) code_);
				}
			}
			// The loop steps two bytes at a time, so an odd length reads one short past the
			// record.
			remaining_ = remaining_ - 2;
		}
		return (length_ + 8);
	}

	public final String getText() {
		return text.toString();
	}

}
