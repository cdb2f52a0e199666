/*
 * Reads bracket-tagged script text into a ScriptDocument and writes a document back in the same
 * syntax. read and readDocument feed characters to parse. parse splits the text into plain text
 * and tags and reports each one to a ScriptTreeBuilder, which grows the tree. write walks the tree
 * through writeNode and turns each tag into text with formatTag. Values are normalized first, then
 * special characters get a '^' prefix. The parser uses that prefix to take the next character
 * literally, so escaped quotes and brackets survive a round trip.
 */
package com.melrolin.oncue.script;

import com.melrolin.util.MiscUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * DefaultScriptBuilder.java
 * 
 * Creates a tree based abstract representation of a script. This
 * implementation defines the format for OnCue QED scripts, and is therefore
 * very closely tied to the specifics of the design of <code>ScriptDocument</code>.
 * This builder produces ScriptDocument objects.
 */
public class DefaultScriptBuilder implements ScriptBuilder {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static DefaultScriptBuilder instance = null;

    DefaultScriptBuilder() {
        super();
    }

    /**
     * The builder keeps no per-call fields, so one instance serves all reads and writes.
     */
    public static final DefaultScriptBuilder getInstance() {
        if (instance == null) {
            instance = new DefaultScriptBuilder();
        }
        return instance;
    }

    // Tag builder operations - these define the actual models for each
    // tag type they create

    protected static final String escapeChar(final String str, char escaped) {
        // Puts '^' before every occurrence of escaped; escapeChar("a<b<", '<') finds positions 1
        // and 3 and gives "a^<b^<".
        int pos = str.indexOf(escaped);
        StringBuffer buff = new StringBuffer();
        int index = 0;

        while (pos > -1) {
            buff.append(str.substring(index, pos));
            buff.append('^').append(escaped);
            index = pos + 1;
            pos = str.indexOf(escaped, pos + 1);
        }

        // Copies the tail after the last match; with no match the whole string is copied.
        if (index < str.length()) {
            buff.append(str.substring(index));
        }

        return buff.toString();
    }

    protected static final String formatTag(ScriptTag tag) {
        String open = "<";
        String end = ">";

        // The root document has no tag text of its own, so in pretty mode writeNode prints only an
        // empty line for it.
        if (tag instanceof ScriptDocument) {
            return "";
        } else if (tag instanceof AudioOnlyTag) {
            // Attribute tags write the name and a quoted value, and paragraph and audioOnly
            // tags carry no value.
            return open + "!audioOnly" + ">";
        } else if (tag instanceof CommentTag) {
            // Comment text is written unescaped; parse reads "<! x>" back as token "!" and trims
            // the name to "x".
            return open + "! " + tag.getValue() + ">";
        } else if (tag instanceof AttributeTag) {
            AttributeTag t = (AttributeTag) tag;
            // The attribute name is written as is; only the value is escaped and quoted.
            return open + t.getName() + "=" + "\"" + escapeText(t.getValue()) + "\"" + ">";
        } else if (tag instanceof ParagraphBlock) {
            return open + "p" + ">";
        }

        String element = open;
        boolean quote = true;
        if (tag instanceof SectionNode) {
            SectionNode section = (SectionNode) tag;
            int level = section.getLevel();
            // Level-1 sections get two line breaks before them and subsections one; on reading,
            // these become spaces that parse drops between tags.
            if (level == 1) {
                element = "\r\n\r\n" + open + "s";
            } else {
                element = "\r\n" + open + "ss";
            }
        } else if (tag instanceof TextTag) {
            // A text tag value is written unquoted; parse drops bare quotes anyway, so both forms
            // read back the same.
            element = open + "t";
            quote = false;
        } else if (tag instanceof TitleTag) {
            element = open + "title";
        } else if (tag instanceof UrlTag) {
            element = open + "url";
        } else if (tag instanceof VideoTag) {
            element = open + "video";
        } else if (tag instanceof SlideIdTag) {
            element = open + "!slideid";
        } else if (tag instanceof StampTag) {
            element = open + "!stamp";
        } else if (tag instanceof SpeedTag) {
            element = open + "speed";
        } else if (tag instanceof FrameTag) {
            element = open + "!frame";
        } else if (tag instanceof ExtraTag) {
            element = open + "!extra";
        } else { // erroneous of unknown type
            // An unknown type writes "<=value>", which parse reads back as an attribute with an
            // empty name.
            element = open + "";
        }

        // Escaping keeps a '>' or '"' inside a value from ending the tag or being dropped on
        // reading.
        String value = escapeText(tag.getValue());
        return element + "=" + (quote ? ("\"" + value + "\"") : value) + end;
    }

