package com.melrolin.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** 
 * The LicenseValidator provides utilities for generating and validating license keys.
 *
 */
public final class LicenseValidator {
	
	/** 
	 * Generates a license key code based on a user name, organization, and email, using
	 * one of 6 algorithms specified by <code>variant</code> (0 to 5).
	 * <code>userType</code> and <code>java14code</code> tune the code generation. If the <code>installDate</code>
	 * is non-null, the date will appear in the code. 
	 * <p>By convention <code>userType</code> 0 indicates a registered user, 1 indicates an
	 * evaluation user, and 2 indicates a BlackBerry user.
	 * @param userName The user's name.
	 * @param orgName The user's organization.
	 * @param emailAddress The unique email address associated with this license.
	 * @param variant Indicates which license key algorithm to use.
	 * @param userType A flag specifying the type of user.
	 * @param java14code A flag to generate a Java 1.4 compatible license key.
	 * @param installDate If non-null, the install date for which this code is generated.
	 * @return The generated license code, or null for an unknown variant or missing fields.
	 */		
	public static final String formatCode(String userName, String orgName, String emailAddress, int variant, 
		int userType, boolean java14code, Calendar installDate) {
		// Returns null if any of the three names is null or variant is outside 0–5.
		String code = null;
		String idate = formatDate(installDate);
		if (userName != null && orgName != null && emailAddress != null) {
			// Variants 0–2 ignore java14code and see only whether userType is nonzero, so their
			// type 1 and type 2 codes are identical. Variants 3–5 tell all three types apart.
			switch (variant) {
				case 0:
					if(idate == null) {
						code = buildHashLn(userName, orgName, emailAddress, userType != 0) ;
					} else {
						// With a date, the hash covers the name plus the date, and the date is
						// also appended as plain text. validate() reads it back from the last 8
						// digits.
						code = buildHashLn(userName + idate, orgName, emailAddress, userType != 0) + " " + idate;
					}
					break;
				case 1:
					if(idate == null) {
						code = buildHashTan(userName, orgName, emailAddress, userType != 0);
					} else {
						code = buildHashTan(userName + idate, orgName, emailAddress, userType != 0) + " " + idate;
					}
					break;
				case 2:
					if(idate == null) {
						code = buildHashCos(userName, orgName, emailAddress, userType != 0);
					} else {
						code = buildHashCos(userName + idate, orgName, emailAddress, userType != 0) + " " + idate;
					}
					break;
				case 3:
					if(idate == null) {
						code = buildHashEncoded(userName, orgName, emailAddress, userType, java14code);
					} else {
						code = buildHashEncoded(userName + idate, orgName, emailAddress, userType, java14code) + " " + idate;
					}
					break;
				case 4:
					if(idate == null) {
						code = buildHashFloor(userName, orgName, emailAddress, userType, java14code);
					} else {
						code = buildHashFloor(userName + idate, orgName, emailAddress, userType, java14code) + " " + idate;
					}
					break;
				case 5:
					if(idate == null) {
						code = buildHashTrig(userName, orgName, emailAddress, userType, java14code);
					} else {
						code = buildHashTrig(userName + idate, orgName, emailAddress, userType, java14code) + " " + idate;
					}
					break;
			}
		}
		
		return code;
	}
	
	private static final String buildHashEncoded(String userName, String orgName, String emailAddress, int type, boolean java14code) {
		return buildHashFull(userName, orgName, emailAddress, type, java14code, true);
	}	
	
