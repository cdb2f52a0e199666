/*
 * Decodes a list of Integers into a numbering format, where the first value is a flag word whose
 * 0x80, 0x200 and 0x100 bits say which optional values follow. The constructor derives a type, a
 * level, a format code and a start number, and getNumberFormat maps the format code to a Bullet
 * token pattern. equals and hashCode compare only type, level, formatCode and start, never the raw
 * values.
 */
package com.melrolin.poja;

import java.util.List;

import com.melrolin.slides.Bullet;

class NumberingFormat
{
    int[] values;
    int type;

    int level = -1;
    int formatCode = -1;
    int start = -1;

    @Override
    public final boolean equals( Object other )
    {
        if ( !( other instanceof NumberingFormat ))
        {
            return false;
        }
        NumberingFormat otherFormat = (NumberingFormat) other;
            return this.type == otherFormat.type &&
                level == otherFormat.level &&
                formatCode == otherFormat.formatCode &&
                start == otherFormat.start;
    }

    @Override
    public final int hashCode()
    {
        // The shifts spread the fields over the bits, and abs is applied to level because it
        // defaults to -1.
        return type ^ formatCode << 4 ^ start << 8 ^ Math.abs( level ) << 12;
    }

    NumberingFormat( final List p1 )
    {
        values = new int[p1.size()];
        for ( int v = 0; v < values.length; ++v )
        {
            values[v] = (Integer) p1.get( v );
        }
        // Type 1 needs bit 0x200 and a 1 in the slot after the optional level; flags 0x280 test
        // values[2], while flags 0x200 test values[1].
        if ( ( values[0] & 0x200 ) == 0x200 && values[0 + ( ( values[0] & 0x80 ) == 0x80 ? 2 : 1 )] == 1 )
        {
            type = 1;
        }
        else if ( ( values[0] & 0x80 ) == 0x80 )
        {
            type = 2;
        }
        else
        {
            type = 0;
        }
        int i = 1;
        if ( ( values[0] & 0x80 ) == 0x80 )
        {
            level = values[i++];
        }
        // The 0x200 slot was read only for the type test, so it is skipped here.
        if ( ( values[0] & 0x200 ) == 0x200 )
        {
            ++i;
        }
        // Bit 0x100 adds a format code and a start and sets type bit 0x4; without it, type 1 falls
        // back to format 3 and start 1.
        if ( ( values[0] & 0x100 ) == 0x100 )
        {
            formatCode = values[i++];
            start = values[i++];
            type |= 0x4;
        }
        else if ( type == 1 )
        {
            if ( formatCode == -1 )
            {
                formatCode = 3;
            }
            if ( start == -1 )
            {
                start = 1;
            }
        }
    }

    final int getType() { return type; }

    final int getLevel() { return level; }

    final String getNumberFormat()
    {
        if ( formatCode == -1 )
        {
            return "";
        }

        String answer;

        switch ( formatCode )
        {
        // Code 3 and any unlisted code fall through to the default page-number-dot pattern.
        default:
            answer = Bullet.PAGE_NUMBER_TOKEN + ".";
            break;
        case 0x00:
            answer = Bullet.FIRST_LETTER_TOKEN + ".";
            break;
        case 0x01:
            answer = Bullet.SECOND_LETTER_TOKEN + ".";
            break;
        case 0x02:
            answer = Bullet.PAGE_NUMBER_TOKEN + ")";
            break;
        case 0x04:
            answer = "(" + Bullet.UPPER_NUMERAL_TOKEN + ")";
            break;
        case 0x05:
            answer = Bullet.UPPER_NUMERAL_TOKEN + ")";
            break;
        case 0x06:
            answer = Bullet.UPPER_NUMERAL_TOKEN + ".";
            break;
        case 0x07:
            answer = Bullet.LOWER_NUMERAL_TOKEN + ".";
            break;
        case 0x08:
            answer = "(" + Bullet.FIRST_LETTER_TOKEN + ")";
            break;
            case 0x09:
                answer = Bullet.FIRST_LETTER_TOKEN + ")";
                break;
        }

        return answer;
    }

    final int getStart() { return start; }

}
