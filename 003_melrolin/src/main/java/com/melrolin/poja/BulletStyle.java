/*
 * Decodes a list of integers into a bullet description. values[0] is a flag word: bit 128 adds a
 * picture reference, bit 512 adds one skipped value, and bit 256 adds a number style and a start
 * number, always in that order. The constructor walks an index through them, and getBulletText
 * turns numberStyle into a marker with punctuation.
 */
package com.melrolin.poja;

import java.util.List;



class BulletStyle {

	int[] values;

	/**
	 * 0 is plain, 1 is numbered and 2 is bitmapped, as the constructor sets it.
	 */
	int type;
	int pictureRef = -1;
	/**
	 * These defaults stay when flag 256 is absent. Style 3 gives the number mark followed by a
	 * period.
	 */
	int numberStyle = 3;
	int startNumber = 1;

	/**
	 * Every list element must be an Integer. An empty list makes values[0] throw.
	 */
	BulletStyle(List array)
	{
		int i = 0;
        values = new int[array.size()];
		for (i = 0; i < values.length; i++)
		{
			values[i] = ((Integer)array.get(i)).intValue();
		}

		i = 0;

		// Example: for {640, 7, 1}, 640 has bits 512 and 128, so the test reads values[2] = 1 and
		// type becomes 1. Later pictureRef becomes 7.
		if (((values[i] & 512) == 512)
			&&
		    (values[i + ((values[i] & 128) == 128 ? 2 : 1)] == 1))
			type = 1; // number-styled
		else if ((values[i] & 128) == 128)
		{
			type = 2; // bitmapped
		}
		else
		{
			type = 0;
		}


		++i;

		// the flags in values[0] tell which optional values follow
		if ((values[0] & 128) == 128)
		{
			pictureRef = values [i];
			++i;
		}

		if ((values[0] & 512) == 512)
		{
			// The value under flag 512 is only stepped over here, because the type test above
			// already read it.
			++i;
		}

		if ((values[0] & 256) == 256)
		{
			numberStyle = values [i];
			++i;
			startNumber = values [i];
			++i;
		}



	}

	final int getType()
	{
		return type;
	}

	final int getPicture()
	{
		return pictureRef;
	}

	final String getBulletText()
	{
		// Only numbered bullets get text; the other types return an empty string.
		if (getType() != 1) return "";

		String result = "";

		switch(numberStyle)
		{
			case 0:
				result = com.melrolin.slides.BulletStyle.UPPER_LETTER_MARK +".";
			break;

			case 1:
				result = com.melrolin.slides.BulletStyle.LOWER_LETTER_MARK +".";
			break;

			case 3:
				result = com.melrolin.slides.BulletStyle.NUMBER_MARK +".";
			break;

			case 2:
				result = com.melrolin.slides.BulletStyle.NUMBER_MARK +")";
			break;

			case 5:
				result = com.melrolin.slides.BulletStyle.UPPER_ROMAN_MARK +")";
			break;

			case 4:
				result = "(" + com.melrolin.slides.BulletStyle.UPPER_ROMAN_MARK +")";
			break;

			case 6:
				result = com.melrolin.slides.BulletStyle.UPPER_ROMAN_MARK +".";
			break;

			case 7:
				result = com.melrolin.slides.BulletStyle.LOWER_ROMAN_MARK +".";
			break;

			case 8:
				result = "(" + com.melrolin.slides.BulletStyle.UPPER_LETTER_MARK +")";
			break;

			case 9:
				result = com.melrolin.slides.BulletStyle.UPPER_LETTER_MARK +")";
			break;

			// An unknown style gives the same text as style 3.
			default:
				result = com.melrolin.slides.BulletStyle.NUMBER_MARK +".";
		}

		return result;

	}

	final int getStartNumber()
	{
		return startNumber;
	}

	final void dump()
	{
	 	System.out.println("BulletStyle");
	 	System.out.println("type= " + type);
	 	System.out.println("picture= " + pictureRef);
	 	System.out.println("number_style= " + numberStyle);
	 	System.out.println("number_start= " + startNumber);
	}




}
