/*
 * Turns a list of integers into bullet settings and renders a numbering prefix. The constructor
 * reads a flag word first, then, by its bits and in this order, a picture value, one skipped
 * value, and a number style and start. Equality, hashing and getNumberPrefix use only the derived
 * fields.
 */
package com.melrolin.poja;

import java.util.List;

import com.melrolin.slides.BulletStyle;

class BulletRecord
{
    /**
     * Raw copy of the list; its first entry is the flag word that every later read depends on.
     */
    int[] values;
    /**
     * 0, 1 or 2 from the flags, with 4 added when a number style and start follow.
     */
    int type;
    
    /**
     * -1 marks a value that the flag word did not supply.
     */
    int picture = -1;
    int numberStyle = -1;
    int numberStart = -1;
    
    /**
     * The raw values array is not compared, so records built from different lists can still be
     * equal.
     */
    @Override
    public final boolean equals(Object o) 
    {
        if (!(o instanceof BulletRecord))
        {
            return false;
        }
        
        BulletRecord anotherBullet = (BulletRecord)o;
        return type == anotherBullet.type &&
            picture == anotherBullet.picture &&
            numberStyle == anotherBullet.numberStyle &&
            numberStart == anotherBullet.numberStart;
    }
    
    @Override
    public final int hashCode()
    {
        // Uses the same four fields as equals, so the two stay consistent; a picture of -1 adds 1
        // << 12 through Math.abs.
        return   type 
               ^ (numberStyle << 4) 
               ^ (numberStart << 8)
               ^ (Math.abs(picture) << 12);
    }
    
    /**
     * @param values List containing Integer objects.
     */
    BulletRecord(List values)
    {
        this.values = new int[values.size()];
        for (int i = 0; i < this.values.length; ++i)
        {
            this.values[i] = ((Integer) values.get(i)).intValue();
        }
        
        // Type 1 needs bit 0x200 and a 1 right after the flags, or one slot further when 0x80 puts
        // a picture first. For example, flags 0x380 with values[2] == 1 gives type 1. An empty
        // list, or too few entries for the set bits, throws an index exception.
        if (((this.values[0] & 0x200) == 0x200) && 
            ((this.values[0 + ((this.values[0] & 0x80) == 0x80 ? 2 : 1)]) == 1))
        {
            type = 1;
        }
        else if ((this.values[0] & 0x80) == 0x80)
        {
            type = 2;
        }
        else
        {
            type = 0;
        }
        
        // Each optional field moves this cursor forward, so the bit checks must stay in this
        // order.
        int i = 1;
        if ((this.values[0] & 0x80) == 0x80)
        {
            picture = this.values[i++];
        }
        
        if ((this.values[0] & 0x200) == 0x200)
        {
            ++i;
        }
        
        // Tracing [0x380, 5, 1, 3, 2] gives picture 5, skips the 1, sets style 3 and start 2, and
        // type becomes 1 | 4 = 5.
        if ((this.values[0] & 0x100) == 0x100)
        {
            numberStyle = this.values[i++];
            numberStart = this.values[i++];
            type |= 4;
        }
        else if (type == 1)
        {
            // Type 1 without explicit numbering gets style 3 and start 1; style 3 falls to the
            // default prefix, the number mark plus a period.
            if (numberStyle == -1)
            {
                numberStyle = 3;
            }
            
            if (numberStart == -1)
            {
                numberStart = 1;
            }
        }
    }
    
    final int getType()
    {
        return type;
    }
    
    final int getPicture()
    {
        return picture;
    }
    
    /**
     * -1 gives an empty prefix, and any style not listed, such as 3 or 10, takes the default.
     */
    final String getNumberPrefix()
    {
        String prefix;
        
        switch (numberStyle)
        {
            case -1:
                prefix = "";
                
                break;

            case 0:
                prefix = BulletStyle.UPPER_LETTER_MARK + ".";
                break;
            
            case 1:
                prefix = BulletStyle.LOWER_LETTER_MARK + ".";
                break;
            
            case 2:
                prefix = BulletStyle.NUMBER_MARK + ")";
                break;
            
            case 4:
                prefix = "(" + BulletStyle.UPPER_ROMAN_MARK + ")";
                break;
            
            case 5:
                prefix = BulletStyle.UPPER_ROMAN_MARK + ")";
                break;
            
            case 6:
                prefix = BulletStyle.UPPER_ROMAN_MARK + ".";
                break;
            
            case 7:
                prefix = BulletStyle.LOWER_ROMAN_MARK + ".";
                break;
            
            case 8:
                prefix = "(" + BulletStyle.UPPER_LETTER_MARK + ")";
                break;
            
            case 9:
                prefix = BulletStyle.UPPER_LETTER_MARK + ")";
                break;
            
            default:
                prefix = BulletStyle.NUMBER_MARK + ".";
                break;
        }
        
        return prefix;
    }
    
    final int getNumberStart()
    {
        return numberStart;
    }

    final void dump()
    {
        System.out.println("\nRecord:");
        System.out.println("type= " + type);
        System.out.println("picture= " + picture);
        System.out.println("number_style= " + numberStyle);
        System.out.println("number_start= " + numberStart);
    }
}
