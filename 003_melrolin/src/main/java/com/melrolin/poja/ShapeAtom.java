/*
 * Reads a 32-bit shape id and a 32-bit flag word. The id goes to a ShapeContainer through
 * setChildValue. The boolean accessors each test one bit of the flags, and the shape type is the
 * header's instance value.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class ShapeAtom extends ShapeLeaf
{

	private int shapeId;
	private int flags;

    @Override
    public final int readBody(ChainedInputStream in)
	{

		shapeId = DataReader.readIntLe(in);
		flags = DataReader.readIntLe(in);
		// The id is boxed as an Integer and stored under the ShapeContainer.SHAPE_ID key.
		setChildValue(ShapeContainer.class, ShapeContainer.SHAPE_ID, new Integer(shapeId));
		// Returns the body length plus the 8 header bytes.
		return getLength() + 8;

	}

	@Override
	public final void dump()
	{


		// The instance field of the record header carries the shape type.
		System.out.println("shape type " + getInstance());


		System.out.println("m_spid " + shapeId);
		System.out.println("fGroup " + DataReader.extractBit(flags, 0));
		System.out.println("fChild " + DataReader.extractBit(flags, 1));
		System.out.println("fPatriarch " + DataReader.extractBit(flags, 2));
		System.out.println("fDeleted " + DataReader.extractBit(flags, 3));
		System.out.println("fOleShape " + DataReader.extractBit(flags, 4));
		System.out.println("fHaveMaster " + DataReader.extractBit(flags, 5));
		System.out.println("fFlipH " + DataReader.extractBit(flags, 6));
		System.out.println("fFlipV " + DataReader.extractBit(flags, 7));
		System.out.println("fConnector " + DataReader.extractBit(flags, 8));
		System.out.println("fHaveAnchor " + DataReader.extractBit(flags, 9));
		System.out.println("fBackground " + DataReader.extractBit(flags, 10));
		System.out.println("fHaveSpt " + DataReader.extractBit(flags, 11));
	}




    public final boolean isFlipV()
    {
		// The bit numbers match those printed by dump: 7 flip V, 6 flip H, 0 group and 10
		// background.
		return DataReader.testBit(flags, 7);
    };

    public final boolean isFlipH()
    {
		return DataReader.testBit(flags, 6);
    };

    public final boolean isGroup()
    {
		return DataReader.testBit(flags, 0);
    };

    public final boolean isBackground()
    {
		return DataReader.testBit(flags, 10);
    };

    public final int getShapeType()
    {
		return getInstance();
    }


	/**
	 * Bit 3 (fDeleted) is returned as a byte of 0 or 1 rather than a boolean.
	 */
	public final byte getDeletedFlag()
	{
		return DataReader.extractBit(flags,3);
	}




}
