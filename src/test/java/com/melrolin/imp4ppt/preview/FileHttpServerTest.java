package com.melrolin.imp4ppt.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileHttpServerTest {

    @TempDir
    Path root;

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static int status(int port, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        return c.getResponseCode();
    }

    /** Raw request, so that "../" reaches the server unchanged. */
    static String rawStatusLine(int port, String path) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            byte[] b = s.getInputStream().readAllBytes();
            String r = new String(b, StandardCharsets.ISO_8859_1);
            return r.substring(0, r.indexOf('\r'));
        }
    }

    @Test
    void servesFilesIndexesAndRefusesListingsMissingFilesAndEscapes() throws Exception {
        Files.writeString(root.resolve("index.html"), "<h1>hello</h1>");
        Files.createDirectories(root.resolve("sub"));
        Files.writeString(root.resolve("sub/a.txt"), "abc");
        Files.writeString(root.resolve("with space.txt"), "s");
        Files.writeString(root.getParent().resolve("secret-" + root.getFileName() + ".txt"), "no");
        int port = freePort();
        FileHttpServer server = FileHttpServer.newServer(root.toFile(), port);
        server.start();
        try {
            assertTrue(server.isRunning());
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                assertEquals("<h1>hello</h1>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertEquals(200, status(port, "/sub/a.txt?x=1"));
            // converted files are named after the deck, often with spaces
            assertEquals(200, status(port, "/with%20space.txt"));
            assertEquals(403, status(port, "/sub/"));
            assertEquals(404, status(port, "/missing.html"));
            assertTrue(rawStatusLine(port, "/../secret-" + root.getFileName() + ".txt").contains("404"));
        } finally {
            server.stop();
        }
        assertFalse(server.isRunning());
    }
}
