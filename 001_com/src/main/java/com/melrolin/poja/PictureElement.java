/*
 * Reads a picture record and keeps its image bytes in memory. readBody derives the format code
 * from the record type and skips a 16- or 32-byte prefix. It then reads either a metafile header
 * with bounds, size, compressed length and compression flag, or a single byte, before copying or
 * inflating the picture bytes into rawData. When a metafile header gives a zero width or height,
 * the size is taken from the data itself. The format tests and getSize read the PageDefaults
 * filled in here, so they need readBody to have run first.
 */
package com.melrolin.poja;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import com.melrolin.misc.ChainedInputStream;

public class PictureElement extends ExtendedRecord implements BaseElement.Source
{
	/**
	 * PageDefaults fields are reused here: wrapMode holds the format code, rotation the expected
	 * data size, depth the compressed length, and backgroundColor and size the bounds and the
	 * stored size.
	 */
	private PageDefaults blip;
    private boolean compressed = false;
    private int dataSize;
    private int dataOffset;
    private byte[] rawData;

    @Override
	public final int getLength()
    {
        // Reports only the picture data length, not the header-inclusive length that readBody
        // returns.
        return dataSize;
    }

    public final boolean isJpeg ()
    {
        return blip.wrapMode == 5;
    }

    public final boolean isPng ()
    {
        return blip.wrapMode == 6;
    }

    public final boolean isWmf ()
    {
        return blip.wrapMode == 3;
    }
    
    public final boolean isEmf()
    {
        return blip.wrapMode == 2;
    }

    public final boolean isPict ()
    {
        return blip.wrapMode == 4;
    }
    
    public final boolean isDib()
    {
    	return blip.wrapMode == 7;
    }
    
    
    public final Dimension getSize()
    {
        int width, height;

         // Bounds with top 10 and bottom 250 give height 240; a zero extent on either axis
         // switches both width and height to the stored size.
         height = Math.abs(Math.round(blip.backgroundColor.bottom -
                blip.backgroundColor.top));
         width = Math.abs(Math.round(blip.backgroundColor.right -
                blip.backgroundColor.left));
        
        if((width < 1) || (height < 1))
        {
            height = blip.size.height;
            width = blip.size.width;
        }
        return new Dimension(width, height);
    }

    /** The blip type: 2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG, 7 DIB. */
    public final int getBlipType()
    {
        return blip == null ? 0 : blip.wrapMode;
    }

    public final byte[] getRawData ()
    {
        return rawData;
    }
    
