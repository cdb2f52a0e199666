package com.melrolin.misc;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a stream stored as a chain of blocks in a file, following the
 * block allocation table to find each next block.
 */
public class ChainedInputStream extends InputStream {
    /*
     * package protected
     */
    RandomAccessFile file = null;
    ChainedInputStream parent = null;
    String name;
    int[] miniFat = null;
    int miniSize = 0;
    int startBlock = 0;

    /**
     * package protected
     */
    long length = 0;

    /**
     * package protected
     */
    byte[] buffer = null;
    /**
     * package protected
     */
    int position = 0;

    /**
     * Instantiate a new reader
     * @param length The length of this object
     */
    public ChainedInputStream(RandomAccessFile file,int length, int miniSize,int startBlock, ChainedInputStream parent, int [] miniFat) throws IOException{
        this.file = file;
        //This sets the length
        this.length = length;
        this.parent = parent;
        this.miniFat = miniFat;
        this.miniSize = miniSize;
        buffer = new byte[miniSize];
        this.startBlock = startBlock;
        currentBlock = -2;//A non existent block
        setBlock(startBlock,0);
    }

    public ChainedInputStream(){
    }


    /**
     * Block currently loaded in the buffer
     */
    int currentBlock;
    /**
     * Stream offset of the start of the current block
     */
    long streamOffset;


    /**
     * Move to a new block
     * @param nextBlock Which block to jump to
     * @param nextPosition Where in the new block we start at
     */
    protected void setBlock(int nextBlock,int nextPosition) throws IOException{
        if(nextBlock != currentBlock){
            currentBlock = nextBlock;
            file.seek((currentBlock + 1L) * miniSize);//blocks follow a header of one block
            file.readFully(buffer);
        }
        position = nextPosition;
    }

    /**
     * Read in a byte and advance the stack
     */
    public final int read() throws IOException{
        try{
            return readByte() & 0xFF;
        }catch(EOFException e){
            return -1;
        }
    }
    /**
     * Indicate how many bytes are actually available, take into account how
     * many we have already read.
     */
    public final int available(){
        //Note 32 bit limitation
        long available = length - getPosition();
        if(available > Integer.MAX_VALUE){
            available = Integer.MAX_VALUE;
        }
        return (int)available;

    }
    public final long getPosition(){
        return (streamOffset + position);
    }
    public final int read(byte b[], int off, int len) throws IOException{
        long available = length - getPosition();
        if (available <= 0) {
            return -1;
        }
        if (len > available) {
            len = (int)available;
        }
        int originalLen = len;


        while (len != 0) {
            int bufLeft = miniSize - position;

            if (bufLeft == 0) {
                setBlock(getNextSector(currentBlock),0);
                streamOffset += miniSize;
                bufLeft = miniSize;
            }
            int transfer = (bufLeft > len)? len : bufLeft;
            System.arraycopy(buffer, position, b, off, transfer);
            position += transfer;
            len -= transfer;
            off += transfer;
        }
        return originalLen;
    }
    public final byte readByte() throws IOException{
        if((streamOffset + position) >= length)
            throw new EOFException();
        if(position == miniSize){
            setBlock(getNextSector(currentBlock),0);
            streamOffset += miniSize;
        }
        return buffer[position++];
    }
    public final void readBytes(byte buffer[]) throws IOException{
        readFully(buffer,0,buffer.length);
    }
    public final void readFully(byte[] b, int off, int len) throws IOException {
        if (read(b, off, len)!=len) {
            throw new EOFException();
        }
    }
    public final int readIntLE() throws IOException{
        return read() | read() << 8 | read() << 16 | read() << 24;
    }
    public final int readShortLE() throws IOException{
        return read() | readByte() << 8;
    }

    /**
     * Get the next sector in the FAT
     */
    protected int getNextSector(int currentBlock) throws IOException{
        int points = miniSize/4;
        int bigBlock = currentBlock/points;//Which first stage block to use
        int littleBlock = currentBlock % points;
        int realBlock = 0;
        //Get next  block number
        if(bigBlock < 109)
            realBlock = miniFat[bigBlock];
        else{
            bigBlock -= 109;
            int bbd = points - 1;//the last entry links to the next block
            //Get the next BBD to use
            int nextSector = parent.startBlock;
            while(bigBlock >= bbd){
                bigBlock -= bbd;
                parent.setBlock(nextSector,miniSize -4);
                nextSector = parent.readIntLE();
            }


            //Get the actual sector
            parent.setBlock(nextSector, bigBlock * 4);
            realBlock = parent.readIntLE();
        }
        //Get actual sector number
        parent.setBlock(realBlock,littleBlock * 4);
        return parent.readIntLE();
    }


    /**
     * Seek to an absolute position in the stream
     * @param longBytes Where to seek to
     */
    public final void seekTo(long longBytes) throws IOException{
        long startSeek = longBytes - streamOffset;
        int startBlock = currentBlock;
        //Check if we can use this sector as part of our seek request
       if(startSeek < 0){
           startSeek = longBytes;
           startBlock = this.startBlock;
           streamOffset = 0;
       }
       //Skip to correct area
       while(startSeek >= miniSize){
           startSeek -= miniSize;
           startBlock = getNextSector(startBlock);
           streamOffset += miniSize;
       }
       //Seek to correct location
       setBlock(startBlock,(int)startSeek);
    }
     public final long skip(long skipBytes) throws IOException{
         long startSeek = getPosition();
         //get the remaining length, check if valid
         long available = length - startSeek;
         if(available <= 0)
             return -1;
         if(skipBytes > available)
             skipBytes = available;
         seekTo(startSeek + skipBytes);
         return skipBytes;
     }

}
