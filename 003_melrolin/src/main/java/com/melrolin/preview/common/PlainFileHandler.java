package com.melrolin.preview.common;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.apache.log4j.Logger;
import sun.plugin.navig.URLDecoder;

/**
 * Serves files below a single root, with the same byte-range handling. No Content-Type is set.
 */
public class PlainFileHandler implements HttpHandler {

  /** Logger for this class. */
  @SuppressWarnings("unused")
  private static final Logger LOG = Logger.getLogger(PlainFileHandler.class);

  /** The root of the default mount point. */
  private File root;

  /**
   * Create a file handler for the web.
   *
   * @param root the root of the served path
   */
  public PlainFileHandler(final File root) {
    this.root = root;
  }

  /** {@inheritDoc} */
  @Override
  public final void handle(final HttpExchange exchange) throws IOException {
    // There is no web root, punt
    if (root == null)
      sendPage(exchange, 200, "Requested: " + exchange.getRequestURI() + " from htdocs folder: " + root);
    // There is a web root, try to fetch the requested resource
    else {
      // Remove any query portion from the requested URL
      String file = exchange.getRequestURI().toString();
      // The query is removed before decoding and resolving the path.
      int q = file.indexOf('?');
      if (q != -1)
        file = file.substring(0, q);

      // Decode any escaped characters in the file
      file = URLDecoder.decode(file);

      // Try to fetch the file
      File f = new File(root, file);

      // The file is not found
      if (!f.exists() || !isWithin(root, f))
        sendPage(exchange, 404, "HTTP status 404: file not found");
      // The file is a directory
      else if (f.isDirectory()) {
        // Default to index.html for directories
        File i = new File(f, "index.html");
        // A directory is served only through its index.html, and otherwise gets status 403.
        if (!i.exists())
          sendPage(exchange, 403, "HTTP status 403: directory listing forbidden");
        else
          sendFile(exchange, i);
      }
      // It's a file, send it
      else
        sendFile(exchange, f);
    }
  }

  /**
   * Check whether a file lies inside a base directory.
   *
   * @param base the base directory
   * @param f the file to check
   * @return <code>true</code> if the file is the base or lies below it
   * @throws IOException on I/O errors
   */
  private static boolean isWithin(final File base, final File f) throws IOException {
    // Canonical paths make ".." and symlinks resolve first. Appending the separator stops
    // "/srv/web2" from matching root "/srv/web".
    String b = base.getCanonicalPath();
    String p = f.getCanonicalPath();
    return p.equals(b) || p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
  }

  /**
   * Send a file back to the client.
   *
   * @param exchange the HTTP exchange
   * @param f the file to send
   * @throws IOException on I/O errors
   */
  private void sendFile(final HttpExchange exchange, final File f) throws IOException {
    // parse request for possible "Range" header
    List range = exchange.getRequestHeaders().get("Range");
    String rangeValue = range != null && range.size() > 0 ? (String)range.get(0) : null;
    int start_from = -1;
    int end_to = -1;
    // support single part ranges only
    if (rangeValue != null && !rangeValue.contains(",")) {
      // "bytes=-500" gives ["","500"], and "bytes=100-" gives ["100"].
      String[] fromTo = rangeValue.split("bytes=")[1].split("-");
      try {
        if (fromTo != null && fromTo.length > 0) {
          if (fromTo[0] != null && !fromTo[0].equals(""))
            start_from = Integer.parseInt(fromTo[0]);
          if (fromTo.length > 1 && fromTo[1] != null && !fromTo[1].equals(""))
            end_to = Integer.parseInt(fromTo[1]);
        }
      } catch (NumberFormatException ernfe) {
        // Bad numbers cancel the range, and the full file is sent.
        ernfe.printStackTrace();
        start_from = -1;
        end_to = -1;
      }
    }
    // send range if it was requested
    int flength = (int)f.length();
    FileInputStream in = null;
    if (end_to == Integer.MAX_VALUE) end_to = flength - 1;
    if (end_to == -1 && start_from >= 0) {
      // An open-ended range runs to the last byte, for example 100-999 of 1000.
      end_to = flength - 1;
    }
    if (end_to >= 0 && start_from == -1) {
      // A suffix range counts from the end: -500 of 1000 bytes gives 500-999.
      start_from = flength - end_to;
      end_to = flength - 1;
    }
    // Ranges that are out of bounds or reversed fall back to a full 200 response.
    if (end_to < start_from || start_from > flength - 1 || end_to > flength - 1 && start_from <= flength - 1) {
      start_from = -1;
      end_to = -1;
    }
    // read entire file in memory, not recommended for production use since files are big, typically
    byte[] buffer = null;
    int content_length = 0;
    long length = 0;
    // prepare response headers and open streams
    Headers responseHeaders = exchange.getResponseHeaders();
    OutputStream o = exchange.getResponseBody();
    int responseCode = 200;
    byte[] data;
    // if partial content was requested to start from 'start_from'
    if (start_from >= 0 && start_from <= end_to) {
      responseCode = 206;
      content_length = end_to - start_from + 1;
      responseHeaders.set("Content-Range", "bytes " + Integer.toString(start_from) + "-" + Integer.toString(end_to) + "/" + Integer.toString(flength));
    } else {
      content_length = flength;
    }
    data = new byte[content_length];
    in = new java.io.FileInputStream(f);
    if (content_length > 0) {
      // Skip before reading so that the buffer starts at the first requested byte.
      if (start_from > 0) in.skip(start_from);
      in.read(data);
    }
    in.close();
    responseHeaders.set("Accept-Ranges", "bytes");
    responseHeaders.set("Pragma", "no-cache");
    responseHeaders.set("Cache-Control", "no-cache");
    responseHeaders.set("Expires", "-1");
    // The declared length matches the buffer written below.
    exchange.sendResponseHeaders(responseCode, content_length);
    o.write(data);
    o.flush();
    o.close();
  }

  /**
   * Send an HTTP page with a specific response code and page contents.
   *
   * @param exchange the HTTP exchange
   * @param code the response code to send
   * @param contents the page contents to send
   * @throws IOException on I/O errors
   */
  private void sendPage(final HttpExchange exchange, final int code, final String contents) throws IOException {
    // Send the status header
    exchange.sendResponseHeaders(code, 0);

    // Send the page
    OutputStream o = exchange.getResponseBody();
    PrintStream out = new PrintStream(o);
    out.println("<html><head><title>" + contents + "</title></head><body><h3>" + contents + "</h3></body></html>");
    o.close();
  }

}