    /**
     * Normalizes and escapes text values.
     *
     * @param s original string
     * @return String cleaned copy of original string
     */
    private static String escapeText(String s) {
        // Normalizes first so replaced characters are escaped too; 'say "hi"' becomes 'say
        // ^"hi^"'.
        return escapeChar(escapeChar(escapeChar(normalize(s), '\"'), '<'), '>');
    }

    // Script creation

    public final ScriptDocument read(InputStream in) {
        // A null stream gives null; the reader is closed after parsing, and a close failure is
        // ignored.
        ScriptDocument document = null;
        if (in != null) {
            // Decodes with the platform default charset.
            Reader reader = new InputStreamReader(in);
            document = readDocument(reader);
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        return document;
    }

    public final ScriptDocument readDocument(Reader rd) {
        ScriptDocument document = null;
        if (rd != null) {
            // Each call gets a fresh document and tree builder, so reads share no state.
            document = new ScriptDocument();
            ScriptHandler builder = new ScriptTreeBuilder(document);
            parse(rd, builder);
        }
        return document;
    }

    /**
     * Parses a character Reader containing scriptable text.
     */
    private static void parse(Reader rd, ScriptHandler builder) {
        // tag holds a tag's name and then its value, buffer holds pending text, and eatSpaces and
        // firstSpace drive whitespace collapsing.
        StringBuffer tag = new StringBuffer();
        StringBuffer buffer = new StringBuffer();
        boolean eatSpaces = true;
        boolean firstSpace = true;
        int count = 0;

        try {
            int i;
            for (;;) {
                i = rd.read();
                if (i == -1) {
                    break;
                }
                char ch = (char) i;

                // Control characters, including CR, LF and tab, become spaces, so line breaks
                // never reach text nodes.
                if (ch < 32) {
                    ch = 32;
                }

                // Example: "  a   b" drops the leading spaces, keeps one space after 'a' and gives
                // "a b".
                if (ch == 32) { // collapse runs of spaces; leading spaces are dropped
                    if (!eatSpaces) {
                        count++;
                        buffer.append(ch);
                        eatSpaces = true;
                    }
                    continue;
                } else if (ch == '<') {
                    // new element - flush any pending text first
                    if (buffer.length() > 0) {
                        builder.onText(buffer.toString());
                        buffer.setLength(0);
                    }

                    tag.setLength(0);
                    // The name ends at '=', a space or '>', and that ending character stays in ch.
                    while ((i = rd.read()) != -1) {
                        ch = (char) i;
                        if (ch == '=' || ch == ' ' || ch == '>') {
                            break;
                        }
                        tag.append(ch);
                    }

                    String token = tag.toString();
                    StringBuffer name = new StringBuffer(token);

                    // read value
                    tag.setLength(0);
                    // When '>' ended the name, no value is read and value stays empty; name keeps
                    // the raw text and is used only for comments.
                    if (ch == '=' || ch == ' ') {
                        name.append(ch);
                        // '^' takes the next character literally and bare quotes are dropped, so
                        // <title="a ^"b^""> yields 'a "b"'.
                        while ((i = rd.read()) != -1) {
                            ch = (char) i;
                            if (ch == '>') {
                                break;
                            }
                            if (ch == '^') { // escape character specified -
                                // skip to next
                                tag.append((char) rd.read());
                            } else if (ch != '"') {
                                tag.append(ch);
                            }
                            name.append(ch);
                        }
                    }

                    String value = tag.toString();

                    // a tag after text resets the whitespace state
                    if (!firstSpace) {
                        eatSpaces = true;
                        firstSpace = true;
                        count = 0;
                    }

                    // Type codes go to ScriptTreeBuilder.onElement; "!extra" and "!audioOnly" are
                    // tested before the general "!" so they are not read as comments.
                    if (token.equals("p")) {
                        builder.onElement(0, value);
                    } else if (token.equals("s")) {
                        builder.onElement(1, value);
                    } else if (token.equals("ss")) {
                        builder.onElement(2, value);
                    } else if (token.equals("t")) {
                        builder.onElement(7, value);
                    } else if (token.equals("title")) {
                        builder.onElement(5, value);
                    } else if (token.equals("url")) {
                        builder.onElement(4, value);
                    } else if (token.equals("video")) {
                        builder.onElement(3, value);
                    } else if (token.equals("speed")) { // speed change
                        builder.onElement(11, value);
                    } else if (token.equals("!slideid")) {
                        builder.onElement(10, value);
                    } else if (token.equals("!stamp")) {
                        builder.onElement(9, value);
                    } else if (token.equals("!frame")) {
                        builder.onElement(12, value);
                    } else if (token.startsWith("!extra")) {
                        builder.onElement(13, value);
                    } else if (token.startsWith("!audioOnly")) {
                        builder.onElement(14, value);
                    } else if (token.startsWith("!")) { // comment
                        // Strips the '!' from the raw name; "<!note=x>" becomes a comment with the
                        // text "note=x".
                        name.deleteCharAt(0);
                        builder.onElement(6, name.toString().trim());
                    } else { // default behavior
                        // An unrecognized name such as <lang="en"> becomes onAttribute("lang",
                        // "en").
                        builder.onAttribute(token, value);
                    }

                    continue;
                } else if (ch == '^') { // escape character specified; skip to
                    // next
                    ch = (char) rd.read();
                }

                // Literal text accumulates here, including an escaped '<' that would otherwise
                // start a tag.
                buffer.append(ch);
                eatSpaces = false;
                firstSpace = false;
            }

            // Reached only at a normal end of stream; an IOException skips it and leaves the tree
            // as built so far.
            builder.onFinish();

        } catch (IOException ex) {
            // errors ignored here
        }
    }

    public final boolean write(ScriptDocument document, OutputStream out) {
        // Always passes pretty as true, so every tag is printed.
        return writeDocument(document, out, true);
    }

    private boolean writeDocument(ScriptDocument document, OutputStream out, boolean pretty) {
        boolean success = false;
        if (document != null && out != null) {
            PrintWriter wr = new PrintWriter(out);
            success = writeNode(document, wr, pretty);
            // Closing the PrintWriter also closes the given stream.
            wr.close();
        }
        return success;
    }

    private static boolean writeNode(ScriptNode node, PrintWriter wr, boolean pretty) {
        boolean success = false;
        if (node != null && wr != null) {

            // A container prints its own tag line before recursing into its children, so a section
            // tag comes before its content.
            if (node.isContainer()) {
                ScriptBlock container = (ScriptBlock) node;
                if (pretty) {
                    wr.println(formatTag(container));
                }
                for (int i = 0, n = container.size(); i < n; i++) {
                    ScriptNode child = container.getChild(i);
                    writeNode(child, wr, pretty);
                }
            } else {
                if (node.isTag()) {
                    if (pretty) {
                        wr.println(formatTag((ScriptTag) node));
                    }
                } else if (node instanceof TextNode) {
                    StringBuffer text = new StringBuffer();
                    // Escapes '^' before '<'; "a<b^c" becomes "a<b^^c" and then "a^<b^^c", which
                    // reads back as "a<b^c". The reverse order would double the '^' added for '<'.
                    text.append(escapeChar(escapeChar(normalize(((TextNode) node).getText()), '^'), '<'));
                    // println already ends the line; non-pretty output adds one more blank line.
                    wr.println(text.toString() + (pretty ? "" : "\r\n"));
                }
            }
            wr.flush();
            success = true;
        }
        return success;
    }

    private static String replaceQuotes(String s) {
        final int DBL = 34;
        final int SNGL = 39;
        char[] c = s.toCharArray();

        for (int i = 0; i < c.length; i++) {
            char t = c[i];
            if (t == -109 || t == -108) {
                c[i] = DBL;
            }
            if (t == -110 || t == -111) {
                c[i] = SNGL;
            }
        }
        return new String(c);
    }

    /**
     * Each char listed here is replaced with '-' by replaceDashes.
     */
    private static final char[] DASHES = {8208, 8209, 8210, 8211, 8212, 8213, 8226};

    private static String replaceDashes(String s) {
        for (int i = 0; i < DASHES.length; i++) {
            s = s.replace(DASHES[i], '-');
        }
        // The ellipsis character becomes three dots.
        return MiscUtils.replaceString(s, "\u2026", "...");
    }

    public static final String normalize(String s) {
        return replaceDashes(replaceQuotes(s));
    }

    // For testing

    public static final void main(String[] args) throws FileNotFoundException {
        // Test driver: parses the named file, prints the top-level child count and writes the tree
        // back to standard output.
        System.out.println("DefaultScriptBuilder test program");
        if (args.length < 1) {
            System.out.println("need input file parameter - exiting");
            return;
        }

        String filename = args[0];
        System.out.println("DefaultScriptBuilder input file: " + filename);

        System.out.print("creating script object.. ");
        InputStream in = new FileInputStream(filename);
        ScriptDocument doc = DefaultScriptBuilder.getInstance().read(in);
        try {
            in.close();
        } catch (IOException e) {
        }

        System.out.println("Done.");
        int n = doc.size();
        System.out.println("number of top-level elements: " + n);
        System.out.println();

        // write closes the PrintWriter, which also closes System.out.
        DefaultScriptBuilder.getInstance().write(doc, System.out);
    }

}
