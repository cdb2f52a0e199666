package com.melrolin.hyperlinks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hpsf.MutablePropertySet;
import org.apache.poi.hpsf.MutableSection;
import org.apache.poi.hpsf.NoPropertySetStreamException;
import org.apache.poi.hpsf.Property;
import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.Section;
import org.apache.poi.hpsf.wellknown.SectionIDMap;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.HexDump;

public class PowerPointHyperlinks extends PowerPointBase implements
		HyperlinkDocument {
	public final static byte FORMAT_ID[] = { (byte) 0xD5, (byte) 0xCD,
			(byte) 0xD5, (byte) 0xD6, (byte) 0x2E, (byte) 0x9C, (byte) 0x10,
			(byte) 0x1B, (byte) 0x93, (byte) 0x97, (byte) 0x08, (byte) 0x00,
			(byte) 0x2B, (byte) 0x2C, (byte) 0xF9, (byte) 0xAE };	

	private Hashtable newWindowTargets;

	Hashtable loaded = null;

	private static boolean debug = false;

	public PowerPointHyperlinks(String path) {
		super();
		open(path);

		if (documentSummaryStream != null) {
			loadStream(documentSummaryStream);
		}
	} // End constructor

	public final void loadStream(DocumentInputStream input) {
		loaded = readPropertySet(input);
	}

	public final void writeDocumentSummary(POIFSFileSystem fs) {
		PropertySet vs = null;

		try {
			documentSummaryStream.reset();

			vs = PropertySetFactory.create(documentSummaryStream);

			MutablePropertySet mps = new MutablePropertySet(vs);

			MutableSection section0 = new MutableSection(mps
					.getSections().get(0));
			MutableSection section1 = new MutableSection(mps
					.getSections().get(1));
			MutableSection section2 = new MutableSection();

			Hashtable dic = new Hashtable();
			dic.put(new Long(2), "PID_HLINK_OPEN");
			section2.setDictionary(dic);
			section2.setFormatID(PowerPointHyperlinks.FORMAT_ID);
			// A VT_BLOB is stored with its size in front (as _PID_HLINKS is read), as PptHyperlinks writes it.
			HyperlinkProperty openProperty = new HyperlinkProperty(2, 0x41, newWindowTargets);
			openProperty.setValue(PptHyperlinks.sizedBlob((byte[]) openProperty.getValue()));
			section2.setProperty(openProperty);

			mps.clearSections();

			mps.addSection(section0);
			mps.addSection(section1);
			mps.addSection(section2);

			InputStream newStream = mps.toInputStream();
			fs.createDocument(newStream, "\u0005DocumentSummaryInformation");
		}
		catch (NoPropertySetStreamException e) {
			throw rethrow(e);
		}
		catch (Exception e) {
			throw rethrow(e);
		}
	}

	public final void save(String file) {
		OutputStream out = null;

		try {
			out = new FileOutputStream(new File(file));
			POIFSFileSystem fs = new POIFSFileSystem();

			if (currentUserStream != null)
				fs.createDocument(currentUserStream,
						"Current User");

			if (documentSummaryStream != null)
				writeDocumentSummary(fs);

			if (summaryStream != null)
				fs.createDocument(summaryStream,
						"\u0005SummaryInformation");

			if (powerPointStream != null)
				fs.createDocument(powerPointStream,
						"PowerPoint Document");

			if (picturesStream != null)
				fs.createDocument(picturesStream, "Pictures");

			fs.writeFilesystem(out);
		}
		catch (IOException e) {
			throw rethrow(e);
		}
		finally {
			if (out != null) {
				try {
					out.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final Hashtable getNewWindowTargets() {
		Hashtable ret = null;

		if (loaded != null) {
			Object o = loaded.get("PID_HLINK_OPEN");

			if (o != null && o instanceof Hashtable) {
				ret = (Hashtable) o;
			}
		}

		return ret;
	} // End getNewWindowTargets

	public final ArrayList getHyperlinkTargets() {
		ArrayList ret = null;

		if (loaded != null) {
			Object o = loaded.get("_PID_HLINKS");

			if (o != null && o instanceof ArrayList) {
				ret = (ArrayList) o;
			}
		}

		return ret;
	} // End getHyperlinkTargets

	public final void setNewWindowTargets(Hashtable targets) {
		newWindowTargets = targets;
	}

	private final void dumpStream(DocumentInputStream input) {
		PropertySet ps = null;

		try {
			ps = PropertySetFactory.create(input);
		}
		catch (NoPropertySetStreamException e) {
			e.printStackTrace();
			return;
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		long sectionCount = ps.getSectionCount();

		out("   No. of sections: " + sectionCount);

		int count = 0;

		List sections = ps.getSections();

		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();

			out("   Section " + count++ + ":");

			byte[] sectionID = section.getFormatID().getBytes();
			String name = hexDump(section.getFormatID().getBytes());
			name = name.substring(0, name.length() - 1);

			out("      Format ID: " + name);
			int propertyCount = section.getPropertyCount();
			out("      No. of properties: " + propertyCount);

			Property[] properties = section.getProperties();

			for (int i1 = 0; i1 < properties.length; i1++) {
				Property property = properties[i1];
				long id = property.getID();
				long type = property.getType();
				Object value = property.getValue();

				String propName = pidString(sectionID, id);

				out("" + i1 + "      Property ID: " + id + ", " +
					"Property Name: " + propName + ", value: " +
					value);
				if (value instanceof byte[]) {
					out(hexDump((byte[]) value));
					HyperlinkRecordParser hp = new HyperlinkRecordParser((byte[]) value);
                    ArrayList pieces = hp.getLinks();
					if (pieces != null)
						out(pieces.toString());
				}
            } // End property loop
		} // End section loop
	} // End dumpStream

	private Hashtable readPropertySet(DocumentInputStream input) {
		PropertySet ps = null;

		try {
			ps = PropertySetFactory.create(input);
		}
		catch (NoPropertySetStreamException e) {
			return null;
		}

		catch (Exception e) {
			System.out.println("Exception: " + e);
			e.printStackTrace();
		}

		boolean isSummaryInfo = ps.isSummaryInformation();
		boolean isDocumentSummaryInfo = ps.isDocumentSummaryInformation();

		if (isSummaryInfo)
			return readSummary(ps);
		else if (isDocumentSummaryInfo)
			return readDocumentSummary(ps);

		return null;
	} // End readPropertySet(input)

	private Hashtable readDocumentSummary(PropertySet ps) {
		Hashtable ret = new Hashtable();

		long sectionCount = ps.getSectionCount();

		int count = 0;

		List sections = ps.getSections();

		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();

			byte[] sectionID = section.getFormatID().getBytes();
			int propertyCount = section.getPropertyCount();

			// The standard document summary section: copy its properties by name
			if (hexDump(section.getFormatID().getBytes()).equals(
					hexDump(SectionIDMap.DOCUMENT_SUMMARY_INFORMATION_ID[0].getBytes()))) {
				readSectionProperties(section, ret);
				continue;
			}

			Map dic = null;

			// Get the dictionary for this section
			Property[] properties = section.getProperties();

			for (int i1 = 0; i1 < properties.length; i1++) {
				Property property = properties[i1];

				if (property.getID() == 0) {
					Object o = property.getValue();
					if (o instanceof Map) {
						dic = (Map) o;
					}
				}
			}

			for (int i1 = 0; i1 < properties.length; i1++) {
				Property property = properties[i1];
				long id = property.getID();
				long type = property.getType();
				Object value = property.getValue();

				if (id != 0 && dic != null) {
					Object o = dic.get(new Long(id));

					if (o instanceof String) {
						String s = (String) o;
						if (s.equals("_PID_HLINKS")) {
							HyperlinkRecordParser hp = new HyperlinkRecordParser((byte[]) value);
							ArrayList pieces = hp.getLinks();

							if (pieces != null) {
								ret.put("_PID_HLINKS", pieces);
							}
						}

						if (s.equals("PID_HLINK_OPEN")) {
							Hashtable plinks = HyperlinkProperty
									.deserialize(PptHyperlinks.blobData((byte[]) value));
							ret.put("PID_HLINK_OPEN", plinks);
						}
					}
				}
			} // End property loop
		} // End section loop

		return ret;
	} // End readDocumentSummary

	private final void readSectionProperties(Section section, Hashtable ret) {

		byte[] sectionID = section.getFormatID().getBytes();

		Property[] properties = section.getProperties();

		for (int i1 = 0; i1 < properties.length; i1++) {
			Property property = properties[i1];
			long id = property.getID();
			long type = property.getType();
			Object value = property.getValue();

			ret.put(pidString(sectionID, id), value);
		}

	} // End readSectionProperties

	private Hashtable readSummary(PropertySet ps) {
		return null;
	} // End readSummary

 public static final void main(String[] args)
    {
    try {                                       
        PowerPointHyperlinks d = new PowerPointHyperlinks("c:\\vid\\1hyperlink.ppt"); 
        ArrayList targets = d.getHyperlinkTargets();           
        if (targets != null)
            out("Hyperlinks: " + targets.toString());                   
            
        System.out.println("Hyperlink open Properties: " + 
                d.getNewWindowTargets());
                                        

        d.documentSummaryStream.reset();
        d.dumpStream(d.documentSummaryStream);
    }
    catch (Exception e) {
            e.printStackTrace();        
        }    
    }   
    
 /**
  * Name of a property of the summary or document summary section, as SectionIDMap.getPIDString
  * gives it (POI 3.17's SectionIDMap.get calls itself without end, so the maps are read here).
  */
 private static String pidString(byte[] sectionID, long pid) {
        org.apache.poi.hpsf.ClassID id = new org.apache.poi.hpsf.ClassID(sectionID, 0);
        org.apache.poi.hpsf.wellknown.PropertyIDMap map = null;
        if (id.equals(SectionIDMap.SUMMARY_INFORMATION_ID))
            map = org.apache.poi.hpsf.wellknown.PropertyIDMap.getSummaryInformationProperties();
        else if (id.equals(SectionIDMap.DOCUMENT_SUMMARY_INFORMATION_ID[0]))
            map = org.apache.poi.hpsf.wellknown.PropertyIDMap.getDocumentSummaryInformationProperties();
        String name = map == null ? null : map.get(Long.valueOf(pid));
        return name == null ? SectionIDMap.UNDEFINED : name;
 }

 private final static void out(String msg) {
    if (debug)
        System.out.println(msg);
 } // End out
 
 private final static String hexDump(byte[] buffer) {
        return HexDump.dump(buffer, 0, 0);        
 } // End hexDump

 // Rethrows a checked exception without declaring it
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
 }
} // End class PowerPointHyperlinks
