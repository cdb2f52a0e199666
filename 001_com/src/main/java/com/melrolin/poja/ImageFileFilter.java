package com.melrolin.poja;

import java.io.File;
import java.io.FileFilter;

/**
 * The file filter of the options window's file list: presentations of the types the converter
 * reads (ProductInfo.getSupportedExtensions) and folders.
 */
class ImageFileFilter implements FileFilter
{
	public final boolean accept (File f)
	{
		if (f.isDirectory())
		{
			return true;
		}
		// The name is lowercased, so the match ignores case only for extensions listed in lower
		// case.
		String name = f.getName().toLowerCase();
		String[] extensions = ProductInfo.getSupportedExtensions();
		for (int i = 0; i < extensions.length; i++)
		{
			if (name.endsWith(extensions[i]))
			{
				return true;
			}
		}
		return false;
	}
}
