/*
 * Produces the download page and matching plain text instructions for installing a converted
 * presentation on a handheld. buildWmlPage first runs the links through escapeUrls, then writes a
 * fixed WML 1.1 card, with CRLF line ends, around the escaped presentation name and the first
 * link. buildInstructionText writes the same wording as plain text with LF line ends, and
 * wmlFileName gives the page's file name. All the methods are static and keep no state.
 */
package com.melrolin.bb;

import com.melrolin.text.CharMapper;
import com.melrolin.util.MiscUtils;

import java.util.List;
import java.util.Vector;

/**
 * Makes an install page
 * 
 */
public class InstallPageBuilder {

    
    /**
     * @param urls list of ".jad" link strings
     * @return the page contents as bytes
     */
    public final static byte[] buildWmlPage(List urls, String presentationName) {
        // In WML a '$' starts a variable reference, so the links go through escapeUrls before they
        // are placed in an href.
        List linkUrls = escapeUrls(urls);
        
        StringBuffer contents = new StringBuffer();
        contents.append("<?xml version=\"1.0\"?><!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\r\n");
        contents.append("<wml>\r\n");
        contents.append("<head>\r\n");
        contents.append("\t<meta http-equiv=\"content-type\" content=\"text/vnd.wap.wml; charset=ISO-8859-1\"/>\r\n");
        contents.append("</head>\r\n");
        contents.append("<card title=\"Install Presentation\">\r\n");

        contents.append("<p><br/>\r\n");
        // The presentation name passes through CharMapper.escape before going into markup; the
        // link URL gets only the dollar handling from escapeUrls.
        contents.append("<big><b>Presentation:  " + CharMapper.escape(presentationName) + "</b></big><br/>\r\n");
        contents.append("<br/>Created for viewing on BlackBerry using Slidecast for PowerPoint.<br/>\r\n");
        contents.append("<br/>To view this presentation, you must have the Slidecast Presentation Viewer installed on your handheld.\r\n");
        contents.append("<br/>To install the viewer, please <a href=\"http://www.slidecast.example/bb\">click here</a><br/>\r\n");
        contents.append("<br/>To install this presentation, get the following link:\r\n");
        // Only the first link is used: an empty list makes get(0) throw IndexOutOfBoundsException,
        // and any further links are ignored.
        contents.append("<br/><a href=\"" + (String) linkUrls.get(0) + "\"> Install " + CharMapper.escape(presentationName) + "</a><br/>\r\n");
        contents.append("<br/>After the presentation is installed, it can be found in the Saved Presentation list, in the Slidecast Presentation Viewer\r\n");
        contents.append("</p>\r\n");
                
        contents.append("<p>\r\n");
        contents.append("</p>\r\n");
        contents.append("</card>\r\n");
        contents.append("</wml>\r\n");
                
        // getBytes uses the platform default charset, while the meta line above declares
        // ISO-8859-1.
        return contents.toString().getBytes();
    }
    
    
    /**
     * Returns a new Vector holding each URL after MiscUtils.replaceString(url, "$", "$$"), in
     * input order; this method does not change the input list. Every element must be a String, or
     * the cast throws ClassCastException.
     */
    public final static List escapeUrls(List urls) {
        Vector result  = new Vector();
        for (int i=0; i<urls.size(); i++) {
            String url = (String) urls.get(i);
            result.add(MiscUtils.replaceString(url, "$", "$$"));
        }
        return result;
    }
    
    /**
     * The ".wml" extension is appended before sanitizing, so it also goes through
     * MiscUtils.sanitizeFileName.
     */
    public final static String wmlFileName(String baseName) {
        return MiscUtils.sanitizeFileName(baseName + ".wml");
    }
    
    public final static byte[] buildInstructionText(Vector urls, String presentationName) {
        StringBuffer text = new StringBuffer();
        // Unlike the page, the name and link here are written unescaped, and lines end with LF
        // only.
        text.append("Presentation:  " + presentationName + "\n");
        text.append("Created for viewing on BlackBerry using Slidecast for PowerPoint.\n");
        text.append("\n");
        text.append("To view this presentation, you must have the Slidecast Presentation Viewer installed on your\n");
        text.append("handheld. ");
        text.append("To install the viewer, please click here: \n");
        text.append("http://www.slidecast.example/bb/\n");
        text.append("\n");
        text.append("To install this presentation, get the following link:\n");
        // As in the page, only the first URL is written.
        text.append(urls.get(0) + "\n");
        text.append("\n");
        text.append("After the presentation is installed, it can be found in the Saved Presentation list, in the\n");
        text.append("Slidecast Presentation Viewer.");
        
        return text.toString().getBytes();
    }
    
    
}
