/*
 * Parses an interactive-info record and exposes it as a text-style, colored action description.
 * readBody reads the fixed fields and maps the first one through the root container's edit chain.
 * For kind 4 it resolves the hyperlink target through resolveSource. It then registers the atom
 * with its InteractiveInfoContainerV4 parent and, outside text boxes, with the nearest PptShape.
 * Later calls fill in what the stream lacks: resolveTarget sets the hyperlink and append indices,
 * setActionTarget supplies the begin and end returned by getWeight and getAlpha, and setColor and
 * setCurrentIndex store values for getColor and getCount.
 */
package com.melrolin.poja;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.util.GeneralUtils;

public class InteractiveInfoAtomV4 extends ExtendedRecord implements com.melrolin.slides.TextStyle,
    com.melrolin.slides.Colored
{
    private int elementType, hyperlinkId;
    private int elementKind;
    private int sourceType = 0;
    private int extraA;
    private int imageIndex;
    private String sourcePathText = null;
    private int styleFlags;
    private int lengthValue;
    private int extraBits;
    /**
     * firstIndex is what getHyperlinkRefId reports, secondIndex only feeds isAppend, and
     * thirdIndex is set by setCurrentIndex for getCount; -1 means not yet set.
     */
    private int firstIndex = -1, secondIndex = -1, thirdIndex = -1;
    private TextInteractiveInfoAtomV4 actionTarget = null;
    private Color fillColor = null;

    @Override
    public final int readBody(ChainedInputStream y)
    {
        long pos = DataReader.readLongValue(y);
        int inlineDataSize = header.getLength();

        elementType = DataReader.readIntCounted(y, this);

        PptFileContainer container;

        // map the element type to an index
        if (elementType > 0)
        {
            container = (PptFileContainer) getRootRecord();
            // A positive first field is looked up in the edit chain, and the id found becomes
            // getHyperlinkRefId's result; zero or negative leaves it at -1.
            firstIndex = container.getEditChain().findIdByRef(elementType);
        }

        hyperlinkId = DataReader.readIntCounted(y, this);

        elementKind = DataReader.readByteCounted(y, this);
        extraA = DataReader.readByteCounted(y, this);
        imageIndex = DataReader.readByteCounted(y, this);
        styleFlags = DataReader.readByteCounted(y, this);
        lengthValue  = DataReader.readByteCounted(y, this);

        // three bytes packed into one value
        extraBits = (byte)DataReader.readByteCounted(y, this) << 16;
        // The first byte read lands highest, so bytes 0x01, 0x02, 0x03 give 0x010203.
        extraBits |= (byte)DataReader.readByteCounted(y, this) << 8;
        extraBits |= (byte)DataReader.readByteCounted(y, this);

        // for a hyperlink, look up its target and resolve it
        if (elementKind == 4)
        {
            // Kind 4 needs the root to be a PptFileContainer; otherwise sourcePathText stays null
            // and getText returns null.
            ParentRecord sibAtOwnLevel = getRootRecord();
            if ((sibAtOwnLevel != null)
                    && (sibAtOwnLevel instanceof PptFileContainer))
            {
                PptFileContainer filerefer = (PptFileContainer)
                    sibAtOwnLevel;
                sourcePathText = filerefer.getHyperlink(hyperlinkId);
                resolveSource();
            }
        }

        // register with the parent record
        ParentRecord parent = parentRecord();
        boolean isShapeBuild = false;
        if (parent instanceof InteractiveInfoContainerV4)
        {
            // Container record instance 0 routes this atom to the shape's build info, and any
            // other instance routes it to the shape's transform build.
            isShapeBuild = 0 ==
                ((InteractiveInfoContainerV4) parent).getRecordInstance();
            ((InteractiveInfoContainerV4) parent).addInteraction(this);
        }
        // Under a text box the element is only registered with the sink, never attached to a
        // shape.
        if (findAncestor(TextBoxV4.class) == null)
        {
            // no text box ancestor: attach to the enclosing shape
            while (!(parent instanceof PptShape)
                    && parent != null)
            {
                // Climbs until a PptShape or the top of the tree; when no shape is found the atom
                // is attached to none.
                parent = parent.parentRecord();
            }

            if (parent != null)
            {
                if (isShapeBuild)
                {
                    ((PptShape) parent).setBuildInfo(this);
                }
                else
                {
                    ((PptShape) parent).setTransformBuild(this);
                }
            }
        }
        // Seeking to the stored start plus the header length leaves the stream at the record's
        // end, however many bytes the fixed fields consumed.
        DataReader.seek(y, pos + inlineDataSize);
        syncIfResized(y);
        return 8 + getLength();
    }

    /**
     *  Classifies a non-URL hyperlink target: a presentation file (2),
     *  a slide reference (1) or another path (3), and normalizes it.
     */
    private void resolveSource ()
    {
        int fsIndex;
        String urlAtLowerCase;

        // Strings that java.net.URL accepts are left untouched with mode 0, as are null and empty
        // ones.
        if (   (sourcePathText != null)
            && !sourcePathText.equals("") && !isUrl(sourcePathText))
        {
            urlAtLowerCase = sourcePathText.toLowerCase();
            // The match is anywhere in the lowercased text, so C:\talks\Deck.PPT is cut to
            // C:\talks\Deck before replaceExtension runs, and mode becomes 2.
            fsIndex = urlAtLowerCase.indexOf(".ppt");
            if (fsIndex > -1)
            {
                sourcePathText = sourcePathText.substring(0, fsIndex);
                sourcePathText = GeneralUtils.replaceExtension(sourcePathText, "");
                sourceType = 2;
            }
            else if (urlAtLowerCase.endsWith(".imp"))
            {
                sourceType = 2;
            }
            else
            {
                // Text with a comma is read as a slide reference: 256,Title parses 256 and, if
                // indexOfSlideId finds it at index 3, becomes "3" with mode 1.
                fsIndex = sourcePathText.indexOf(",");
                if (fsIndex > -1)
                {
                    try
                    {
                        String prefix = sourcePathText.substring(0, fsIndex);
                        // An empty prefix such as ",5", or a container that is not a
                        // PptFileContainer, leaves both text and mode unchanged.
                        if ((container instanceof
                                    PptFileContainer)
                                && (prefix.length() > 0))
                        {
                            fsIndex = Integer.parseInt(prefix);
                            fsIndex = ((PptFileContainer)
                                    container).indexOfSlideId(fsIndex);
                            if (fsIndex > -1)
                            {
                                sourcePathText = Integer.toString(fsIndex);
                                sourceType = 1;
                            }
                            else  // failed
                            {
                                // An unknown slide id clears the target, so getText returns
                                // null and isEnabled can become false.
                                sourcePathText = null;
                            }
                        }
                    } catch (NumberFormatException ignored)
                    {
                        // A non-numeric prefix such as notes,1 falls back to mode 3 as an ordinary
                        // path.
                        sourceType = 3;
                        // strip a DOS drive letter
                        if ((Character.isLetter(urlAtLowerCase.charAt(0)))
                                && (new Character(urlAtLowerCase.charAt(1))
                                    .charValue() == ':'))
                        {
                            sourcePathText =
                                sourcePathText.substring(2);
                        }
                    }
                }
                else
                {
                    sourceType = 3;
                    // strip a DOS drive letter
                    if (urlAtLowerCase.length() > 1
                            && (Character.isLetter(urlAtLowerCase.charAt(0)))
                            && (new Character(urlAtLowerCase.charAt(1))
                                .charValue() == ':'))
                    {
                        sourcePathText = sourcePathText.substring(2);
                    }
                }
            }
        }
    }

    /**
     * Reports whether the java.net.URL constructor accepts the string, turning
     * MalformedURLException into false.
     */
    private boolean isUrl (String sourceName)
    {
        boolean valueUrl = true;
        try
        {
            new URL(sourceName);
        }
        catch(MalformedURLException noURL)
        {
            valueUrl = false;
        }
        return valueUrl;
    }

    public final int getType ()
    {
        return elementKind;
    }

    public final int getSubtype ()
    {
        // only set for kind 3
        int value = 0;
        if (elementKind == 3)
        {
            value = imageIndex;
        }
        return value;
    }

    public final String getText ()
    {
        // only set for kind 4, otherwise null
        String value = null;
        if (elementKind == 4)
        {
            value = sourcePathText;
        }
        return value;
    }

    public final int getMode ()
    {
        // 1 - slide reference, 2 - presentation file, 3 - other path
        return sourceType;
    }

    final void setActionTarget (TextInteractiveInfoAtomV4 head)
    {
        actionTarget = head;
    }

    /**
     * Returns -1 until an action target has been set.
     */
    public final int getWeight ()
    {
        return actionTarget != null? actionTarget.getBegin(): -1;
    }

    public final int getAlpha ()
    {
        // Same -1 default as getWeight, but returns the action target's end.
        return actionTarget != null? actionTarget.getEnd(): -1;
    }

    public final void setColor (Color color)
    {
        fillColor = color;
    }

    public final Color getColor ()
    {
        return fillColor;
    }

    public final boolean isRepeat ()
    {
        // Passes the flags byte and 1 to DataReader.testBit; isEnabled also counts this flag.
        return DataReader.testBit(styleFlags, 1);
    }

    public final int getSoundRef ()
    {
        return elementType;
    }

    public final int getHyperlinkRefId ()
    {
        return firstIndex;
    }

    public final int getCount ()
    {
        return thirdIndex;
    }

    public final boolean isAppend ()
    {
        // True only after resolveTarget found a positive id for an atom whose first field is zero
        // or negative.
        return elementType <= 0 && secondIndex > 0;
    }

    public final boolean isEnabled ()
    {
        // Any one of a target text, a nonzero kind 3 subtype, a positive getSoundRef value or the
        // repeat flag is enough.
        return (this.getText () != null ||
                this.getSubtype () != 0 ||
                this.getSoundRef () > 0||
                this.isRepeat ());
    }

    public final void setCurrentIndex (int value)
    {
        thirdIndex = value;
    }

    /**
     * The parameter shadows the imageIndex field, which stays unchanged; it keys a record in the
     * root's listener settings.
     */
    public final void resolveTarget (int imageIndex)
    {
        ParentRecord sibAtOwnLevel = getRootRecord();
        if (sibAtOwnLevel instanceof PptFileContainer)
        {
            PptFileContainer fileRef =
                (PptFileContainer) sibAtOwnLevel;
            KeyedObjectStore table =
                fileRef.getListenerSettings();
            if (table != null)
            {
                RecordNode imgRef = table.getRecord(imageIndex);
                if (imgRef instanceof ContentObjectBase)
                {
                    EmbeddedObjectTable store = fileRef.getEditChain();
                    // Picture-stream records are looked up by their source's sound id through the
                    // unsaved lookup, and other content objects by the index itself.
                    if (imgRef instanceof ImageStreamElement)
                    {
                        ImageStreamElement imgContainer = (ImageStreamElement) imgRef;
                        secondIndex = store.findIdByRefUnsaved(
                                imgContainer.getSource().getSoundId());
                    }
                    else
                    {
                        secondIndex = store.findIdByRef(imageIndex);
                    }
                    // Both indices get the same id, so getHyperlinkRefId and isAppend reflect it;
                    // nothing changes when the record is missing or is not a ContentObjectBase.
                    firstIndex = secondIndex;
                }
            }
        }
    }
}
