package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.Paragraph;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.TextRun;
import com.melrolin.poja.generalelmts.TextRunProperties;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRegularTextRun;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextCharacterProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextField;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraph;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraphProperties;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts a Microsoft text paragraph to a text paragraph model object.
 * 
 *
 */
public class TextParagraph implements ContentSource{

	/** The underlying Microsoft paragraph.*/
	private CTTextParagraph paragraph = null;
	
	/**
	 * Constructs a text paragraph with the Microsoft paragraph being persisted.
	 * 
	 * @param paragraph The Microsoft paragraph.
	 */
	protected TextParagraph(CTTextParagraph paragraph) {
		this.paragraph = paragraph;
	}	
	
	/* (non-Javadoc)
	 * @see com.melrolin.openxmldoc.ContentSource#getContent()
	 */
	public final ParentAware getContent() {
		// Builds the paragraph model from the optional pPr, then from the runs, fields and line
		// breaks, in document order.
		try {
			com.melrolin.poja.generalelmts.TextParagraph para = new com.melrolin.poja.generalelmts.TextParagraph();
			if (paragraph.getPPr() != null) {
				// This is a fallback so that the bullet style below still has a target when the
				// converter returns something other than a Paragraph.
				Paragraph paragraphProps = new Paragraph();
				
				CTTextParagraphProperties builderProps = paragraph.getPPr();
				Object converted = (new ParagraphPropertiesConverter(builderProps)).getContent();
				if (converted instanceof Paragraph) {
					paragraphProps = (Paragraph)converted;
				}		
		
				// The paragraph's default run properties become the bullet style.
				if (builderProps.isSetDefRPr()) {
					CTTextCharacterProperties listStyleProps = builderProps.getDefRPr();			
					Object result = (new TextCharacterPropsBuilder(listStyleProps)).getContent();
					if (result instanceof TextRunProperties) {
						paragraphProps.setBulletStyle((TextRunProperties)result);
					}
				}
				
				para.setParagraphProps(paragraphProps);
			}
			
			// Walks the raw DOM children rather than the typed getters. This keeps runs, fields
			// and breaks in their document order, which the separate typed arrays would lose.
			Node t = paragraph.getDomNode();
			
			NodeList runNodes = t.getChildNodes();
			TextRun tr = null;
			for (int i = 0; i < runNodes.getLength(); i++) {
				Node n = runNodes.item(i);
				
				// Every child is serialized, including pPr, endParaRPr and whitespace text nodes.
				// Only a:r and a:fld use the result.
				String nodeStr = XmlObject.Factory.parse(n).xmlText();
				// Compares the qualified name, so it only recognizes elements written with the "a"
				// prefix.
				if (n.getNodeName().equalsIgnoreCase("a:r")) {
					ParentAware run = buildRun(nodeStr);
					if (run instanceof TextRun) {
						tr = (TextRun)run;
						para.addRun(tr);
					}
				} else if (n.getNodeName().equalsIgnoreCase("a:fld")) {
					ParentAware run = buildField(nodeStr);
					if (run instanceof TextRun) {
						tr = (TextRun)run;
						para.addRun(tr);
					}
				} 
				
				// A line break is attached to the run before it.
				if (n.getNodeName().equalsIgnoreCase("a:br") && tr != null) {
					tr.appendLineBreak();
				}
			}		
			
			return para;
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}	
	
	/**
	 * If the microsoft paragraph has a regular text run under it we build a text
	 * run for the paragraph with this method.
	 * 
	 * @param runXml The xml of the run.
	 * @return The text run extracted from the xml document.
	 */
	private ParentAware buildRun(String runXml) throws XmlException {
		
		// The serialized run starts and ends with a:r tags. Renaming both to xml-fragment lets the
		// typed factory accept the content as a run.
		CTRegularTextRun r = CTRegularTextRun.Factory.parse(format(runXml, "a:r", "xml-fragment"));		
		
		ParentAware run = new TextRunBuilder(r).getContent();		
		
		return run;
	}

	/**
	 * If the microsoft paragraph has a text field under it we build a text run for
	 * the paragraph with this method.
	 * 
	 * @param fieldXml The xml of the field.
	 * @return The text run extracted from the xml document.
	 */
	private TextRun buildField(String fieldXml) throws XmlException {
		// Same renaming as for runs, applied to a:fld.
		CTTextField f = CTTextField.Factory.parse(format(fieldXml, "a:fld", "xml-fragment"));
		
		TextRun tr = new TextRun();
		
		// The field type selects the text. Types not listed leave the run text unset, but the
		// style below is still applied.
		String type = f.getType();
		
		if (type.equalsIgnoreCase("slidenum")) {
			// The slide number keeps the text stored in the field.
			tr.setText(f.getT());
		} else if (type.equalsIgnoreCase("datetime1")) {
			// Each datetime type renders the current time with the JVM's default locale and time
			// zone, not the text stored in the field.
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("M/d/yyyy");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);
						
		} else if (type.equalsIgnoreCase("datetime2")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("EEEE, MMMM d, yyyy");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);
			
		} else if (type.equalsIgnoreCase("datetime3")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("d MMMM yyyy");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetime4")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("MMMM d, yyyy");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetime5")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("d-MMM-yy");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetime6")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("MMMM yy");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetime7")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("MMM-yy");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetime8")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("M/d/yyyy h:mm a");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);
			
		} else if (type.equalsIgnoreCase("datetime9")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("M/d/yyyy h:mm:ss a");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetime10")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("H:mm");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetime11")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("H:mm:ss");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetime12")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("h:mm a");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetime13")) {
			SimpleDateFormat dateFormatter = null;
			Date aDate = new Date();
			String dateStr = "";
			
			dateFormatter = new SimpleDateFormat("h:mm:ss a");
			dateStr = dateFormatter.format(aDate);
			
			tr.setText(dateStr);			
			
		} else if (type.equalsIgnoreCase("datetimeFigureOut")) {
			// This type keeps the stored text instead of the current date.
			tr.setText(f.getT());
		}
		
		// Run properties are applied only when the converter returns TextRunProperties.
		if (f.isSetRPr()) {
			CTTextCharacterProperties runProps = f.getRPr();
			
			ParentAware aa = (new TextCharacterPropsBuilder(runProps).getContent());
			if (aa instanceof TextRunProperties) {
				tr.setStyle((TextRunProperties)aa);
			}				
		}		
		
		return tr;
	}
	
	/**
	 * Replaces the first and the last occurrence of <code>targetName</code> in
	 * <code>fieldXml</code> with <code>replaceName</code>, so that the element's
	 * start and end tags become those of an xml fragment.
	 * 
	 * @param fieldXml XML defining the element.
	 * @param targetName Tag name to replace.
	 * @param replaceName Name that replaces the tag name.
	 * @return The xml document with the tag name replaced.
	 */
	private String format(String fieldXml, String targetName, String replaceName) {
		// Example: "<a:r><a:t>x</a:t></a:r>" becomes "<xml-fragment><a:t>x</a:t></xml-fragment>".
		// The first match is the start tag. The last match is the end tag, because any "a:rPr"
		// child comes before it.
		int startRun_a_r = fieldXml.indexOf(targetName);
		if (startRun_a_r != -1) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(fieldXml.substring(0, startRun_a_r));
			buffer.append(replaceName);			
			buffer.append(fieldXml.substring(startRun_a_r + targetName.length()));					
			fieldXml = buffer.toString();
		}
		
		// The search runs on the already changed string. In a self-closing element the only match
		// was renamed above, so none is found here.
		int endRun_a_r = fieldXml.lastIndexOf(targetName);
		if (endRun_a_r != -1) {
			StringBuffer buffer = new StringBuffer();		
			buffer.append(fieldXml.substring(0, endRun_a_r));
			buffer.append(replaceName);
			buffer.append(fieldXml.substring(endRun_a_r + targetName.length()));					
			fieldXml = buffer.toString();
		}
		
		return fieldXml;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Generic trick, as in PackageSource: rethrows any Throwable unchanged and undeclared.
		throw (T) thrown;
	}
	
}
