package com.melrolin.openxmldoc.pptx;

import com.melrolin.openxmldoc.PackageSource;
import com.melrolin.openxmldoc.RelationshipSource;
import com.melrolin.openxmldoc.Relationship;
import com.melrolin.util.GeneralUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Subclasses must set xmlPackage and relationships before collectParts is called.
 */
public abstract class PartContainer implements RelationshipSource {

	/**
	 * The package the parts are read from.
	 */
	protected PackageSource xmlPackage;
	
	/**
	 * A collection of the relationships (inter-document references) in the package.
	 */
	protected ArrayList relationships;
	
	/** 
	 * Default constructor.
	 */
	public PartContainer() {
		super();
	}

	/**
	 * Opens the parts of the given type referenced by this container's relationships.
	 * 
	 * @param directory Directory prefixed to each relationship target.
	 * @param type Suffix of the relationship type to match.
	 * @return The opened part streams.
	 */
	public final ArrayList collectParts(String directory, String type) {
		return collectPartsFrom(directory, type, relationships);
	}

	/**
	 * Opens the parts of the given type referenced by <code>relationships</code>.
	 * 
	 * @param directory Directory prefixed to each relationship target.
	 * @param type Suffix of the relationship type to match.
	 * @param relationships The relationships to search.
	 * @return The opened part streams.
	 */
	public final ArrayList collectPartsFrom(String directory, String type,
			ArrayList relationships) {
		ArrayList parts = new ArrayList();
		
		if (relationships != null) {
			for (int i = 0; i < relationships.size(); i++) {
				
				Relationship relationship = (Relationship) relationships.get(i);
				
				// This is a case-sensitive suffix test on the type URI. "slide" matches a type
				// ending in ".../slide" but not ".../slideMaster".
				if (relationship.getType().endsWith(type)) {
					
					InputStream is = null;
					
					String nextFileName = null;
					// Only the first "../" is removed. With directory "ppt/", target
					// "../media/image1.png" becomes "ppt/media/image1.png". A target without
					// "../", such as "slides/slide1.xml", is appended as is and gives
					// "ppt/slides/slide1.xml".
					if (relationship.getTarget().startsWith("../")) {
						nextFileName = directory + relationship.getTarget().substring(relationship.getTarget().indexOf("../") + 3);
					} else {
						nextFileName = directory + relationship.getTarget();
					}
					is = xmlPackage.getEntryStream(nextFileName);

					// The stream is added even when it is null for a missing entry, so the list
					// has one item per matching relationship. Closing the streams is left to the
					// caller.
					parts.add(is);					
				}
			}
		}
		
		return parts;
	}

	public final InputStream openStream(String path) {
		
		return xmlPackage.getEntryStream(path);
		
	}

	/**
	 * @param path The entry path inside the package.
	 * @return The entry's bytes, or null when the entry is missing.
	 * @throws IOException
	 */
	public final byte[] readBytes(String path)
			throws IOException {
		
		byte[] result = null;
		InputStream is = xmlPackage.getEntryStream(path);
		if (is != null) {
			// A missing entry returns null, not an empty array.
			result = GeneralUtils.readStreamFully(is);
		}
		
		return result;
	}
	
	/**
     * @return Returns the relationships.
     */
    public ArrayList getRelationships() {
        return relationships;
    }		
	
}
