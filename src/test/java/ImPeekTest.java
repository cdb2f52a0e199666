import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImPeekTest {

	/** A film header: two marker bytes, minor and major version, then the licence name. */
	static final byte[] HEADER = { 'D', 'K', 0, 4, 5, 'A', 'l', 'i', 'c', 'e' };

	@TempDir
	Path dir;

	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			ImPeek.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	void readsVersionAndLicenceOfImpAndJar() throws Exception {
		File imp = dir.resolve("a.imp").toFile();
		Files.write(imp.toPath(), HEADER);
		File jar = dir.resolve("a-imp.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("com/melrolin/v400/ImPlayer.class"));
			out.closeEntry();
			out.putNextEntry(new JarEntry("a.imp"));
			out.write(HEADER);
			out.closeEntry();
		}
		assertEquals("40", run("-v", imp.getPath()));
		assertEquals("Alice", run("-n", imp.getPath()));
		assertEquals("400", run("-v", jar.getPath()));
		assertEquals("Alice", run("-n", jar.getPath()));
	}

	@Test
	void reportsUnreadableFile() {
		String missing = dir.resolve("missing.imp").toString();
		assertEquals("Error: Trouble encountered while attempting to read file.", run("-v", missing));
		assertEquals("Error: Trouble encountered while attempting to read file.", run("-n", missing));
	}
}
