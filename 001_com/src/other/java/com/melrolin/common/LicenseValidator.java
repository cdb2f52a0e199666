package com.melrolin.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Utility class used to generate and validate license keys.
 *
 */
public final class LicenseValidator {

	public static int MODE_PLAIN = 0;
	public static int MODE_SIN = 1;
	public static int MODE_ALT = 2;
		
	/**
	 * Calculates a key given the name and company.
	 * 
	 * @param name The user's name.
	 * @param company The company .
	 * @param email The user's email.
	 * @param alg The algorithm to use.
	 * @param mode MODE_PLAIN, MODE_SIN, or MODE_ALT.
	 * @param generateType Flag that tells the method which type, true generate full key, else generate old type.
	 * @param c THe Calendar object with a license date, or null.
	 * @return The key generated from the given name and company.
	 */
	public static final String buildKey(String name, String company, String email, int alg, int mode, boolean generateType, Calendar c) {
		
		// Returns null if name, company or email is null, or if alg is outside 0 to 4.
		String key = null;
		
		String date = formatDate(c);
		
		if (name == null || company == null || email == null) {
			return null;
		}
		
		// For a dated key the date is appended to the name before hashing and added again after a
		// space. This lets validate read it back from the key's trailing digits.
		switch (alg) {
			case 0:
				
				// Algorithms 0 to 2 only tell MODE_PLAIN apart from the other modes; 3 and 4 use
				// the full mode value.
				if (date == null)
					key = hashSinLn(name, company, email, (mode != MODE_PLAIN));
				else
					key = hashSinLn(name + date, company, email, (mode != MODE_PLAIN)) + " " + date;
				break;
			case 1:
				if (date == null)
					key = hashSinTan(name, company, email, (mode != MODE_PLAIN));
				else
					key = hashSinTan(name + date, company, email, (mode != MODE_PLAIN)) + " " + date;
				break;
			case 2:	
				if (date == null)
					key = hashSinCos(name, company, email, (mode != MODE_PLAIN));
				else
					key = hashSinCos(name + date, company, email, (mode != MODE_PLAIN)) + " " + date;
				break;
			case 3:
				if (date == null)
					key = hashLogExp(name, company, email, mode, generateType);
				else
					key = hashLogExp(name + date, company, email, mode, generateType) + " " + date;
				break;
			case 4:
				if (date == null)
					key = hashHypotFloor(name, company, email, mode, generateType);
				else
					key = hashHypotFloor(name + date, company, email, mode, generateType) + " " + date;
		}
					
		return key;
		
	}
	
	private static final String hashLogExp(String firstName, String surName, String email, int mode, boolean b) {
		
		String key = "";
		
		try {
		    
			MessageDigest md = MessageDigest.getInstance("MD5");
		    
			String zero;
			
			// MODE_SIN picks the same suffix whatever b is. Mode and b still change the digest
			// through the flags hashed below.
			if (mode == MODE_SIN) {
				zero = "sin";
			} else {
				zero = (b ? "log" : "exp");
			}
		
			String input = ((firstName != null) ? firstName.trim() : "") +
		            ((surName != null && surName.length() > 0) ? " " + surName : "");
		    
			//the encoded buffer may hold zero bytes, drop them before hashing
			byte[] nameBytes = Charset.forName( "UTF-8" ).encode(input).array();
			
			nameBytes = stripZeros(nameBytes);		
			
			md.update(nameBytes);
		    
			md.update(email.getBytes());
		        
			md.update((new Boolean(mode == MODE_SIN)).toString().getBytes());
		    
			md.update((new Boolean(b)).toString().getBytes());
		    
			if (mode == MODE_ALT) {
				md.update((new Boolean(mode == MODE_ALT)).toString().toUpperCase().getBytes());
			}
		    
			md.update(zero.getBytes());
		        
			byte[] mdar = md.digest();

			// Each of the 16 MD5 bytes maps to a letter from A to Y through its value mod 25. For
			// example, 0x1A (26) gives 'B' and 0xFF (255) gives 'F'. A space follows every fourth
			// letter, so the key is 19 characters long.
			for (int i = 0; i < mdar.length; i++) {
				
				if (i == 4 || i == 8 || i == 12) {
					key += ' ';
				}
				
				
				char ickle = (char) ( (char) (mdar[i] & 0x000000FF) % 25 + 'A');
				// No key letter is ever 'O', so validate can read every 'O' in user input as zero.
				if (ickle == 'O') ickle = 'Z';
				key = key + ickle;
		        
			}
		        
		} catch (NoSuchAlgorithmException e) { System.out.println("Missing security algorithm."); }
		
		return key;
		
	}
	
