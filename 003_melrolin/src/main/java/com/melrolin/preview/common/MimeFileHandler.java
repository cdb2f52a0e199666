package com.melrolin.preview.common;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import sun.plugin.navig.URLDecoder;

/**
 * Serves files to an HttpServer. When the first path segment matches a key in the mount map, the
 * file is resolved against that mount's directory. Honours single-part byte ranges.
 */
public class MimeFileHandler implements HttpHandler {

  /** Logger for this class. */
  private static final Logger LOG = Logger.getLogger(MimeFileHandler.class);

  /** The mime mappings. */
  private static final Map MIME_TYPES;
  static {
    // Keys are lower-case extensions without the dot, and lookup is case-sensitive. For example,
    // "PNG" finds no entry and is sent as text/html.
    Map mime = new HashMap();
    mime.put("oga", "audio/ogg");
    mime.put("ogv", "video/ogg");
    mime.put("ogg", "video/ogg");
    mime.put("m4a", "audio/mp4");
    mime.put("m4v", "video/mp4");
    mime.put("mp4", "video/mp4");
    mime.put("mp3", "audio/mpeg");
    mime.put("wav", "audio/x-wav");
    mime.put("png", "image/png");
    mime.put("jpg", "image/jpeg");
    mime.put("gif", "image/gif");
    mime.put("pdf", "application/pdf");
    mime.put("doc", "application/msword");
    mime.put("xls", "application/vnd.ms-excel");
    mime.put("ppt", "application/vnd.ms-powerpoint");
    mime.put("imp", "application/octet-stream");
    mime.put("js", "application/x-javascript");
    mime.put("txt", "text/plain");
    mime.put("css", "text/css");
    mime.put("htm", "text/html");
    mime.put("html", "text/html");
    MIME_TYPES = Collections.unmodifiableMap(mime);
  }

  /** Map of web mounts to file system directories. */
  private Map mounts;

  /** The root of the default mount point. */
  private File baseDir;

  /**
   * Create a more complex file handler for the web that supports
   * mount points.
   *
   * @param mounts the map of web mounts to file system directories
   */
  public MimeFileHandler(final Map mounts) {
    // Keys are first path segments without slashes, and values must be File directories, since the
    // lookup casts to File.
    this.mounts = mounts;
  }

  /** {@inheritDoc} */
  @Override
  public final void handle(final HttpExchange exchange) {
    // There is no web root, punt
    if (baseDir == null && mounts == null)
      sendPage(exchange, 200, "Requested: " + exchange.getRequestURI() + " from htdocs folder: " + baseDir);
    // There is a web root, try to fetch the requested resource
    else {
      // Remove any query portion from the requested URL
      String file = exchange.getRequestURI().toString();
      // The query is cut before looking for an extension, so "/a.css?v=2" is typed as text/css.
      int q = file.indexOf('?');
      if (q != -1)
        file = file.substring(0, q);

      // Look up any MIME type
      int idx = file.lastIndexOf('.');
      // There is a possible extension
      if (idx >= 0)
        idx = idx + 1;

      // idx is only above zero when a dot was found, because it was moved past the dot. "/a/b.png"
      // gives "png", and "/x.d/file" gives "d/file", which is unmapped and falls back to html.
      String ext = idx > 0 ? file.substring(idx, file.length()) : "html";
      String mimeType = (String)MIME_TYPES.get(ext);
      if (mimeType == null)
        mimeType = (String)MIME_TYPES.get("html");

      // Start from the default base directory
      File baseDir = this.baseDir;

      // There are mount points
      if (mounts != null) {
        // "/docs/a.pdf" gives begin 1 and end 5, so the mount is "docs" and the remaining path is
        // "/a.pdf".
        int begin = 0;
        int end = file.indexOf('/');
        // Skip a leading slash
        if (end == 0) {
          begin = begin + 1;
          // "/docs" has no second slash, so end is -1 and the whole rest of the path becomes the
          // mount name.
          end = file.indexOf('/', 1);
        }
        // The first path segment names the mount point
        String mount = file.substring(begin, end < 0 ? file.length() : end);
        // If the mount point exists, rewrite the file system location
        File m = (File)mounts.get(mount);
        // An unknown first segment leaves both the root and the path unchanged, so the request
        // resolves against the default root.
        if (m != null) {
          baseDir = m;
          // Decoding happens after this split, so an escaped slash in the first segment stays part
          // of the mount name.
          file = end < 0 ? "/" : file.substring(end, file.length());
        }
      }

      // Decode any escaped characters in the file
      file = URLDecoder.decode(file);

      // Try to fetch the file
      File f = new File(baseDir, file);

      // The file is not found
      if (!f.exists() || baseDir == null || !isWithin(baseDir, f))
        sendPage(exchange, 404, "HTTP status 404: file not found");
      // The file is a directory
      else if (f.isDirectory()) {
        // Redirect to the path with a trailing slash so relative links resolve
        if (!exchange.getRequestURI().toString().endsWith("/"))
          redirect(exchange, exchange.getRequestURI().toString() + "/");
        else {
          // Default to index.html for directories
          File i = new File(f, "index.html");
          // A directory without index.html is refused, and no listing is ever produced.
          if (!i.exists())
            sendPage(exchange, 403, "HTTP status 403: directory listing forbidden");
          else
            sendFile(exchange, i, mimeType);
        }
      }
      // It's a file, send it
      else
        sendFile(exchange, f, mimeType);
    }
  }

