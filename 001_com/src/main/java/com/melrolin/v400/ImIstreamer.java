package com.melrolin.v400;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is the underlying implementation of ImIstream interface plus streaming.
 * Data is read from the source in blocks of 64 KB.
 * You can make sure your stream will not have pauses in it by forcing the minimum 
 * buffer limit.
 */
public class ImIstreamer extends InputStream implements ImIstream {
    /** This is the reader to stream data from. */
    InputStream source;
    /** The loaded blocks, indexed by block number. */
    byte[][] blocks = new byte[10][];
    /** 
     * A number showing which byte we are currently reading. The high 16 bits 
     * are the block number, the low 16 bits are the index inside the block.
     */
    int position;
    /** How many bytes have we read so far. */
    int bytesRead;
    /** The time when we started reading, in milliseconds. */
    long startTime;
    /** True if we finished the whole file and closed the stream. */
    boolean finished;
    /** If true, we try to reuse old blocks. */
    boolean recycleBlocks;

    /** 
     * Create a streamer that will not recycle blocks. 
     */
    public ImIstreamer() {
    }

    /**
     * Create a streamer that recycles blocks if recycle is true.
     */
    public ImIstreamer(boolean recycle) {
        // With recycling on, blocks before the current read position are reused, so seeking back
        // into them is no longer possible.
        recycleBlocks = recycle;
    }

    /**
     * This kind of streamer does not support name openings,
     * thus it always fails.
     */
    public final boolean open(String path) {
        return false;
    }

    /**
     * Reinitialise the streamer to stream from a new reader. 
     * @param in The input.
     */
    public final boolean open(InputStream in) {
        source = in;
        // reset the state so the streamer can be reused.
        bytesRead = 0;
        position  = 0;
        blocks = new byte[10][];
        startTime = System.currentTimeMillis();
        // Block 0 is read at once, so open blocks until up to 64 KB arrives or the source ends.
        loadBlock(0);
        // An empty source counts as a failed open and leaves the streamer finished.
        finished = (bytesRead == 0);
        // return true if success
        return bytesRead != 0;
    }

    /**
     * Returns the current read position.
     */
    public final int getPosition() {
        return position;
    }

    /**
     * Read one byte.
     */
    public final int read() {
        int pos = position;
        // Example: position 0x20005 is block 2, byte 5.
        int block_i = pos >> 16;
        byte[] block = (block_i < blocks.length ? blocks[block_i] : null);
        if (block == null) {
            // the block has not been loaded yet
            if (!finished) {
                // load blocks up to the one that user asked for
                int i = (bytesRead >> 16);
                // Loading starts at the first block not yet filled and goes up to the requested
                // one; reading ahead far therefore reads all blocks in between.
                for(; i <= block_i; ++i) {
                    block = loadBlock(i);
                }
            }
        }
        // This also covers seeking beyond the end: it returns -1 and marks the stream finished.
        if (pos >= bytesRead) {
            finished = true;
            return -1;
        }
        ++position;
        // The mask gives an unsigned value from 0 to 255, so -1 only ever means end of data.
        return block[pos & 0xFFFF] & 0xFF;
    }

    /**
     * Read some bytes. This does not read more than is in one block.
     * @param b The buffer to read into.
     * @param off The offset to begin reading into.
     * @param len The length of data to scan.
     */
    public final int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        // return at least one byte.
        int needed = 1;
        int c;
        c = read();
        if (c == -1) {
            return -1;
        }

        b[off++] = (byte)c;
        --len;
        // only read so much from this block
        if (len == 0) {
            return needed;
        }
        // After the one-byte read, the position may already sit in the next block.
        int offset_in_block = position & 0xFFFF;
        int can_read_still = 0x10000 - offset_in_block;
        // if we are already at the end of block, return the first byte we read
        if (can_read_still == 0x10000) {
            return needed;
        }
        if (len > can_read_still) {
            len = can_read_still;
        }
        // never copy past the data actually read from the source
        if (len > bytesRead - position) {
            // bytesRead minus position is the number of loaded bytes still unread, so a short last
            // block is never overrun.
            len = bytesRead - position;
        }
        if (len <= 0) {
            return needed;
        }

        // do the copy
        System.arraycopy(blocks[position >> 16], offset_in_block, b, off, len);
        position += len;
        return needed + len;
    }

    /**
     * Load more data, if the needed minimum bytes per second is not satisfied.
     * @param minDataPerSecond The minimum data per second.
     */
    
    public final void ensureBuffered(int minDataPerSecond) {
        // something went wrong with the stream, or we have finished already,
        // or the caller does not have lower bound on how much data he receives
        if (finished || minDataPerSecond == 0) {
            return;
        }
        // Elapsed time is in whole seconds, so the rate check starts after the first full second.
        int seconds =  (int) ((System.currentTimeMillis() - startTime) / 1000);
        // during the first second, let's give him a free ride
        if (seconds == 0) {
            return;
        }
        // check if we have to wait a bit
        if (bytesRead / seconds >= minDataPerSecond) {
            return;
        }
        // we are below the rate, load the next block now
        int block_i = bytesRead >> 16;
        // At most one block is loaded per call, so a slow source can stay below the requested
        // rate.
        if (block_i >= blocks.length || blocks[block_i] == null) {
            loadBlock(block_i);
        }
    }

    /**
     * By calling this method we attempt to load one block 
     * into the byte block pointed to by this.blocks array.
     */
    final byte[] loadBlock(int block_i) {
        byte[] block = null;
        byte[][] blocks = this.blocks;
        if (recycleBlocks) {
            // Find the closest unfreed block
            for (int i = (position >> 16) - 1; i >= 0; --i) {
                block = blocks[i];
                if (block != null) {
                    blocks[i] = null;
                    break;
                }
            }
        }
        // if no suitable recyclable block was found, create one
        if (block == null) {
            block = new byte[0x10000];
        }
        if (block_i >= blocks.length) {
            // we need to grow the array, otherwise we won't be able to add this block
            byte[][] bigBlocks = new byte[block_i + 10][];
            System.arraycopy(blocks, 0, bigBlocks, 0, blocks.length);
            this.blocks = blocks = bigBlocks;
        }
        // register the block in the block table
        blocks[block_i] = block;
        int offset = 0;
        int left_to_read = 0x10000;
        // One source read may return fewer bytes than asked for, so reading repeats until the
        // block is full or the source ends.
        for(; left_to_read > 0;) {
            // try to read from the source
            int i;
            try {
                i = source.read(block, offset, left_to_read);
            } catch (IOException ioe) {
                // A read error is treated like end of data: the bytes read so far are kept and the
                // stream finishes.
                i = -1;
            }
            if (i == -1) {
                // we have finished, close the source
                try {
                    source.close();
                } catch (IOException ioe) {
                }
                finished = true;
                break;
            }
            // Blocks are filled in order, so bytesRead also marks where valid data ends.
            bytesRead += i;
            left_to_read -= i;
            offset += i;
        }
        return block;
    }

    /** Seek to the position. */
    public final void seek(int pos) {
        // Any int is accepted; read() returns -1 when the position is past the loaded data.
        position = pos;
    }

    /** Closes the source, also when it is not exhausted yet. */
    public void close() {
        if (source != null) {
            try {
                source.close();
            } catch (IOException ioe) {
            }
        }
    }
}