	private static final String hashHypotFloor(String firstName, String surName, String email, int mode, boolean b) {
		
		String key = "";
		
		try {
		    
			MessageDigest md = MessageDigest.getInstance("MD5");
		    
			String zero;
			
			if (mode == MODE_SIN) {
				zero = "sin";
			} else {
				zero = (b ? "hypot" : "floor");
			}
		
			String input = ((firstName != null) ? firstName.trim() : "") +
		            ((surName != null && surName.length() > 0) ? " " + surName : "");
		    
			//the encoded buffer may hold zero bytes, drop them before hashing
			byte[] nameBytes = Charset.forName( "UTF-8" ).encode(input).array();
			
			nameBytes = stripZeros(nameBytes);		
			
			md.update(nameBytes);
		    
			md.update(email.getBytes());
		        
			md.update((new Boolean(mode == MODE_SIN)).toString().getBytes());
		    
			md.update((new Boolean(b)).toString().getBytes());
		    
			if (mode == MODE_ALT) {
				md.update((new Boolean(mode == MODE_ALT)).toString().toUpperCase().getBytes());
			}
		    
			md.update(zero.getBytes());
		        
			byte[] mdar = md.digest();

			for (int i = 0; i < mdar.length; i++) {
				
				if (i == 4 || i == 8 || i == 12) {
					key += ' ';
				}
				
				
				char ickle = (char) ( (char) (mdar[i] & 0x000000FF) % 25 + 'A');
				if (ickle == 'O') ickle = 'Z';
				key = key + ickle;
		        
			}
		        
		} catch (NoSuchAlgorithmException e) { System.out.println("Missing security algorithm."); }
		
		return key;
		
	}
	
	/**
	 * Removes every zero byte, not just trailing ones, and keeps the order. For example,
	 * {65,0,66,0} becomes {65,66}.
	 */
	private static byte [] stripZeros(byte [] array) {
		
		byte [] retval = new byte[array.length];
		int cnt = 0;
		
		for (int i = 0; i < array.length; i++) {
			if (array[i] != 0) {
				retval[cnt] = array[i];
				cnt++;
			}
		}
		
		byte [] trimmed = new byte[cnt];
		
		System.arraycopy(retval, 0, trimmed, 0, cnt);
		
		return trimmed;
		
	}
	
	private static final String hashSinCos(String name, String surName, String email, boolean mode) {
		
		String key = "";
		
		String input = ((name != null) ? name.trim() : "") +
            	((surName != null && surName.length() > 0) ? " " + surName : "");
				
		try {
		    
			MessageDigest md = MessageDigest.getInstance("MD5");
		    
			String zero = "";
			
			if (mode) {
				zero = "sin";
			} else {
				zero = "cos";
			}
		    
			md.update(input.getBytes());
		    
			md.update(email.getBytes());
		    
			md.update(zero.getBytes());
		        
			byte[] mdar = md.digest();

			for (int i = 0; i < mdar.length; i++) {
				
				if (i == 4 || i == 8 || i == 12) {
					key += ' ';
				}
				
				char ickle = (char) ( (char) (mdar[i] & 0x000000FF) % 25 + 'A');
				
				if (ickle == 'O') ickle = 'Z';
				
				key = key + ickle;
		        
			}
		        
		} catch (NoSuchAlgorithmException e) { System.out.println("Missing security algorithm."); }
		
		return key;
		
	}
	
	
	private static final String hashSinLn(String name, String surName, String email, boolean mode) {
		
		String key = "";
		
	    String input = ((name != null) ? name.trim() : "") +
	            ((surName != null && surName.length() > 0) ? " " + surName : "");
		
		try {
		    
			MessageDigest md = MessageDigest.getInstance("MD5");
		    
			String zero = "";
			
			if (mode) {
				zero = "sin";
			} else {
				zero = "ln";
			}
		    
		    md.update(input.getBytes());
		    
		    md.update(email.getBytes());
		    
			md.update(zero.getBytes());
			
			// Unlike hashSinCos and hashSinTan, this also hashes the text "true" or "false".
			md.update(((Boolean)mode).toString().getBytes());
		        
			byte[] mdar = md.digest();

			for (int i = 0; i < mdar.length; i++) {
				
				if (i == 4 || i == 8 || i == 12) {
					key += ' ';
				}
				
				char ickle = (char) ( (char) (mdar[i] & 0x000000FF) % 25 + 'A');
				
				if (ickle == 'O') ickle = 'Z';
				
				key += ickle;
		        
			}
		        
		} catch (NoSuchAlgorithmException e) { System.out.println("Missing security algorithm."); }
		
		return key;
		
	}
	
