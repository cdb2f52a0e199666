package com.melrolin.common;

import java.io.UnsupportedEncodingException;

import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.ResultWriter;
import com.melrolin.util.GeneralUtils;

/**
 * The two XML files of the SCORM 1.2 package that ImpExporter.writeScormPackage zips beside the
 * schemas, the player jar, the .imp and the HTML page: imsmanifest.xml (one organization with one
 * SCO that launches the HTML page) and metadata.xml (IMS learning object metadata).
 */
public class ScormManifests {

    /**
     * imsmanifest.xml for the item: its files are the HTML page, the .imp, the player jar
     * (attribute 7) and metadata.xml.
     */
    public static final byte[] buildManifest(PresentationItem pi) {
        String base = pi.getBaseType();
        // Only ASCII letters and digits are kept and everything else becomes '_', so the base
        // "Quiz 1ä" gives "MANIFEST-Quiz_1_". The result goes into the attribute without escaping.
        String id = "MANIFEST-" + identifier(base);
        String title = escape(base);
        String html = escape(ResultWriter.htmlFileFor(pi).getName());
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<manifest identifier=\"").append(id).append("\" version=\"1.0\"\n");
        sb.append("    xmlns=\"http://www.imsproject.org/xsd/imscp_rootv1p1p2\"\n");
        sb.append("    xmlns:adlcp=\"http://www.adlnet.org/xsd/adlcp_rootv1p2\"\n");
        sb.append("    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
        sb.append("    xsi:schemaLocation=\"http://www.imsproject.org/xsd/imscp_rootv1p1p2 imscp_rootv1p1p2.xsd ");
        sb.append("http://www.imsglobal.org/xsd/imsmd_rootv1p2p1 imsmd_rootv1p2p1.xsd ");
        sb.append("http://www.adlnet.org/xsd/adlcp_rootv1p2 adlcp_rootv1p2.xsd\">\n");
        sb.append("  <metadata>\n");
        sb.append("    <schema>ADL SCORM</schema>\n");
        sb.append("    <schemaversion>1.2</schemaversion>\n");
        sb.append("    <adlcp:location>metadata.xml</adlcp:location>\n");
        sb.append("  </metadata>\n");
        // The default "ORG-1" must name the organization below, and the item's identifierref
        // "RES-1" must name the resource. Renaming one side breaks the link.
        sb.append("  <organizations default=\"ORG-1\">\n");
        sb.append("    <organization identifier=\"ORG-1\">\n");
        sb.append("      <title>").append(title).append("</title>\n");
        sb.append("      <item identifier=\"ITEM-1\" identifierref=\"RES-1\" isvisible=\"true\">\n");
        sb.append("        <title>").append(title).append("</title>\n");
        sb.append("      </item>\n");
        sb.append("    </organization>\n");
        sb.append("  </organizations>\n");
        sb.append("  <resources>\n");
        // The resource href is the page the SCO launches. The same name is also listed as a file
        // of the resource.
        sb.append("    <resource identifier=\"RES-1\" type=\"webcontent\" adlcp:scormtype=\"sco\" href=\"")
          .append(html).append("\">\n");
        sb.append("      <file href=\"").append(html).append("\"/>\n");
        // The .imp is listed under its sanitized import name, so the package entry has to carry
        // that same name.
        sb.append("      <file href=\"").append(escape(GeneralUtils.sanitizeFileName(pi.getImportName()))).append("\"/>\n");
        // With no attribute 7 there is no jar entry, and the resource lists only the page and the
        // .imp.
        Object jar = pi.getAttribute(7);
        if (jar != null) {
            sb.append("      <file href=\"").append(escape(jar.toString())).append("\"/>\n");
        }
        sb.append("    </resource>\n");
        sb.append("  </resources>\n");
        sb.append("</manifest>\n");
        // Encoded as UTF-8 to match the XML declaration on the first line.
        return utf8(sb.toString());
    }

    /**
     * metadata.xml: title, language and the contributing organization (the registered one, or
     * nothing when none is stored).
     */
    public static final byte[] buildLomMetadata(PresentationItem pi, String organization) {
        String title = escape(pi.getBaseType());
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<lom xmlns=\"http://www.imsglobal.org/xsd/imsmd_rootv1p2p1\"\n");
        sb.append("    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
        sb.append("    xsi:schemaLocation=\"http://www.imsglobal.org/xsd/imsmd_rootv1p2p1 imsmd_rootv1p2p1.xsd\">\n");
        sb.append("  <general>\n");
        sb.append("    <title><langstring xml:lang=\"x-none\">").append(title).append("</langstring></title>\n");
        sb.append("    <language>").append(com.melrolin.ui.ImpResource.isJapanese() == 1 ? "ja" : "en")
          .append("</language>\n");
        sb.append("  </general>\n");
        // A null or empty organization leaves the whole lifecycle element out.
        if (organization != null && organization.length() > 0) {
            sb.append("  <lifecycle>\n");
            sb.append("    <contribute>\n");
            sb.append("      <role><source><langstring xml:lang=\"x-none\">LOMv1.0</langstring></source>");
            sb.append("<value><langstring xml:lang=\"x-none\">Author</langstring></value></role>\n");
            // The vCard is written on one line, and only the organization text is escaped.
            sb.append("      <centity><vcard>BEGIN:VCARD ORG:").append(escape(organization))
              .append(" END:VCARD</vcard></centity>\n");
            sb.append("    </contribute>\n");
            sb.append("  </lifecycle>\n");
        }
        sb.append("  <technical>\n");
        sb.append("    <format>text/html</format>\n");
        sb.append("    <location>").append(escape(ResultWriter.htmlFileFor(pi).getName())).append("</location>\n");
        sb.append("  </technical>\n");
        sb.append("</lom>\n");
        return utf8(sb.toString());
    }

    /**
     * A null base gives an empty string. Letters outside ASCII are replaced too, because of c <
     * 128.
     */
    private static String identifier(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(Character.isLetterOrDigit(c) && c < 128 ? c : '_');
        }
        return sb.toString();
    }

    /**
     * Null gives "". The apostrophe is left as it is; every value here goes into element text or a
     * double-quoted attribute.
     */
    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Every Java platform must support UTF-8, so the default-charset fallback is not expected to
     * run.
     */
    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
