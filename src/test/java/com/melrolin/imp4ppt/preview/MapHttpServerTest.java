package com.melrolin.imp4ppt.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preview server maps the first path segment to a converted output folder. */
class MapHttpServerTest {

    @TempDir
    Path out;

    @Test
    void servesMountedFoldersWithTheirMimeTypes() throws Exception {
        Files.writeString(out.resolve("index.html"), "<html>deck</html>");
        Files.createDirectories(out.resolve("imcontent-1"));
        Files.write(out.resolve("imcontent-1/slide 1.png"), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        Map<String, File> mounts = new HashMap<String, File>();
        mounts.put("deck", out.toFile());
        int port = FileHttpServerTest.freePort();
        MapHttpServer server = MapHttpServer.newServer(mounts, port);
        server.start();
        try {
            String base = "http://127.0.0.1:" + port;
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/deck/index.html").openConnection();
            assertEquals(200, c.getResponseCode());
            assertEquals("text/html", c.getContentType());
            try (InputStream in = c.getInputStream()) {
                assertEquals("<html>deck</html>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            c = (HttpURLConnection) new URL(base + "/deck/imcontent-1/slide%201.png").openConnection();
            assertEquals(200, c.getResponseCode());
            assertEquals("image/png", c.getContentType());
            assertEquals(4, c.getContentLength());
            // a folder without its slash gets a refresh page to the folder with the slash
            c = (HttpURLConnection) new URL(base + "/deck").openConnection();
            try (InputStream in = c.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("url=/deck/"));
            }
            assertEquals(200, FileHttpServerTest.status(port, "/deck/"));
            assertEquals(404, FileHttpServerTest.status(port, "/other/index.html"));
            assertEquals(404, FileHttpServerTest.status(port, "/deck/missing.js"));
        } finally {
            server.stop();
        }
    }
}
