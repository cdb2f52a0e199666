/*
 * Reads a fixed-layout record body from a ChainedInputStream: a ColorAtom, then little-endian
 * ints, shorts and unsigned bytes. After reading, it registers itself on the nearest
 * ShapeContainer ancestor. The SlideOptions getters expose these fields, either directly or as
 * tests of the flags word. getEffectKind turns flyMethod, and for method 12 also flyDirection,
 * into a code. getDuration and getMaxHeight both switch on that code, so the three methods must
 * agree. getTabStop, isBulleted and isItalic all depend on soundRef and fallbackIndex, and
 * setFallbackIndex fills fallbackIndex from the document's embedded-object table.
 */
package com.melrolin.poja;

import com.melrolin.animation.FrameMath;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.slides.SlideOptions;
import com.melrolin.util.MiscUtils;
import java.util.HashMap;

public class EffectSettings extends ShapeLeaf
    implements SlideOptions
{
    /**
     * Read first from the stream; only dump prints it.
     */
    private ColorAtom dimColor;
    
    protected int flags;

    protected int soundRef;

    protected int delayTime;

    /**
     * Read as an unsigned short, so it is non-negative after readBody; setHidden later keeps the
     * hidden state in its sign.
     */
    protected int orderID;

    protected int slideCount;

    private int buildType;

    private int flyMethod;

    private int flyDirection;

    private int afterEffect;

    private int subEffect;

    private int oleVerb;

    /**
     * A value of -1 means no fallback is set; isBulleted, isItalic and getTabStop test it against
     * zero.
     */
    private int fallbackIndex = -1;

    @Override
    public int readBody(ChainedInputStream di)
    {
        // The offset is captured before anything is read, and the method returns it plus 8 however
        // many bytes the body consumed.
        int _embed_offset = getOffset();

        // Read order must match the layout exactly, because moving any read shifts every later
        // field: a ColorAtom, three ints, two unsigned shorts, six unsigned bytes, then two
        // discarded bytes.
        dimColor   = new ColorAtom(di);

        flags = DataReader.readIntLe(di);

        soundRef    = DataReader.readIntLe(di);

        delayTime = DataReader.readIntLe(di);

        orderID = DataReader.readUnsignedShortLe(di);

        slideCount = DataReader.readUnsignedShortLe(di);

        buildType = DataReader.readUnsignedByte(di);

        flyMethod = DataReader.readUnsignedByte(di);

        flyDirection = DataReader.readUnsignedByte(di);

        afterEffect = DataReader.readUnsignedByte(di);

        subEffect = DataReader.readUnsignedByte(di);

        oleVerb = DataReader.readUnsignedByte(di);

        DataReader.readUnsignedShortLe(di);// skip

        // Registration happens only after every field is read, so the container receives a fully
        // populated instance.
        registerSelf();
        return _embed_offset + 8;
    }

    protected void registerSelf()
    {
        ParentRecord record = findAncestor(ShapeContainer.class);
        // The instanceof test also rejects a null result, so a record with no ShapeContainer
        // ancestor simply stays unregistered.
        if(record instanceof ShapeContainer)
        {
            ((ShapeContainer)record).setAnimationInfo(this);
            return;
        }
    }

    @Override
    public final void dump()
    {
        System.out.println("     m_flags = " + Integer.toHexString(flags) + " = " + Integer.toBinaryString(flags));
        System.out.println("  m_soundRef = " + soundRef);
        System.out.println(" m_delayTime = " + delayTime);
        System.out.println("   m_orderID = " + orderID);
        System.out.println("m_slideCount = " + slideCount);
        System.out.println(" m_buildType = " + buildType);
        System.out.println(" m_flyMethod = " + flyMethod);
        System.out.println(" m_flyDirection = " + flyDirection);
        System.out.println(" m_afterEffect  = " + afterEffect);
        System.out.println(" m_dimColor  = " + dimColor);
        System.out.println(" m_subEffect = " + subEffect);
        System.out.println(" m_oleVerb   = " + oleVerb);
    }

    public final boolean isNotAnimated()
    {
        return !hasFlag(12);
    }

    @Override
    public boolean isShadowed()
    {
        return hasFlag(8);
    }

    @Override
    public boolean isBold()
    {
        // Inverted test: the result is true when flag 2 is absent.
        return !hasFlag(2);
    }

    @Override
    public boolean isUnderlined()
    {
        return hasFlag(6);
    }

    @Override
    public int getMarginLeft()
    {
        // Returns the whole flags word unmasked, so the caller sees every flag bit at once.
        return flags;
    }

    @Override
    public int getDelay()
    {
        // Integer.MAX_VALUE is treated as no delay; for example 2000 stays 2000, while MAX_VALUE
        // becomes 0. Negative values pass through unchanged.
        return delayTime != Integer.MAX_VALUE ? delayTime : 0;
    }

    @Override
    public int getMarginRight()
    {
        return orderID;
    }

    @Override
    public int getMarginBottom()
    {
        return buildType;
    }

    @Override
    public int getLineSpacing()
    {
        return afterEffect;
    }

    @Override
    public int getIndent()
    {
        return subEffect;
    }

    /**
     * Every flag getter goes through this helper, testing the flags word read by readBody.
     */
    private boolean hasFlag(int bit)
    {
        return DataReader.testBit(flags, bit);
    }

    public final boolean isReversed()
    {
        return hasFlag(14);
    }

    @Override
    public boolean isBulleted()
    {
        // Because fallbackIndex starts at -1, a freshly read record with soundRef 0 is not
        // bulleted until setFallbackIndex stores a non-negative id.
        return soundRef > 0 || fallbackIndex >= 0;
    }

    @Override
    public int getTabStop()
    {
        if(soundRef > 0)
        {
            ParentRecord record = getContainer();
            if(record instanceof DocumentContainer)
            {
                DocumentContainer export = (DocumentContainer)record;
                // The table's lookup result is returned as is, without normalising it to -1.
                return export.getEmbeddedObjects().findIdByRefUnsaved(soundRef);
            }
            // A positive soundRef under a parent that is not a DocumentContainer yields -1,
            // even if a fallback index is set.
            return -1;
        } else
        {
            // Any negative fallback, such as -5, is normalised to -1.
            return fallbackIndex < 0 ? -1 : fallbackIndex;
        }
    }

    @Override
    public boolean isItalic()
    {
        // True in exactly the case where getTabStop returns fallbackIndex rather than a soundRef
        // lookup.
        return soundRef <= 0 && fallbackIndex >= 0;
    }

    public final boolean isBuildEnabled()
    {
        // buildType is an unsigned byte, so any nonzero value enables the build.
        return buildType > 0;
    }

    public final void hide()
    {
        setHidden(true);
    }

    public final void setHidden(boolean flag)
    {
        // Hiding flips the sign and unhiding restores it, so 7 becomes -7 and then 7 again. An
        // orderID of 0 stays 0 either way, and getMarginRight returns the signed value.
        orderID = flag ? -Math.abs(orderID) : Math.abs(orderID);
    }

    public final void setFallbackIndex(int slideNumber)
    {
        // fallbackIndex is left unchanged unless the container is a DocumentContainer, it has a
        // progress listener, and the object at slideNumber is a ContentObjectBase.
        ParentRecord record = getContainer();
        if(record instanceof DocumentContainer)
        {
            DocumentContainer export = (DocumentContainer)record;
            ObjectListContainer listener = export.getProgressListener();
            if(listener == null)
                return;
            RecordNode slide = listener.getObject(slideNumber);

            if(slide instanceof ContentObjectBase)
            {
                EmbeddedObjectTable table = export.getEmbeddedObjects();
                int id;
                // A ProcessedStreamSource is resolved through its sound id with
                // findIdByRefUnsaved; other content objects are looked up by slideNumber with
                // findIdByRef.
                if (slide instanceof ProcessedStreamSource)
                    id = table.findIdByRefUnsaved(((ProcessedStreamSource) slide).getSoundInfo().getSoundId());
                else
                    id = table.findIdByRef(slideNumber);
                // The id is stored even when negative, since getTabStop normalises negatives when
                // it reads the field.
                fallbackIndex = id;
            }
        }
    }

    public final int getFallbackIndex()
    {
        return fallbackIndex;
    }

    @Override
    public int getDuration()
    {
        // The result depends on the code from getEffectKind, so both switches must be changed
        // together.
        switch(getEffectKind())
        {
        // The default, 500, covers every code not listed, including the catch-all 1000.
        default:
            return 500;

        case 8: // '\b'
        case 14: // '\016'
            // Code 14 comes from flyMethod 12, so a change to that mapping in getEffectKind also
            // changes which records get 5000.
            return 5000;

        case 11: // '\013'
            return 1000;

        case 15: // '\017'
            // Only the low nibble of flyDirection counts here: flyMethod 14 gives code 15, and a
            // flyDirection of 0x21 has low nibble 1, giving 500.
            switch(flyDirection & 0xf)
            {
            case 0: // '\0'
                return 100;

            case 1: // '\001'
                return 500;
            }
            return 1000;
        }
    }

    @Override
    public int getMaxHeight()
    {
        // Builds a packed value from FrameMath helpers; ORing with 0 has no effect. Codes not
        // listed, such as 1, 2, 11, 14, 15, 16, 39 and 1000, give 0.
        int effectKind = getEffectKind();
        switch(effectKind)
        {
        default:
            return 0;

        case 0: // '\0'
            return 0 | FrameMath.encodeThirdNibble(flyDirection == 0 ? 1 : 2);

        case 3: // '\003'
            return 0 | FrameMath.encodeThirdNibble(flyDirection == 0 ? 2 : 1);

        case 4: // '\004'
            // Unlike most cases, this one compares the whole flyDirection byte without masking, so
            // only exactly 4, 5 or 6 avoid the value 8.
            switch(flyDirection)
            {
            case 5: // '\005'
                return 0 | FrameMath.encodeBottomNibble(6);

            case 6: // '\006'
                return 0 | FrameMath.encodeBottomNibble(7);

            case 4: // '\004'
                return 0 | FrameMath.encodeBottomNibble(5);
            }
            return 0 | FrameMath.encodeBottomNibble(8);

        case 5: // '\005'
            // Example: flyMethod 10 gives code 5, and flyDirection 1 then yields
            // encodeSecondNibble(3).
            switch(flyDirection)
            {
            case 0: // '\0'
                return 0 | FrameMath.encodeSecondNibble(1);

            case 1: // '\001'
                return 0 | FrameMath.encodeSecondNibble(3);

            case 2: // '\002'
                return 0 | FrameMath.encodeSecondNibble(2);
            }
            return 0 | FrameMath.encodeSecondNibble(4);

        case 6: // '\006'
            return 0 | FrameMath.encodeTopNibble(flyDirection == 0 ? 2 : 1);

        case 7: // '\007'
            switch(flyDirection)
            {
            case 0: // '\0'
                return FrameMath.withTopNibble(0 | FrameMath.encodeThirdNibble(1), 2);

            case 1: // '\001'
                return FrameMath.withTopNibble(0 | FrameMath.encodeThirdNibble(1), 1);

            case 2: // '\002'
                return FrameMath.withTopNibble(0 | FrameMath.encodeThirdNibble(2), 2);
            }
            return FrameMath.withTopNibble(0 | FrameMath.encodeThirdNibble(2), 1);

        case 8: // '\b'
            switch(flyDirection & 3)
            {
            case 0: // '\0'
                return 0 | FrameMath.encodeBottomNibble(1);

            case 1: // '\001'
                return 0 | FrameMath.encodeBottomNibble(3);

            case 2: // '\002'
                return 0 | FrameMath.encodeBottomNibble(2);

            case 3: // '\003'
                return 0 | FrameMath.encodeBottomNibble(4);
            }
            return 0;

        case 9: // '\t'
        case 40: // '('
            // The mask with 7 leaves eight possible values, and each one picks bottom-nibble
            // values 1 to 8 in this order: 1, 3, 2, 4, 5, 6, 7, 8.
            switch(flyDirection & 7)
            {
            case 0: // '\0'
                return 0 | FrameMath.encodeBottomNibble(1);

            case 1: // '\001'
                return 0 | FrameMath.encodeBottomNibble(3);

            case 2: // '\002'
                return 0 | FrameMath.encodeBottomNibble(2);

            case 3: // '\003'
                return 0 | FrameMath.encodeBottomNibble(4);

            case 4: // '\004'
                return 0 | FrameMath.encodeBottomNibble(5);

            case 5: // '\005'
                return 0 | FrameMath.encodeBottomNibble(6);

            case 6: // '\006'
                return 0 | FrameMath.encodeBottomNibble(7);

            case 7: // '\007'
                return 0 | FrameMath.encodeBottomNibble(8);
            }
            return 0;

        case 10: // '\n'
            // The inner switches for codes 10, 12 and 17 return through their default on every
            // path, so none of them falls into the next outer case.
            switch(flyDirection & 3)
            {
            default:
                return FrameMath.encodeSecondNibble(4);

            case 0: // '\0'
                return 0 | FrameMath.encodeSecondNibble(2);

            case 1: // '\001'
                return 0 | FrameMath.encodeSecondNibble(3);

            case 2: // '\002'
                return 0 | FrameMath.encodeSecondNibble(1);
            }

        case 12: // '\f'
            switch(flyDirection & 0xf)
            {
            default:
                return 0 | FrameMath.withBottomNibble(FrameMath.encodeThirdNibble(1), 4);

            case 8: // '\b'
                return 0 | FrameMath.withBottomNibble(FrameMath.encodeThirdNibble(1), 3);

            case 7: // '\007'
                return 0 | FrameMath.withBottomNibble(FrameMath.encodeThirdNibble(2), 1);

            case 9: // '\t'
                return 0 | FrameMath.withBottomNibble(FrameMath.encodeThirdNibble(2), 2);

            case 6: // '\006'
                return 0 | FrameMath.withBottomNibble(FrameMath.encodeThirdNibble(2), 9);
            }

        case 13: // '\r'
            switch(flyDirection & 0xf)
            {
            case 2: // '\002'
                return 0 | FrameMath.encodeTopNibble(2);

            case 4: // '\004'
                // When the low nibble is 4, the top and bottom helpers are combined; values other
                // than 2, 4 and 5 fall back to encodeTopNibble(1).
                return 0 | FrameMath.withBottomNibble(FrameMath.encodeTopNibble(1), 9);

            case 5: // '\005'
                return 0 | FrameMath.withBottomNibble(FrameMath.encodeTopNibble(2), 4);
            }
            return 0 | FrameMath.encodeTopNibble(1);

        case 17: // '\021'
            switch(flyDirection & 0xf)
            {
            default:
                return 0 | FrameMath.encodeTopNibble(1);

            case 3: // '\003'
                return 0 | FrameMath.encodeTopNibble(2);
            }
        }
    }

    @Override
    public int getEffectKind()
    {
        // This value is the code consumed by getDuration and getMaxHeight; 1000 is the catch-all
        // for unknown methods.
        switch(flyMethod)
        {
        case 1: // '\001'
        default:
            return 1000;

        case 0: // '\0'
            // flyMethod 0 maps to 16 only when buildType is nonzero; otherwise it joins the
            // catch-all 1000.
            return buildType != 0 ? 16 : 1000;

        case 2: // '\002'
            return 0;

        case 3: // '\003'
            return 1;

        case 5: // '\005'
            return 2;

        case 6: // '\006'
            return 39;

        case 8: // '\b'
            return 3;

        case 9: // '\t'
            return 4;

        case 10: // '\n'
            return 5;

        case 11: // '\013'
            return 6;

        case 12: // '\f'
            // When MiscUtils.isBitSet(flyDirection, 4) holds, the low nibble alone picks the code,
            // and 13 to 15 give 1000; for example a low nibble of 1 gives 17, which getMaxHeight
            // turns into encodeTopNibble(1).
            if(MiscUtils.isBitSet(flyDirection, 4))
            {
                switch(flyDirection & 0xf)
                {
                default:
                    return 1000;

                case 0: // '\0'
                case 2: // '\002'
                case 4: // '\004'
                case 5: // '\005'
                    return 13;

                case 1: // '\001'
                case 3: // '\003'
                    return 17;

                case 6: // '\006'
                case 7: // '\007'
                case 8: // '\b'
                case 9: // '\t'
                case 10: // '\n'
                    return 12;

                case 11: // '\013'
                    return 14;

                case 12: // '\f'
                    return 11;
                }
            }
            // Without that bit, bits 3 and 2 decide: bit 3 set with bit 2 clear gives 10, both set
            // give 8, and bit 3 clear gives 9.
            if(MiscUtils.isBitSet(flyDirection, 3))
                return !MiscUtils.isBitSet(flyDirection, 2) ? 10 : 8;
            else
                return 9;

        case 13: // '\r'
            return 7;

        case 14: // '\016'
            return 15;

        case 17: // '\021'
            return 40;
        }
    }

    @Override
    public int getTrigger()
    {
        // getTrigger and getEffectCategory return 0 whatever was read, and applyProperties ignores
        // its map.
        return 0;
    }

    @Override
    public int getEffectCategory()
    {
        return 0;
    }

    @Override
    public void applyProperties(HashMap hashmap)
    {
    }

    @Override
    public boolean isWrapped()
    {
        return false;
    }

    @Override
    public boolean isHidden()
    {
        return false;
    }
}