	/** Custom encoding algorithm. */
	private static final String buildHashFull(String userName, String orgName, String emailAddress, int type, boolean java14code, boolean useCharset) {
		String code = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");	// encoding method
			// Type 1 takes precedence over java14code in choosing the extra key string.
			String k = type == 1 ? "sin" : java14code ? "log" : "exp";	// obfuscation for key
			userName = userName == null ? "" : userName.trim();		// field conditioning
			orgName = orgName == null || orgName.length() <= 0 ? "" : " " + orgName;	// field conditioning
			final String licensee = userName + orgName;
			if (useCharset) {
				// The backing array of the encoded buffer can be longer than the encoded bytes.
				// stripZeros drops the zero padding so that only the name bytes are hashed.
				byte[] encodedB = Charset.forName("UTF-8").encode(licensee).array();
				encodedB = stripZeros(encodedB);
				digest.update(encodedB);
			} else {
				// Uses the platform default charset, so codes for non-ASCII names can differ
				// between machines.
				digest.update(licensee.getBytes());
			}
			digest.update(emailAddress.getBytes());						// email address (should be unique)
			digest.update(new Boolean(type==1).toString().getBytes());	// evaluation user flag
			digest.update(new Boolean(java14code).toString().getBytes());	// jdk flag
			// Only type 2 adds this extra input, which is what separates its code from a
			// registered one.
			if (type == 2) {
				digest.update(new Boolean(type == 2).toString().toUpperCase().getBytes());	// BB user flag
			}
			digest.update(k.getBytes());								// extra key
			
			byte[] b = digest.digest();						// get digest for code (16 bytes)
			
			for (int i=0; i<b.length; i++) {
				if (i==4||i==8||i==12) code += (char)32;	// insert a space every 4 characters
				
				// Worked example: byte -1 gives 255, and 255 % 25 = 5, which becomes 'F'. Value 14
				// would be 'O' and is remapped to 'Z', so generated codes never contain 'O' or any
				// digit.
				int x = (b[i] & 0x00FF) % 25;				// range byte value to 25 char alphabet
				char ch = (char)((char)x+(char)65);			// 'A' (65) through 'Y' (89)
				if (ch == 'O') {ch = 'Z';}					// no 'O', which is read as zero
				code = code + ch;
			}
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Missing security algorithm.");
		}
		return code;
	}
	
	private static final String buildHashTrig(String userName, String orgName, String emailAddress, int type, boolean java14code) {
		String code = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");	// encoding method
			String k = type == 1 ? "sinh" : java14code ? "tanh" : "sqrt";	// obfuscation for key
			userName = userName == null ? "" : userName.trim();		// field conditioning
			orgName = orgName == null || orgName.length() <= 0 ? "" : " " + orgName;	// field conditioning
			final String licensee = userName + orgName;
			// Same inputs and order as buildHashFull; only the extra key strings differ.
			final byte[] encodedB = Charset.forName("UTF-8").encode(licensee).array();
			digest.update(stripZeros(encodedB));
			digest.update(emailAddress.getBytes());						// email address (should be unique)
			digest.update(new Boolean(type==1).toString().getBytes());	// evaluation user flag
			digest.update(new Boolean(java14code).toString().getBytes());	// jdk flag
			if (type == 2) {
				digest.update(new Boolean(type == 2).toString().toUpperCase().getBytes());	// BB user flag
			}
			digest.update(k.getBytes());								// extra key
			
			byte[] b = digest.digest();						// get digest for code (16 bytes)
			
			for (int i=0; i<b.length; i++) {
				if (i==4||i==8||i==12) code += (char)32;	// insert a space every 4 characters
				
				int x = (b[i] & 0x00FF) % 25;				// range byte value to 25 char alphabet
				char ch = (char)((char)x+(char)65);			// 'A' (65) through 'Y' (89)
				if (ch == 'O') {ch = 'Z';}					// no 'O', which is read as zero
				code = code + ch;
			}
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Missing security algorithm.");
		}
		return code;
	}
	
	private static final String buildHashFloor(String userName, String orgName, String emailAddress, int type, boolean java14code) {
		String code = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");	// encoding method
			String k = type == 1 ? "sin" : java14code ? "hypot" : "floor";	// obfuscation for key
			userName = userName == null ? "" : userName.trim();		// field conditioning
			orgName = orgName == null || orgName.length() <= 0 ? "" : " " + orgName;	// field conditioning
			final String licensee = userName + orgName;
			// Same inputs and order as buildHashFull; only the extra key strings differ.
			final byte[] encodedB = Charset.forName("UTF-8").encode(licensee).array();
			digest.update(stripZeros(encodedB));
			digest.update(emailAddress.getBytes());						// email address (should be unique)
			digest.update(new Boolean(type==1).toString().getBytes());	// evaluation user flag
			digest.update(new Boolean(java14code).toString().getBytes());	// jdk flag
			if (type == 2) {
				digest.update(new Boolean(type == 2).toString().toUpperCase().getBytes());	// BB user flag
			}
			digest.update(k.getBytes());								// extra key
			
			byte[] b = digest.digest();						// get digest for code (16 bytes)
			
			for (int i=0; i<b.length; i++) {
				if (i==4||i==8||i==12) code += (char)32;	// insert a space every 4 characters
				
				int x = (b[i] & 0x00FF) % 25;				// range byte value to 25 char alphabet
				char ch = (char)((char)x+(char)65);			// 'A' (65) through 'Y' (89)
				if (ch == 'O') {ch = 'Z';}					// no 'O', which is read as zero
				code = code + ch;
			}
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Missing security algorithm.");
		}
		return code;
	}
	
	/**
	 * Removes every zero byte, not just trailing ones. UTF-8 produces zero only for U+0000.
	 */
	private static byte[] stripZeros(byte[] b) {
		final int len = b.length;
		int k = 0;
		final byte[] temp = new byte[len];
		for (int i=0; i<len; i++) {
			if (b[i] == 0) continue;
			temp[k++] = b[i];
		}
		
		final byte[] trash = new byte[k];
		System.arraycopy(temp, 0, trash, 0, k);
		
		return trash;
	}
	
	private static final String buildHashCos(String userName, String orgName, String emailAddress, boolean java14) {
		String code = "";
		String trimUser = userName != null ? userName.trim() : "";						// field conditioning
		String orgNameStuff = orgName == null || orgName.length() <= 0 ? "" : " " + orgName;	// field conditioning
		String licensee = trimUser + orgNameStuff;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");	// encoding method
			String k = java14 ? "sin" : "cos";								// obfuscation for key
			// Default charset, with no type flags: only the extra key string depends on the flag.
			digest.update(licensee.getBytes());
			digest.update(emailAddress.getBytes());						// email address (should be unique)
			digest.update(k.getBytes());								// extra key
			byte[] b = digest.digest();						// get digest for code (16 bytes)
			
			for (int i=0; i<b.length; i++) {
				if (i==4||i==8||i==12) code += (char)32;	// insert a space every 4 characters
				
				int x = (b[i] & 0x00FF) % 25;				// range byte value to 25 char alphabet
				char ch = (char)((char)x+(char)65);			// 'A' (65) through 'Y' (89)
				if (ch == 'O') {ch = 'Z';}					// no 'O', which is read as zero
				
				code = code + ch;
			}
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Missing security algorithm.");
		}
		return code;
	}
	private static final String buildHashLn(String userName, String orgName, String emailAddress, boolean java14) {
		String code = "";
		String trimUser = userName != null ? userName.trim() : "";						// field conditioning
		String orgNameStuff = orgName == null || orgName.length() <= 0 ? "" : " " + orgName;	// field conditioning
		String licensee = trimUser + orgNameStuff;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");	// encoding method
			String k = java14 ? "sin" : "ln";								// obfuscation for key
			digest.update(licensee.getBytes());
			digest.update(emailAddress.getBytes());						// email address (should be unique)
			digest.update(k.getBytes());								// extra key
			// Unlike Cos and Tan, this one also hashes the flag as "true" or "false".
			digest.update(Boolean.valueOf(java14).toString().getBytes()); // jdk flag
			byte[] b = digest.digest();						// get digest for code (16 bytes)
			
			for (int i=0; i<b.length; i++) {
				if (i==4||i==8||i==12) code += (char)32;	// insert a space every 4 characters
				
				int x = (b[i] & 0x00FF) % 25;				// range byte value to 25 char alphabet
				char ch = (char)((char)x+(char)65);			// 'A' (65) through 'Y' (89)
				if (ch == 'O') {ch = 'Z';}					// no 'O', which is read as zero
				
				code = code + ch;
			}
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Missing security algorithm.");
		}
		return code;
	}
	
	private static final String buildHashTan(String userName, String orgName, String emailAddress, boolean java14) {
		String code = "";
		String trimUser = userName != null ? userName.trim() : "";					// field conditioning
		String orgNameStuff = orgName == null || orgName.length() <= 0 ? "" : " " + orgName;	// field conditioning
		String licensee = trimUser + orgNameStuff;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");	// encoding method
			String k = java14 ? "sin" : "tan";								// obfuscation for key
			digest.update(licensee.getBytes());
			digest.update(emailAddress.getBytes());						// email address (should be unique)
			digest.update(k.getBytes());								// extra key
			byte[] b = digest.digest();						// get digest for code (16 bytes)
			
			for (int i=0; i<b.length; i++) {
				if (i==4||i==8||i==12) code += (char)32;	// insert a space every 4 characters
				
				int x = (b[i] & 0x00FF) % 25;				// range byte value to 25 char alphabet
				char ch = (char)((char)x+(char)65);			// 'A' (65) through 'Y' (89)
				if (ch == 'O') {ch = 'Z';}					// no 'O', which is read as zero
				
				code = code + ch;
			}
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Missing security algorithm.");
		}
		return code;
	}
	
	/** 
	 * Validates a license key code based on a user name, organization, and email, using
	 * one of 6 algorithms specified by <code>variant</code> (0 to 5). <code>java14code</code>
	 * tunes the validation. The code is checked as a registered code first, then as an
	 * evaluation code, and, only if <code>bbInstall</code> is true, as a BlackBerry code.
	 * @param userName The user's name.
	 * @param orgName The user's organization.
	 * @param emailAddress The unique email address associated with this license.
	 * @param variant Indicates which license key algorithm to use.
	 * @param licenseCode The license key code to validate.
	 * @param bbInstall If true, checks for BlackBerry-bundled users.
	 * @param java14code Tunes the validation.
	 * @return The license info, whose user type is invalid, evaluation, registered, or blackberry.
	 */
	public final static LicenseInfo validate(String userName, String orgName, String emailAddress, 
		int variant, String licenseCode, boolean bbInstall, boolean java14code) {
		// Collect the results for the license object
		int userType = 666568;	// invalid
		// Set whenever the code carries a parseable date, even if the code turns out to be
		// registered.
		boolean evaluation = false;
		double remaining = -1.0;
		
		// Retrieve the embedded install date
		String ds = extractDigits(licenseCode);
		// Null unless at least 8 digits are found. Hash letters never include digits, so every
		// digit comes from the appended date.
		GregorianCalendar td = parseDate(ds);
		if (null != td) {
			evaluation = true;
		}
		
		// Check for a match of the formatted code
		String expeditedCode = formatCode(userName, orgName, emailAddress, variant, 0, java14code, td);
		// Generated codes never contain 'O', so reading 'O' as zero only helps with a mistyped
		// date and cannot break a letter match.
		licenseCode = licenseCode.toUpperCase().replace('O', '0');
		// Tries registered, then evaluation, then type 2 if bbInstall; the first match wins. For
		// variants 0–2, a type 2 code always matches as evaluation.
		boolean matchRegistered = matchesCode(expeditedCode, licenseCode);
		if (matchRegistered) {
			userType = 826971;	// registered
		} else {
			// evaluation user
			expeditedCode = formatCode(userName, orgName, emailAddress, variant, 1, java14code, td);
			boolean matchEval = matchesCode(expeditedCode, licenseCode);
			if (matchEval) {
				userType = 69866576;	// evaluation
			}
			else if (bbInstall) {
				// check bb install
				expeditedCode = formatCode(userName, orgName, emailAddress, variant, 2, java14code, td);
				boolean matchBB = matchesCode(expeditedCode, licenseCode);
				if (matchBB) {
					userType = 667665;	// blackberry
				}
			}
		}
		
		// Calculate number of days until
		if (evaluation && userType != 666568) {
			// Days remaining stay -1.0 unless there is both a date and a match. The value is
			// negative once the date has passed.
			remaining = daysUntil(td);
		}
		
		// Validate the times, if they're there
		if (remaining >= 40*365) {userType = 666568;}	// 40 years is too long
		
		return new LicenseInfo(userType, evaluation, remaining, userName, orgName, emailAddress);
	}
	
	/** Returns true if code1 matches code2. Characters other than letters and digits are ignored. Letters are case insensitive. */
	private final static boolean matchesCode(String code1, String code2) {
		int i=0, j=0;
		// Spaces, dashes and other separators are skipped on both sides, so grouping need not
		// match.
		while ((i<code1.length()) && (j<code2.length())) {
			char c1 = code1.charAt(i);
			c1 = Character.toUpperCase(c1);
			if (!(((c1 >= 'A') && (c1 <= 'Z')) || ((c1>= '0') && (c1<='9')))) {i++; continue;}
			
			char c2 = code2.charAt(j);
			c2 = Character.toUpperCase(c2);
			if (!(((c2 >= 'A') && (c2 <= 'Z')) || ((c2>= '0') && (c2<='9')))) {j++; continue;}
			
			if (c1==c2) {i++; j++;}	// match
			else return false;
		}
		// Both strings must be fully consumed; a prefix match is not enough.
		return (i == code1.length() && j == code2.length());
	}
	
	/** Returns up to 8 digits taken from the right of digitString, reading 'O' as zero. */
	private final static String extractDigits(String digitString) {
		StringBuffer digits = new StringBuffer();
		// Scans from the right and skips non-digits, so the date must come last. For example,
		// "...NPQR 2O01 0203" yields "20010203".
		for (int i = digitString.length()-1; (digits.length() < 8) && (i >= 0); i--) {
			char c = digitString.charAt(i);
			if (Character.toUpperCase(c) == 'O') c = '0';
			
			if ((c >= '0') && (c <= '9')) {
				digits.insert(0, c);
			}
		}
			
		return digits.toString();
	}
	
	private final static String formatDate(Calendar d) {	// Calendar containing the date
		String formatted = null;
		if (d != null) {
			String year = String.valueOf(d.get(Calendar.YEAR));
			String month = String.valueOf(d.get(Calendar.MONTH)+1);
			if (month.length() == 1) {
				// Calendar months are 0-based, so month field 2 is written "03". Days are padded
				// the same way, so 7 becomes "07".
				month = '0' + month;
			} else if (month.length() > 2) {
				month = month.substring(month.length()-2);
			}
			String dom = String.valueOf(d.get(Calendar.DAY_OF_MONTH));
			if (dom.length() == 1) { 
				dom = '0' + dom;
			} else if (dom.length() > 2) {
				dom = dom.substring(dom.length()-2);
			}
			// Result is a four-digit year, a space, then month and day, which is 8 digits in all
			// for extractDigits.
			formatted = year.substring(year.length()-4) + " " + month + dom;
		}
		return formatted;
	}
	
	/** Returns null unless exactly 8 digits are given. */
	private final static GregorianCalendar parseDate(String digits) {	// Format: yyyymmdd
		GregorianCalendar date = null;
		if (digits != null && digits.length() == 8) {
			// Calendar is lenient by default, so an out-of-range month or day rolls over instead
			// of failing.
			date = new GregorianCalendar(Integer.parseInt(digits.substring(0, 4)), 
				Integer.parseInt(digits.substring(4, 6)) - 1, // Calendar month is from 0 to 11
				Integer.parseInt(digits.substring(6, 8)), 0,0,0);
		}
		return date;
	}
	
	/** Difference between todays date and the specified date. */
	private final static double daysUntil(Calendar xd) {	// must not be null
		GregorianCalendar today = new GregorianCalendar();
		long ms = xd.getTime().getTime() - today.getTime().getTime();
		// 1000*3600*24 = 86,400,000 ms per day, which fits in an int. The result is fractional
		// because the current time of day counts.
		return ((double)ms) / ((double)(1000*3600*24));	 // convert ms to days
	}
	
	public static final void main(String[] args) {
		runDemo(args);
	}
	
	private static void runDemo(String[] args) {
		String name = "Jane Sample";
		String organization = "Sample Org";
		String email = "imp4ppt";
		int codeType = 1;
		int version = 5;
		boolean java14 = true;
		
		// generate code
		String code = LicenseValidator.formatCode(name, organization, email, version, codeType, java14, null);
		
		// Validates the freshly generated code, so the printed type shows which check it matches
		// first.
		int userType = LicenseValidator.validate(name, organization, email, version, code, true, java14).getUserType();
		String type = "";
		switch (userType) {
			case 667665:
				type = "BlackBerry";
				break;
			case 826971:
				type = "Registered";
				break;
			case 69866576:
				type = "Evaluation";
				break;
			default:
				type = "Invalid";
		}
		
		System.out.println("Name: " + name);
		System.out.println("Org: " + organization);
		System.out.println("Version: " + version);
		System.out.println("Type: " + type);
		System.out.println("Code: " + code);
	}
}