	private static final String hashSinTan(String fName, String sName, String email, boolean mode) {
		
		String key = "";
		
	    String input = ((fName != null) ? fName.trim() : "") +
	            ((sName != null && sName.length() > 0) ? " " + sName : "");
		
		try {
		    
			MessageDigest md = MessageDigest.getInstance("MD5");
		    
			String zero = "";
			
			if (mode) {
				zero = "sin";
			} else {
				zero = "tan";
			}
		    md.update(input.getBytes());
		    
		    md.update(email.getBytes());
		        
			md.update(zero.getBytes());
			
			byte[] mdar = md.digest();
			
			for (int i = 0; i < mdar.length; i++) {
				
				if (i == 4 || i == 8 || i == 12) {
					key += ' ';
				}
				
				char ickle = (char) ( (char) (mdar[i] & 0x000000FF) % 25 + 'A');
				
				if (ickle == 'O') ickle = 'Z';
				
				key += ickle;
		        
			}
		        
		} catch (NoSuchAlgorithmException e) { System.out.println("Missing security algorithm."); }
		
		return key;
		
	}
	
	/**
	 * Validates a given key given the name and company.
	 * @param name The user's full name.
	 * @param company The user's company affiliation.
	 * @param email The user's email.
	 * @param alg The licensing mode.
	 * @param trialCode The trial code as entered by user.
	 * @param bPoke Boolean flag that tells whether to test MODE_ALT case.
	 * @param bGenerateType Boolean flag that tells whether or not to generate full or old key.
	 * @return A LicenseInfo object with all licence values set.
	 */
	public static final LicenseInfo validate(String name, String company, String email, int alg, String trialCode, boolean bPoke, boolean bGenerateType) {
		
		// Stays at this value when no key variant matches.
		int retval = 666568;
		
		boolean bDated = false;
		
		double daysSo = -1;
		
		GregorianCalendar licenseDate = null;
		
		//the date code of the license is made of its last 8 numeric characters
		String dateStr = lastDigits(trialCode);
		
		// Undated keys hold no digits, because hash letters are never digits or 'O'. dateStr is
		// then empty and licenseDate is null.
		licenseDate = parseDate(dateStr);
		
		if (licenseDate != null) {
			bDated = true;
		}
		
		// The date is passed back in so buildKey rebuilds the same dated input that produced the
		// key.
		String simple = buildKey(name, company, email, alg, MODE_PLAIN, bGenerateType, licenseDate);
		
		//change the trial key to all uppercase and replace any capital O's 'cause that's not a zero ;)
		trialCode = trialCode.toUpperCase().replace('O', '0');
		
		// The plain key is tried first, then MODE_SIN, and MODE_ALT only when bPoke is set. The
		// first match decides retval.
		if ( matches(simple, trialCode) ) {
			retval = 826971;
		} else if ( matches(buildKey(name, company, email, alg, MODE_SIN, bGenerateType, licenseDate), trialCode) ) {
			retval = 69866576;
		} else if (bPoke && matches(buildKey(name, company, email, alg, MODE_ALT, bGenerateType, licenseDate), trialCode) ) {
			retval = 667665;
		}
		
		// Days are computed only for dated keys that matched; otherwise daysSo stays at -1.
		if (bDated && retval != 666568) {
			daysSo = daysSince(licenseDate);
		}
		
		// A license date 14600 or more days ahead is rejected like a key that did not match.
		if (daysSo >= 14600) {
			retval = 666568;
		}
		 
		return new LicenseInfo(retval, bDated, daysSo, name, company, email);
		
	}
	
