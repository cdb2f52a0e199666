/*
 * Parses a fixed 16-byte record body into timing, flag, type and index fields, then registers
 * itself with a non-master parent slide. When the root is a PptFileContainer, it also gives the
 * slide its position in the edit chain. The flag bits feed the boolean getters, and the kind and
 * subtype pair is mapped to an instruction code. A separate table code chooses a delay.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class SlideTransitionV4 extends ExtendedRecord {

	private int kind;

	private int tableCode;

	private int subType;

	private int startOffset;

	private int flags;

	/**
	 * Stays at -1 until readBody has run.
	 */
	private int index = -1;

	@Override
	public final int readBody(ChainedInputStream y) {

		// The field order is fixed: int, int, byte, byte, short, short, and a discarded short, 16
		// bytes in all. Reordering these reads shifts every field after the change.
		startOffset = DataReader.readIntLe(y);
		index = DataReader.readIntLe(y);
		subType = DataReader.readUnsignedByte(y);
		kind = DataReader.readUnsignedByte(y);
		flags = DataReader.readShortLe(y);
		tableCode = DataReader.readShortLe(y);
		DataReader.readShortLe(y);
		ParentRecord parent = parentRecord();

		// Only parents that are not MainMasterV4 get the header registered; the cast assumes
		// every other parent is a SlideV4.
		if (!(parent instanceof MainMasterV4)) {
			((SlideV4) parent).setEntry(this);

			// The edit-chain lookup needs the PptFileContainer root, so parents under any other
			// root get the entry but no append order.
			ParentRecord container = getRootRecord();

			if (container instanceof PptFileContainer) {
				int editIndex = ((PptFileContainer) container).getEditChain()
						.findIdByRefUnsaved(index);

				((SlideV4) parent).setAppendOrder(editIndex);
			}
		}

		// Reports the body length plus 8 as the total size. The value does not depend on the 16
		// bytes read above.
		return 8 + header.getLength();
	}

	public final boolean isPrimary() {
		return DataReader.testBit(flags, 8);
	}

	public final boolean isLocked() {
		return DataReader.testBit(flags, 0);
	}

	final boolean isHidden() {
		return DataReader.testBit(flags, 2);
	}

	public final int getAdvanceTime() {
		// Gives startOffset only when bit 10 is set. For example, flags 0x400 returns startOffset
		// and flags 0 returns -1.
		return DataReader.testBit(flags, 10) ? startOffset : -1;
	}

	public final boolean hasOffset() {
		return DataReader.testBit(flags, 10);
	}

	// Maps kind and subtype to an instruction code.
	public final int getOpcode() {
		// The outer switch is on kind and some cases also switch on subtype. For example, kind 4
		// with subtype 3 falls to 29, and kind 13 with subtype 9 reaches the return of 6. Kinds
		// not listed, such as 12, take their code from PresentationConverter.getInfoLevel().
		switch (kind) {
		case 0:
			switch (subType) {
			case 1:
				return -1;

			default:
				return 0;
			}
		case 1:
			return 23;
		case 2:
			if (subType == 0) {
				return 49;
			} else {
				return 37;
			}
		case 3:
			return 25;
		case 4:
			switch (subType) {
			case 0:
				return 32;
			case 1:
				return 34;
			case 2:
				return 33;
			case 4:
				return 35;
			case 5:
				return 36;
			case 6:
				return 30;
			case 7:
				return 31;
			default:
				return 29;
			}
		case 5:
			return 25;
		case 6:
			return -2;
		case 7:
			switch (subType) {
			case 0:
				return 21;

			case 1:
				return 15;

			case 2:
				return 17;

			case 4:
				return 22;

			case 5:
				return 16;

			case 6:
				return 20;

			case 7:
				return 18;
			default:
				return 19;
			}
		case 8:
			if (subType == 0) {
				return 27;
			} else {
				return 28;
			}
		case 9:
		case 10:
			switch (subType) {
			case 0:
				return 2;
			case 1:
			case 4:
			case 5:
				return 4;
			case 2:
				return 1;
			default:
				return 3;
			}
		case 11:
			return (subType == 0) ? 9
					: 10;
		case 13:
			switch (subType) {
			case 0:
				return 7;
			case 1:
				return 8;
			case 2:
				return 5;
			default:

			}
			return 6;

		case 17:
			return 58;
		case 18:
			return 60;
		case 19:
			return 61;
		case 20:
			switch (subType) {
			case 0:
				return 11;
			case 1:
				return 14;
			case 2:
				return 12;
			default:
				return 13;
			}
		case 21:
			return (subType == 1) ? 68
					: 67;
		case 22:
			return 9;

		case 23:
			return 53;
		case 26:
			switch (subType) {
			case 1:
				return 62;
			case 2:
				return 63;
			case 3:
				return 64;
			case 4:
				return 65;
			case 8:
				return 66;
			default:
				return 62;
			}
		case 27:
			return 56;
		default:

			return PresentationConverter.getInfoLevel();
		}
	}

	final int getDelay() {
		// Table codes 7937 and 1 give 750, and codes 7936 and 2 give 1000. Any other code gives
		// 500.
		switch (tableCode) {
		case 7937:
		case 1:
			return 750;

		case 7936:
		case 2:
			return 1000;

		default:
			return 500;
		}
	}

	public final boolean isCompressed() {
		// True only when kind is 4 or 7.
		return (kind == 4) | (kind == 7);
	}

	public final int getIndex2() {

		return index;
	}
}