  /**
   * Check whether a file lies inside a base directory.
   *
   * @param base the base directory
   * @param f the file to check
   * @return <code>true</code> if the file is the base or lies below it
   */
  private static boolean isWithin(final File base, final File f) {
    // Canonical paths resolve ".." and symlinks before the comparison. The separator is appended
    // so that base "/srv/web" does not accept "/srv/web2/x".
    try {
      String b = base.getCanonicalPath();
      String p = f.getCanonicalPath();
      return p.equals(b) || p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
    } catch (Throwable t) {
      // Rethrows an IOException from canonicalisation without wrapping it.
      throw rethrow(t);
    }
  }

  /**
   * Send a file back to the client.
   *
   * @param exchange the HTTP exchange
   * @param f the file to send
   * @param mimeType the MIME type of the file
   * @throws IOException on I/O errors
   */
  private void sendFile(final HttpExchange exchange, final File f, final String mimeType) {
    try {
      // parse request for possible "Range" header
      List range = exchange.getRequestHeaders().get("Range");
      // Only the first Range header is read, and a value containing a comma is ignored.
      String rangeValue = range != null && range.size() > 0 ? (String)range.get(0) : null;
      int start_from = -1;
      int end_to = -1;
      // support single part ranges only
      if (rangeValue != null && !rangeValue.contains(",")) {
        // "bytes=100-199" gives ["100","199"], and "bytes=-500" gives ["","500"]. "bytes=100-"
        // gives just ["100"] because split drops trailing empty strings.
        String[] fromTo = rangeValue.split("bytes=")[1].split("-");
        try {
          if (fromTo != null && fromTo.length > 0) {
            if (fromTo[0] != null && !fromTo[0].equals(""))
              start_from = Integer.parseInt(fromTo[0]);
            if (fromTo.length > 1 && fromTo[1] != null && !fromTo[1].equals(""))
              end_to = Integer.parseInt(fromTo[1]);
          }
        } catch (NumberFormatException ernfe) {
          // Unparsable numbers fall back to sending the whole file with status 200.
          ernfe.printStackTrace();
          start_from = -1;
          end_to = -1;
        }
      }
      // send range if it was requested
      int flength = (int)f.length();
      FileInputStream in = null;
      if (end_to == Integer.MAX_VALUE) end_to = flength - 1;
      // An open end runs to the last byte: "bytes=100-" on a 1000-byte file gives 100-999.
      if (end_to == -1 && start_from >= 0) {
        end_to = flength - 1;
      }
      // Suffix form: "bytes=-500" on a 1000-byte file gives start 500 and end 999.
      if (end_to >= 0 && start_from == -1) {
        start_from = flength - end_to;
        end_to = flength - 1;
      }
      // A reversed range or a start past the end is dropped, so the whole file is sent with status
      // 200.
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
        // For example, 100-199 of 1000 bytes sends 100 bytes with Content-Range "bytes
        // 100-199/1000".
        responseCode = 206;
        content_length = end_to - start_from + 1;
        responseHeaders.set("Content-Range", "bytes " + Integer.toString(start_from) + "-" + Integer.toString(end_to) + "/" + Integer.toString(flength));
      } else {
        content_length = flength;
      }
      // The whole response body is held in memory.
      data = new byte[content_length];
      in = new java.io.FileInputStream(f);
      if (content_length > 0) {
        // The skip must come before the read so that data begins at start_from.
        if (start_from > 0) in.skip(start_from);
        in.read(data);
      }
      in.close();
      if (mimeType != null)
        responseHeaders.set("Content-Type", mimeType);
      responseHeaders.set("Accept-Ranges", "bytes");
      responseHeaders.set("Pragma", "no-cache");
      responseHeaders.set("Cache-Control", "no-cache");
      responseHeaders.set("Expires", "-1");
      // The fixed length sent here must equal the number of bytes written.
      exchange.sendResponseHeaders(responseCode, content_length);
      o.write(data);
      o.flush();
      o.close();    
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Send an HTTP page with a specific response code and page contents.
   *
   * @param exchange the HTTP exchange
   * @param code the response code to send
   * @param contents the page contents to send
   * @throws IOException on I/O errors
   */
  private void sendPage(final HttpExchange exchange, final int code, final String contents) {
    try {
      // Send the status header
      exchange.sendResponseHeaders(code, 0);

      // Send the page
      OutputStream o = exchange.getResponseBody();
      PrintStream out = new PrintStream(o);
      out.println("<html><head><title>" + contents + "</title></head><body><h3>" + contents + "</h3></body></html>");
      o.close();    
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Send an HTTP redirect response to force clients to rewrite any
   * relative links.
   *
   * @param exchange the HTTP exchange
   * @param path the path to redirect to
   * @throws IOException on I/O errors
   */
  private void redirect(final HttpExchange exchange, final String path) {
    try {
      // Send the header
      exchange.sendResponseHeaders(200, 0);

      // Send the refresh page
      OutputStream o = exchange.getResponseBody();
      PrintStream out = new PrintStream(o);
      out.println("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + path + "\"></head><body></body><html>");
      o.close();    
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Rethrow any throwable, checked or not, without wrapping it.
   *
   * @param thrown the throwable to rethrow
   * @return never returns
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    // The cast to T is erased, so any throwable, including checked ones, is thrown unchanged. The
    // return type lets callers write "throw rethrow(t)".
    throw (T) thrown;
  }

}
