package com.melrolin.misc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the streams of a .ppt the way the notes export does: by walking the directory
 * entries for a name, then reading record headers from the stream.
 */
class CompoundFileReaderTest {

    private static String samplePpt() throws Exception {
        return new File(CompoundFileReaderTest.class.getResource("/reader/notes.ppt").toURI()).getPath();
    }

    private static ChainedInputStream open(CompoundFileReader reader, String name) throws IOException {
        reader.rewind();
        int entry;
        while ((entry = reader.nextEntry()) != 0) {
            if (name.equals(reader.readName())) {
                return reader.openEntry(entry);
            }
        }
        return null;
    }

    @Test
    void documentStreamStartsWithTheDocumentRecord() throws Exception {
        CompoundFileReader reader = new CompoundFileReader(samplePpt());
        try {
            ChainedInputStream document = open(reader, "PowerPoint Document");
            assertNotNull(document);
            assertEquals(11092, document.available());
            document.readShortLE();
            assertEquals(1000, document.readShortLE());
            int length = document.readIntLE();
            // a seek back to the start reads the same header again
            document.seekTo(0);
            document.readShortLE();
            assertEquals(1000, document.readShortLE());
            assertEquals(length, document.readIntLE());
        } finally {
            reader.close();
        }
    }

    @Test
    void smallStreamIsReadFromMiniSectors() throws Exception {
        CompoundFileReader reader = new CompoundFileReader(samplePpt());
        try {
            // "Current User" is 44 bytes long, below the mini stream cutoff
            ChainedInputStream user = open(reader, "Current User");
            assertNotNull(user);
            assertEquals(44, user.available());
            user.readShortLE();
            assertEquals(4086, user.readShortLE() & 0xFFFF);
            assertEquals(36, user.readIntLE());
            assertEquals(20, user.readIntLE());
            // the header token of a current user atom
            assertEquals(0xE391C05F, user.readIntLE());
        } finally {
            reader.close();
        }
    }

    @Test
    void fileWith4096ByteSectorsIsRead() throws Exception {
        // the streams of notes.ppt, laid out in 4096-byte sectors (a version 4 compound file)
        CompoundFileReader reader = new CompoundFileReader(
                new File(CompoundFileReaderTest.class.getResource("/reader/notes4096.ppt").toURI()).getPath());
        CompoundFileReader sample = new CompoundFileReader(samplePpt());
        try {
            for (String name : new String[] {"PowerPoint Document", "Current User"}) {
                ChainedInputStream expected = open(sample, name);
                ChainedInputStream stream = open(reader, name);
                assertNotNull(stream);
                byte[] want = new byte[expected.available()];
                byte[] got = new byte[stream.available()];
                expected.readBytes(want);
                stream.readBytes(got);
                assertArrayEquals(want, got, name);
            }
        } finally {
            reader.close();
            sample.close();
        }
    }

    @Test
    void otherFilesAreRefused(@TempDir Path dir) throws Exception {
        Path text = dir.resolve("plain.ppt");
        Files.write(text, new byte[1024]);
        IOException e = assertThrows(IOException.class, () -> new CompoundFileReader(text.toString()));
        assertEquals("Unrecognized file format", e.getMessage());
    }
}
