// Stand-in for the Java browser plug-in's sun.plugin.navig.URLDecoder (gone with the plug-in):
// decodes %xx escapes (UTF-8) of a URL path; a '+' stays a '+', as in a path.
package sun.plugin.navig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class URLDecoder {
    public static String decode(String s) {
        if (s == null || s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
