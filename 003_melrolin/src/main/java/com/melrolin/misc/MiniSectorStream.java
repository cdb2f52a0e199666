package com.melrolin.misc;

import java.io.IOException;

/**
 * A stream kept in mini sectors: its blocks lie in the root entry's stream and the chain of
 * blocks is read from the mini sector allocation table.
 */
class MiniSectorStream extends ChainedInputStream {

    private final ChainedInputStream table;
    private final ChainedInputStream data;

    MiniSectorStream(int length, int miniSize, int startBlock, ChainedInputStream table, ChainedInputStream data) throws IOException {
        this.length = length;
        this.miniSize = miniSize;
        this.startBlock = startBlock;
        this.table = table;
        this.data = data;
        buffer = new byte[miniSize];
        // -2 matches no block, so the first setBlock with a valid start block always loads it.
        currentBlock = -2;
        setBlock(startBlock, 0);
    }

    @Override
    protected void setBlock(int nextBlock, int nextPosition) throws IOException {
        // an empty stream has no first block
        if (nextBlock != currentBlock && nextBlock >= 0) {
            currentBlock = nextBlock;
            // Mini block n starts at n * miniSize in the root entry's stream; block 3 of 64-byte
            // mini sectors is at 192.
            data.seekTo((long) nextBlock * miniSize);
            data.readFully(buffer, 0, miniSize);
        }
        position = nextPosition;
    }

    @Override
    protected int getNextSector(int block) throws IOException {
        // Each table entry is the 4-byte little-endian index of the next block.
        table.seekTo((long) block * 4);
        return table.readIntLE();
    }
}