    @Override
    public final int readBody(ChainedInputStream y)
    {
        int instances = header.getInstance();
        int offset = 16;

        // these instance values carry another 16 header bytes
        if (((instances ^ 0x216) == 1) ||
            ((instances ^ 0x3d4) == 1) ||
            ((instances ^ 0x542) == 1) ||
            ((instances ^ 0x6e0) == 1) ||
            ((instances ^ 0x46a) == 1) ||
            ((instances ^ 0x7a8) == 1))
        {
            offset += 16;
        }

        blip = new PageDefaults();
        // Subtracting -4072 adds 4072, and the byte cast keeps only the low 8 bits of that sum.
        blip.wrapMode = (byte)(header.getType() - -4072);
        
        for (int i = 0; i < offset; i++)
        {
            DataReader.readUnsignedByte(y);
        }

        if(isWmf() || isEmf() ||isPict() )
        {
       		// the uncompressed size is written in the stream
            blip.rotation = DataReader.readIntLe(y); 
            blip.backgroundColor.left = DataReader.readIntLe(y); 
            blip.backgroundColor.top = DataReader.readIntLe(y); 
            blip.backgroundColor.right = DataReader.readIntLe(y); 
            blip.backgroundColor.bottom = DataReader.readIntLe(y); 
            blip.size.width = DataReader.readIntLe(y);  
            blip.size.height = DataReader.readIntLe(y); 
            blip.depth = DataReader.readIntLe(y);  
            blip.alignH = (byte)DataReader.readUnsignedByte(y);
            blip.alignV = (byte)DataReader.readUnsignedByte(y); 

            // An alignH byte of 0 selects inflation of depth bytes instead of a plain copy.
            if(blip.alignH == 0)
                compressed = true;

            // 34 counts the eight 4-byte ints and the two bytes just read.
            dataOffset = offset + 34;
            dataSize = header.getLength() - dataOffset;
        }
        else if(isPng() || isDib() || isJpeg() )
        {
            blip.anchorMode = (byte) DataReader.readUnsignedByte(y);
            // These formats have one extra byte, and their whole remaining length is taken as the
            // data size.
            dataOffset = offset + 1;

            dataSize = header.getLength() - dataOffset;
            blip.rotation = dataSize;
        }

        // Adds the 8-byte record header so that dataOffset counts from the record's start.
        dataOffset += 8;

        // A zero or negative expected size leaves rawData null.
        if(blip.rotation > 0)
        {
            int available = Math.max(dataSize, 0);
            if (compressed)
            {
                Inflater decompressor = new Inflater();
                // A negative compressed length counts as 0 and one beyond the record is capped:
                // depth 5000 with 3000 available reads 3000 bytes.
                int inputSize = Math.min(Math.max(blip.depth, 0), available);
                byte[] tempBuffer =  new byte[inputSize];

                for(int i=0; i<inputSize; i++)
                {
                    tempBuffer[i] = (byte) DataReader.readUnsignedByte(y);
                }

                decompressor.setInput(tempBuffer);

                try
                {
                    rawData = inflateAtMost(decompressor, blip.rotation);
                }
                catch (DataFormatException invalid)
                { 
                    // Input that cannot be inflated is replaced by up to available further bytes
                    // read raw from the stream.
                    rawData = new byte[available];

                    for (int i = 0; i < available; i++)
                    {
                        rawData[i] = (byte) DataReader.readUnsignedByte(y);
                    }
                }
            }
            else
            {
                // The copy stops at the record's remaining bytes, so a stated size of 9000 in a
                // 6000-byte body reads 6000.
                int size = Math.min(blip.rotation, available);
                rawData = new byte[size];
                for ( int i = 0; i < size; i++)
                {
                    rawData[i] = (byte) DataReader.readUnsignedByte(y);
                }
            }
        }

        if((isEmf() || isWmf()|| isPict()) && 
            ((blip.size.height  == 0) || (blip.size.width   == 0) ))
        {
            // EMF data is sized from its header, placeable WMF from its bounds, and anything else
            // by the generic image reader.
            if(isEmf() && isEmfData() )
            {
                blip.size = com.melrolin.metafiledecoder.gdi.EmfDecoder.readEmfSize(new
                ByteArrayInputStream(rawData));
            }
            else if(isWmf() && isWmfData())
            {
                blip.size = com.melrolin.metafiledecoder.gdi.WmfDecoder.readPlaceableBounds(new
                ByteArrayInputStream(rawData));
            }
            else
            {
                blip.size = com.melrolin.common.ImageUtils.readImageSize(rawData);
            }
        }

        return 8 + this.header.getLength();
    }
    
    private static byte[] inflateAtMost (Inflater decompressor, int limit)
        throws DataFormatException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Stops at the limit, at the end of the deflate stream, or when inflate returns 0 because
        // it needs more input or a dictionary; a limit of 10000 reads chunks of 8192 and then
        // 1808.
        while (out.size() < limit && !decompressor.finished())
        {
            int n = decompressor.inflate(chunk, 0,
                    Math.min(chunk.length, limit - out.size()));
            if (n == 0)
            {
                break;
            }
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    public final boolean isWmfData()
    {
        if(isWmf())
        {
            // Only WMF-coded records are checked, and the decoder reads a fresh stream over
            // rawData on each call.
            return com.melrolin.metafiledecoder.gdi.WmfDecoder.isPlaceable(new
            ByteArrayInputStream(rawData));
        }
        else
            return false;
    }
    
    public final boolean isEmfData()
    {
        if(isEmf())
        {
            return com.melrolin.metafiledecoder.gdi.EmfDecoder.isEmfStream(new ByteArrayInputStream(rawData));
        }
        else
        {
            return false;
        }
    }
    
    // releases the raw picture data
    public final void clearRawData()
    {
        rawData = null;
    }

}
