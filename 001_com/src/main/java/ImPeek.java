/*
 * Prints either a format version or a license name read from a presentation file. Each printer
 * reads one byte first: 'P', the first byte of a zip signature, sends the file down the jar path,
 * and anything else is read as a raw .imp stream. For the version, the jar path reads characters
 * from an entry name, while the raw path combines header bytes three and two. For the license,
 * both paths read a length-prefixed name at offset four of the .imp data.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Includes methods that allow one to view the version and license
 * information for a given presentation file, either a .imp file or
 * a -imp.jar file.
 */

public class ImPeek {
	
	static final void printVersion(File file)
	{
		if (file != null)
		{
			FileInputStream fin = null;
			try
			{
				fin = new FileInputStream(file);
				DataInputStream din = new DataInputStream(fin);

				if (din.readByte() == 'P')
				{
					// The stream is closed and fin cleared before JarFile reopens the file, so the
					// close after the catch skips it.
					din.close();
					fin = null;
					JarFile jar = new JarFile(file);
					Enumeration e = jar.entries();
					String verString = null;
					// Stops at the first entry under com/melrolin/v; prints nothing if no such
					// entry exists.
					while(e.hasMoreElements() && verString == null)
					{
						JarEntry entry = (JarEntry)e.nextElement();
						String name = entry.getName();
						if (name.startsWith("com/melrolin/v"))
						{
							// Exactly three characters follow the prefix, e.g. an entry named
							// com/melrolin/v250x prints 250.
							verString = "" + name.substring("com/melrolin/v".length(), "com/melrolin/v".length() + 3);
							System.out.println(verString);
						}
					}
					jar.close();
				}
				else
				{
					din.readByte(); // Skip first byte.
					byte minorByte = din.readByte();
					byte majorByte = din.readByte();
					din.close();
					din = null;
					// Decimal values are concatenated major first: major 2 and minor 5 give "25",
					// major 3 and minor 10 give "310".
					String verString = String.valueOf(majorByte) + String.valueOf(minorByte);
					if ("23".equals(verString))
						verString = "30";
					System.out.println(verString);
				}
			}
			catch (IOException ex)
			{
				System.out.println("Error: Trouble encountered while attempting to read file.");
			}
			if (fin != null)
				try { fin.close(); } catch (java.io.IOException ignored) { }
		}
	}

	static final void printLicense(File file)
	{
		if (file != null)
		{
			DataInputStream din = null;
			JarFile jar = null;

			try
			{
				FileInputStream fileIn = new FileInputStream(file);
				din = new DataInputStream(fileIn);

				if (din.readByte() == 'P')
				{
					din.close();
					din = null;

					jar = new JarFile(file);
					Enumeration e = jar.entries();
					while(e.hasMoreElements())
					{
						JarEntry entry = (JarEntry)e.nextElement();
						String name = entry.getName();
						// Each matching entry replaces din, so the last .imp entry in enumeration
						// order is the one read.
						if (name.endsWith(".imp"))
						{
							InputStream jarIs = jar.getInputStream(entry);
							din = new DataInputStream(jarIs);
						}
					}

					// Skips byte 0 of the entry, matching the raw path, where byte 0 was consumed
					// by the format check.
					if (din != null)
						din.readByte();
				}

				String name = "Error Reading License.";

				if (din != null)
				{
					byte lengthByte;

					din.readByte(); // Throw away.
					din.readByte(); // Throw away.
					din.readByte(); // Throw away.
					// The byte at offset four is the name length; being signed, it allows at most
					// 127 characters, one byte per char.
					lengthByte = din.readByte();
					char licenseName[] = new char[lengthByte];
					for (int i = 0; i < lengthByte; i++)
						licenseName[i] = (char)din.readByte();
					din.close();
					name = new String(licenseName);
				}

				// Cleared after a successful read so the close below runs only when an exception
				// left din open.
				din = null;

				System.out.println(name);
			}
			catch (IOException ex)
			{
				System.out.println("Error: Trouble encountered while attempting to read file.");
			}
			if (din != null)
				try { din.close(); } catch (java.io.IOException ignored) { }
			// The jar is closed only here, on success and failure alike.
			if (jar != null)
				try { jar.close(); } catch (java.io.IOException ignored) { }
		}
	}

	public static void main(String args[])
	{
	    // Fewer than two arguments prints usage; an option other than -v or -n prints nothing.
	    if (args.length < 2)
		{
			System.out.println("ImPeek (040604) -- Peeks inside a Slidecast file and prints specified attributes.\n");
			System.out.println("Usage form:\n");
			System.out.println("java -cp . ImPeek -[v|n] file\n");
			System.out.println("where:");
			System.out.println("-v asks for version of file");
			System.out.println("-n asks for license name and organization of creator of file");
			System.out.println("file is either a .imp or -imp.jar file\n");
			System.out.println("Note: This will work for files from Slidecast for PowerPoint v 2.5.0 or higher.");
		}
		else
		{
			String option = args[0];
			String imp = args[1];

			if ("-v".equals(option))
				printVersion(new File(imp));

			if ("-n".equals(option))
				printLicense(new File(imp));
		}
	}
}