	/**
	 * Compares the two strings case-insensitively, skipping every character that is not A-Z or
	 * 0-9. For example, "ABCD EFGH" matches "abcd-efgh". trialCode must not be null.
	 */
	private final static boolean matches(String s1, String s2) {

		int idx1 = 0;
		int idx2 = 0;

		while (idx1 < s1.length() && idx2 < s2.length()) {
			
			char ic1 = Character.toUpperCase(s1.charAt(idx1));
			
			if (!((ic1 >= 'A' && ic1 <= 'Z') || (ic1 >= '0' && ic1 <= '9'))) {
				idx1++;
				continue;
			}
			
			char ic2 = Character.toUpperCase(s2.charAt(idx2));
			
			if (!((ic2 >= 'A' && ic2 <= 'Z') || (ic2 >= '0' && ic2 <= '9'))) {
				idx2++;
				continue;
			}

			if (ic1 != ic2) {
				return false;
			}
			
			idx1++;
			idx2++;
		
		}   
		
		// Both strings must be fully used up. Skipped characters left after the other string has
		// ended make the match fail.
		if (idx1 != s1.length() || idx2 != s2.length()) {
			return false;
		}
		
		return true;

	}
	
	private static final String lastDigits(String str) {
	
		StringBuffer sb = new StringBuffer();
		
		// Collects up to 8 digits scanning from the end, counting 'O' and 'o' as 0 and skipping
		// everything else. For example, "XY12 3456 7890" gives "34567890".
		for (int i = str.length() - 1; sb.length() < 8 && i >= 0; i--) {
			
			char ic = str.charAt(i);
			if (Character.toUpperCase(ic) == 'O') {
				ic = '0';
			}
			
			if (ic >= '0' && ic <= '9') {
				sb.insert(0, ic);
			}
		}
		
		return sb.toString();
		
	}
	
	private static final String formatDate(Calendar cal) {
		
		if (cal == null) return null;
		
		String yr = String.valueOf( cal.get(Calendar.YEAR) );
		
		String mo = String.valueOf( cal.get(Calendar.MONTH) + 1 );
		
		if (mo.length() == 1) {
			mo = "0" + mo;
		} else if (mo.length() > 2) {
			mo = mo.substring(mo.length() - 2);
		}
		
		String day = String.valueOf( cal.get(Calendar.DAY_OF_MONTH) );
		
		if (day.length() == 1) {
			day = "0" + day;
		} else if (day.length() > 2) {
			day = day.substring(day.length() - 2);
		}
		
		// Gives "yyyy MMdd" with a space. The year must have at least four digits, or the
		// substring throws.
		return yr.substring(yr.length()-4) + " " + mo + day;		
		
	}
	
	/**
	 * Reads yyyyMMdd, which is formatDate's output with the space removed by lastDigits. Anything
	 * but exactly 8 digits gives null.
	 */
	private static final GregorianCalendar parseDate(String dateStr) {
	
		GregorianCalendar c = null;
		
		if (dateStr != null && dateStr.length() == 8) {
			
			int year = Integer.parseInt( dateStr.substring(0,4) );
			
			int month = Integer.parseInt( dateStr.substring(4,6) ) - 1;	//Java Calendar is zero based
			
			int day = Integer.parseInt( dateStr.substring(6) );
			
			c = new GregorianCalendar(year, month, day, 0, 0, 0);
			
		}
		
		return c;
		
	}
	
	/**
	 * Returns the number of days from today to the license date.
	 * @param licenseDate The license date.
	 * @return A double value of how many days between now and the given date.
	 */
	private static final double daysSince(Calendar licenseDate) {
		
		GregorianCalendar now = new GregorianCalendar();
		
		// This is the license date minus now, so it is positive when the license date lies in the
		// future.
		long elapsed = licenseDate.getTime().getTime() - now.getTime().getTime();
		
		// The result keeps the fraction of a day. For example, 36 hours gives 1.5.
		return (double)elapsed / (1000 * 60 * 60 * 24);
		
	}
	
}
