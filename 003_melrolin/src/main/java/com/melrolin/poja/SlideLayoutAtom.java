/*
 * Reads six little-endian ints (three layout values, master id, notes id, flags) and pushes the
 * master id and flags into the parent record, which must be a Slide.
 */
package com.melrolin.poja;

/**
 * Reads a slide atom with its layout, master id, notes id and flags.
 */
public class SlideLayoutAtom extends ShapeLeaf {

	private int[] layout = new int[3];
	private int masterId;
	private int notesId;
	private int flags;

	@Override
	public final int readBody(com.melrolin.misc.ChainedInputStream input_) {
		// The returned size is the header length plus 8, so the caller moves past the whole record
		// even if its body holds more than the 24 bytes read here.
		int size_ = header.getLength() + 8;
		layout[0] = DataReader.readIntLe(input_);
		layout[1] = DataReader.readIntLe(input_);
		layout[2] = DataReader.readIntLe(input_);
		masterId = DataReader.readIntLe(input_);
		notesId = DataReader.readIntLe(input_);
		flags = DataReader.readIntLe(input_);
		ParentRecord parent = getParentRecord();
		// A PlaceholderRecord parent or a layout type from 2 to 6 counts as a placeholder layout;
		// then the three flag bits stay false and the slide is registered under its reference id.
		boolean placeholderLayout = (parent instanceof PlaceholderRecord)
				|| (layout[0] >= 2 && layout[0] <= 6);
		boolean bit0_ = false;
		boolean bit1_ = false;
		boolean bit2_ = false;
		if (!placeholderLayout) {
			bit0_ = DataReader.testBit(flags, 0);
			bit1_ = DataReader.testBit(flags, 1);
			bit2_ = DataReader.testBit(flags, 2);
		}
		((Slide) parent).setMasterId(masterId);
		((Slide) parent).setFlags(placeholderLayout, bit0_, bit1_, bit2_);
		((Slide) parent).updateLastIndex();
		if (placeholderLayout) {
			((DocumentContainer) container)
					.registerSlide(((Slide) parent).getSlideRefId(),
							(Slide) parent);
		}
		return (size_);
	}

	@Override
	public final void dump() {
		System.out.println("m_layout = " + layout[0] + ", " + layout[1] + ", "
				+ layout[2]);
		System.out.println("m_masterId = " + masterId + "  -->  "
				+ (masterId & 0x7FFFFFFF)); // Top bit removed.
		System.out.println("m_notesId = " + notesId);
		System.out.println("m_flags = 0x" + Integer.toHexString(flags));
	}

	final int getLayoutType() {
		return layout[0];
	}

}
