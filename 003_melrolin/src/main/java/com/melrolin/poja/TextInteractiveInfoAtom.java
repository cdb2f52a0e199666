/*
 * Reads two little-endian ints, begin and end, from the record body and reports the header length
 * plus 8 as the bytes consumed.
 */
package com.melrolin.poja;

/**
 * Reads a record with a begin and an end value that is linked to an
 * interactive info atom.
 */
public class TextInteractiveInfoAtom extends ShapeLeaf {

	private int begin;
	private int end;
	private InteractiveInfoAtom interactiveInfo = null;

	@Override
	public final int readBody(com.melrolin.misc.ChainedInputStream input_) {
		int size_ = header.getLength() + 8;
		begin = DataReader.readIntLe(input_);
		end = DataReader.readIntLe(input_);
		return size_;
	}

	@Override
	public final void dump() {
		System.out.println("m_begin = " + begin);
		System.out.println("m_end = " + end);
		System.out.println("m_interactiveInfoAtom = " + interactiveInfo);
	}

	/**
	 * Links both ways, making this record the info atom's action target; a null argument throws.
	 */
	public final void setInteractiveInfo(
			InteractiveInfoAtom interactiveInfo_) {
		interactiveInfo = interactiveInfo_;
		interactiveInfo_.setActionTarget(this);
	}

	public final InteractiveInfoAtom getInteractiveInfo() {
		return interactiveInfo;
	}

	final int getBegin() {
		return begin;
	}

	final int getEnd() {
		return end;
	}

	/**
	 * Empty means the record instance value is 0.
	 */
	final boolean isEmpty() {
		return getRecordInstance() == 0;
	}

}
