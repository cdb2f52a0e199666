package com.melrolin.oncue.script;

import com.melrolin.util.GeneralUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * Singleton that reads and writes scripts in a tag-based text format.
 * 
 * Tags are written one per line:
 * <pre>
 *   &lt;s="..."&gt;        section
 *   &lt;ss="..."&gt;       subsection
 *   &lt;p&gt;              paragraph
 *   &lt;t=...&gt;          text element
 *   &lt;title="..."&gt;    title
 *   &lt;url="..."&gt;      url
 *   &lt;video="..."&gt;    video
 *   &lt;!slideid="..."&gt; slide id
 *   &lt;!stamp="..."&gt;   stamp
 *   &lt;! ...&gt;          comment
 *   &lt;name=...&gt;       attribute
 * </pre>
 * Text outside of tags is kept as raw text. A '^' escapes the character
 * that follows it.
 */
public class ScriptSerializer
   implements ScriptFormat
{

   private static ScriptSerializer instance = null;
	
	/**
	 * Each of these characters is written out as a plain '-' by replaceDashes.
	 */
	private static final char[] dashes =
			{ (char) 8208, (char) 8209, (char) 8210, (char) 8211, (char) 8212,
					(char) 8213, (char) 8226 };	// Unicode dashes and the bullet

	/**
	 * Constructor is hidden for singleton class.
	 */
	private ScriptSerializer()
	{
	}

	/**
	 * Access the singleton class.
	 * 
     * @return the global instance 
	 */
	public static final ScriptSerializer getInstance()
	{
		// Created lazily on the first call; the instance holds no state of its own.
		if (instance == null)			
			instance = new ScriptSerializer();
			
		return instance;
	}

   /**
    * Prefixes every occurrence of the given character with '^'.
    * 
    * @param s the text to escape
    * @param c the character to escape
    * @return the escaped text
    */
   private static String escapeChar(String s, char c)
   {
      StringBuffer properlyEscaped = new StringBuffer();
      int idx = s.indexOf(c);
      int copyFrom = 0;
      
      // Each match copies the text before it, then '^' and the character. Example: escaping '"' in
      // a"b gives a^"b.
      while (idx > -1)
      {
         properlyEscaped.append(s.substring(copyFrom,idx))
            .append('^').append(c);
         
         copyFrom = idx+1;
         idx = s.indexOf(c,idx+1);
      }
      
      // Copies the text after the last match; when nothing matched, this is the whole string.
      if (copyFrom < s.length())
         properlyEscaped.append(s.substring(copyFrom));
      
      return properlyEscaped.toString();
   }
   
	/**
	 * Builds the tag line for a node.
	 * 
	 * @param k the node
    * @return the tag text
	 */
	private static String toTag(TextNode k)
	{
	   String value = "";
	   boolean enclosed = true;
	   
	   if (k instanceof Document)
	   {
	      // The root has no tag of its own, so it writes an empty line.
	      value = "";
	   }
	   else if (k instanceof Comment)
	   {
		   value = "<! " +
		   		k.getText() +
				">";
	   }
	   else if (k instanceof Attribute)
	   {
	      value = new StringBuilder().append("<")
	         .append(((Attribute)k).getName())
	         .append("=")
	         .append(k.getText())
	         .append(">")
	         .toString();
	   }
	   else if (k instanceof Paragraph)
	   {
	      value = "<p>";
	   }
	   else
	   {
         if (k instanceof Section)
         {
            // Sections start after two line breaks and subsections after one. The parser reads
            // these as spaces and drops them after a tag.
            if (((Section)k).getLevel() == 1)
        	    value = "\r\n\r\n<s";
            else
	        	value = "\r\n<ss";
         }
         else if (k instanceof TextElement)
         {
            // Text elements have no quotes around the value. The parser drops quotes anyway, so
            // both forms read back the same.
            value = "<t";
            enclosed = false;
         }
         else if (k instanceof Title)
            value = "<title";
         else if (k instanceof Url)
            value = "<url";
         else if (k instanceof Video)
            value = "<video";
		 else if (k instanceof SlideId)
			value = "<!slideid";
		 else if (k instanceof Stamp)
			value = "<!stamp";
		 else
		 {
			 value = "<";
		 }
	      value = new StringBuilder().append(value)
	         .append("=")
	         .toString();      
	      
	      // Quotes and angle brackets are escaped with '^' so the parser keeps them as value
	      // characters instead of dropping them or ending the tag.
	      String content = encode(k.getText());
	      content = escapeChar(content, '"');
	      content = escapeChar(content, '<');
	      content = escapeChar(content, '>');
	      
         if (enclosed)
        	 content = "\"" + content + "\"";
         
         value = new StringBuilder().append(value)
            .append(content)
            .append(">")
            .toString();
      }
	   
	   return value;
	}

	/**
	 * Read from memory stream. 
	 * 
	 * @param stream the input
    * @return the document, or null if the stream is null
	 */
	public final Document read(InputStream stream)
	{
	   Document doc = null;
	   
	   if (stream != null)
	   {
		   // Uses the platform default charset, so a file must be read with the charset it was
		   // written in.
		   Reader r = new InputStreamReader(stream);
		   
		   doc = readDocument(r);
		   
		   // A failure to close is ignored; the document is already built by then.
		   try
		   { 
				r.close();
		   }
		   catch (IOException e)
		   {
		   }
	   }
	   
	   return doc;
	}

	/**
	 * @param r the input
	 * @return the document, or null if the reader is null
	 */
	public final Document readDocument(Reader r)
	{
		Document doc = null;
		
		if (r != null)
		{
			doc = new Document();
			// TreeBuilder fills doc in place, so the returned root is the one created here.
			parse(r, new TreeBuilder(doc));
		}
		
		return doc;
	}
	
	/**
	 * Splits the input into tags and text and passes them to the handler.
	 * 
	 * @param r the input
	 * @param h receives the parsed tokens
	 */
	private static void parse(Reader r, ScriptHandler h)
	{
		StringBuffer token = new StringBuffer(),
			inAttr = new StringBuffer();
		StringBuffer text = new StringBuffer();
		boolean initialized = true,
			space = true;
		int blanks = 0;
		
		try
		{
			while (true)
			{
				int content = r.read();

				if (content == -1)
					break;

				char c = (char) content;
				// Control characters below 32, including line breaks, count as spaces.
				if (c < 32)
					c = ' ';

				// A run of spaces collapses to one. Spaces at the start or right after a tag are
				// dropped because space is true there.
				if (c == ' ')
				{
					if (!space)
					{
						blanks++;
						text.append(c);
						space = true;
					}
				}
				else if (c == '<')
				{
					// Pending text is flushed before the tag so raw text and tags keep their
					// order.
					if (text.length() > 0)
					{
						h.onText(text.toString());
						text.setLength(0);
					}

					token.setLength(0);
					while (true)
					{
						content = r.read();
						if (content == -1)
							break;

						c = (char) content;
						// The tag name ends at '=', a space or '>'. At end of input the partial
						// name is still used.
						if (c == '=' || c == ' ' || c == '>')
							break;
						token.append(c);
					}
					String t = token.toString();
					inAttr.setLength(0);
					inAttr.append(t);
					token.setLength(0);

					// Only tags with a value read on to '>'. inAttr keeps the raw value with its
					// quotes for comments.
					if (c == '=' || c == ' ')
					{
						while (true)
						{
							content = r.read();
							if (content == -1)
								break;

							c = (char) content;
							if (c == '>')
								break;
							
							if (c == '^') // escapes the next character
							{
								content = r.read();
								token.append((char) content);
							}
							else if (c != '"') // quotes are dropped from the value
							{
								token.append(c);
							}
							inAttr.append(c);
						}
					}
					String s = token.toString();

					// After a tag, the next space is dropped again.
					if (!initialized)
					{
						space = initialized = true;
						blanks = 0;
					}
					if (t.equals("p"))
					{
						h.onElement(0, s);
					}
					else if (t.equals("s"))
					{
						h.onElement(1, s);
					}
					else if (t.equals("ss"))
					{
						h.onElement(2, s);
					}
					else if (t.equals("t"))
					{
						h.onElement(7, s);
					}
					else if (t.equals("title"))
					{
						h.onElement(5, s);
					}
					else if (t.equals("url"))
					{
						h.onElement(4, s);
					}
					else if (t.equals("video"))
					{
						h.onElement(3, s);
					}
					else if (t.equals("!slideid"))
					{
						h.onElement(10, s);
					}
					else if (t.equals("!stamp"))
					{
						h.onElement(9, s);
					}
					else if (t.startsWith("!"))
					{
						// Any other '!' tag is a comment. For <! foo>, t is "!" and inAttr is
						// "!foo", which gives "foo".
						inAttr.deleteCharAt(0);	// drop the leading '!'
						String abs = inAttr.toString().trim();
						
						h.onElement(6, abs);
					}
					else
					{
						h.onAttribute(t, s);
					}
				}
				else
				{
					if (c == '^') // escapes the next character
					{
						content = r.read();
						c = (char) content;
					}
					
					text.append(c);
					space = initialized = false;
				}
			} // until eof

			if (text.length() > 0)
				h.onText(text.toString());

			// onEnd runs only when the input ends normally. An IOException is swallowed and leaves
			// a partial tree.
			h.onFinish();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Writes the document with its tags.
	 * 
	 * @param doc the document
	 * @param stream the output
    * @return true if the document was written
	 */
	public final boolean write(Document doc, OutputStream stream)
	{
		// Writes with tags; with enclosing false, only raw text would be written.
		return writeDocument(doc, stream, true);
	}

	/**
	 * @param doc the document
	 * @param stream the output
	 * @param enclosing whether tags are written
	 */
	private boolean writeDocument(Document doc, OutputStream stream, boolean enclosing)
	{
		boolean success = false;
		
		if (doc != null && stream != null)
		{
			// PrintWriter uses the platform default charset, and closing it also closes stream.
			PrintWriter pw = new PrintWriter(stream);
			
			success = writeNode(doc, pw, enclosing);

		   pw.close();
		}
		
		return success;
	}
	
	private static boolean writeNode(Node n, PrintWriter s, boolean enclosing)
	{
		boolean success = false;
		
		if (n != null && s != null)
		{
			int limit, to;
			
			if (n.isGroup())
			{
				ElementNode c = (ElementNode) n;
			   
				if (enclosing)
					s.println(toTag(c));
				
				limit = c.getChildCount();
				to = 0;
				
				// Children are written depth-first in order, so a parent's tag comes before its
				// content, which is how TreeBuilder nests them on read.
				while (to < limit)
				{
					Node d = c.getChild(to);

					writeNode(d, s, enclosing);					
					to++;
				}
			}
			else if (n.isText())
			{
				TextNode t = (TextNode) n;
				
				if (enclosing)
					s.println(toTag(t));
			}
			else if (n instanceof RawText)
			{
				// raw text is always written, with '^' and '<' escaped
				StringBuffer b = new StringBuffer();
				String uncontrolled = encode(((RawText)n).getValue());

				// '^' must be escaped before '<', or the '^' added in front of '<' would be
				// doubled. Raw text is not quoted, so only these two need escaping.
				uncontrolled = escapeChar(uncontrolled, '^');
				uncontrolled = escapeChar(uncontrolled, '<');
				
				b.append(uncontrolled);
				
				s.println(b.toString() + (enclosing ? "" : "\r\n"));
			} 
			
			s.flush();
			success = true;
		}
		
	   return success;
	}

   /**
    * Replaces the Windows-1252 smart quote codes (145 to 148) with plain
    * single and double quotes.
    * 
    * @param source the text
    * @return the normalized text
    */
   private static String normalizeQuotes(String source)
   {
      int standardDoubleQuote = 34, standardSingleQuote = 39;

      char[] plaintext = source.toCharArray();
      char curChar;

      for (int i = 0; i < plaintext.length; ++i)
      {
         curChar = plaintext[i];
         // Values 145 to 148 are the Windows-1252 smart quote codes read as chars; for example,
         // 147 becomes '"'.
         if ((curChar == 147) || (curChar == 148))
            plaintext[i] = (char) standardDoubleQuote;
         if ((curChar == 146) || (curChar == 145))
            plaintext[i] = (char) standardSingleQuote;
      }
      source = new String(plaintext);
      return source;
   }

   /**
    * Replaces common dash characters and the bullet with a plain hyphen,
    * and the ellipsis character with three dots.
    * 
    * @param source the text
    * @return the text with replacements
    */
   private static String replaceDashes(String source)
   {
      int i;
      for (i = 0; i < dashes.length; ++i)
         source = source.replace(dashes[i], '-');
      return GeneralUtils.replaceAll(source, "\u2026", "...");
   }
	
	/**
	 * Normalizes quotes, dashes and ellipses.
	 * 
	 * @param value the text
    * @return the normalized text
	 */
	public static final String encode(String value)
	{
	   // Quotes are normalized before dashes. The two sets don't overlap, so the order doesn't
	   // change the result.
	   String result = replaceDashes(normalizeQuotes(value));
      return result;
	}

	/**
	 * Test program: reads a script file and prints it back out.
	 * 
	 * @param args the input file name
	 * @throws FileNotFoundException if the input file cannot be opened
	 */
	public static final void main(String[] args)
		throws FileNotFoundException
	{
		System.out.println("DefaultScriptBuilder test program");

		if (args.length < 1) {
			System.out.println("need input file parameter - exiting");
			return;
		}

		String filename = args[0];

		System.out.println("DefaultScriptBuilder input file: " + filename);

		System.out.print("creating script object.. ");
		
		InputStream s = new FileInputStream(filename);
		
		Document doc = ScriptSerializer.getInstance().read(s);
		
		try
		{
			s.close();
		}
		catch (IOException e)
		{
		}

		System.out.println("Done.");

		int count = doc.getChildCount();

		System.out.println("number of top-level elements: " + count);

		// Echo the parsed script back out.

		System.out.println();

      ScriptSerializer.getInstance().write(doc, System.out);
	}

}
