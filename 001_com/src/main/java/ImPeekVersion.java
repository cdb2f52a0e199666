/*
 * Prints the format version of one presentation file through the inherited printVersion, then
 * blocks until input arrives; with no argument it prints usage instead, and arguments after the
 * first are ignored.
 */
import java.io.File;
import java.io.IOException;

/**
 * Prints the file format version for a given presentation file.
 */

public class ImPeekVersion extends ImPeek
{

	public static final void main(String[] args)
	{
		if (args.length < 1)
		{
			System.out.println("ImPeekVersion (041125) -- Peeks inside a Slidecast file and prints file format version.\n");
			System.out.println("Usage form:\n");
			System.out.println("java -cp . ImPeekVersion file\n");
			System.out.println("where:");
			System.out.println("file is either a .imp or -imp.jar file\n");
			System.out.println("Note: This will work for files from Slidecast for PowerPoint v 2.5.0 or higher.");
		}
		else
		{
			String imp = args[0];

			printVersion(new File(imp));
			try {
				System.in.read(); // Wait for input before exiting.
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
