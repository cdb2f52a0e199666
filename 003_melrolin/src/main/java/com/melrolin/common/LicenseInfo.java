package com.melrolin.common;

/**
 * Holds one license's user type, active flag, time limit and holder details.
 */
public class LicenseInfo
{
	private int userType = USER_INVALID;
	private double timeLimit = -1;
	private boolean active = true;
	private String holderName = null;
	private String holderEmail = null;
	private String holderOrg = null;	

	/**
	 * Only these four values have names in toString; any other value reports as Unknown.
	 */
	public static final int USER_INVALID = 666568;
	public static final int USER_BB = 667665;
	public static final int USER_REG = 826971;
	public static final int USER_EVAL = 69866576;


	public LicenseInfo(int userType, boolean active, double timeLimit, String holderName, String holderEmail, String holderOrg) 
	{
		this.userType = userType;
		this.active = active;
		this.timeLimit = timeLimit;
		this.holderName = holderName;
		this.holderEmail = holderEmail;
		this.holderOrg = holderOrg;
	}
	
	public final String getHolderName() {return holderName;}
	public final String getHolderEmail() {return holderEmail;}
	public final String getHolderOrg() {return holderOrg;}
	public final int getUserType() {return userType;}
	public final double getTimeLimit() {return timeLimit;}
	public final boolean isActive() {return active;}
	/**
	 * Permanent means active with no positive time limit; the default of -1 counts as no limit.
	 */
	public final boolean isPermanent() {return (active && timeLimit <= 0);}
	/**
	 * Only USER_REG counts as registered; USER_BB and USER_EVAL do not.
	 */
	public final boolean isRegistered() {return (userType == USER_REG);}
	public final boolean isInvalid() {return (userType == USER_INVALID);}
	/** The user type under the names the version 4 converter reads it by. */
	public final int getCode() {return userType;}
	public final int getStatus() {return userType;}
	/** The third text given to LicenseValidator.validate (the product tag for the version 4 converter). */
	public final String getTag() {return holderOrg;}
	/** The first two texts given to LicenseValidator.validate: the licensee's name and organization. */
	public final String getTitle() {return holderName;}
	public final String getVendor() {return holderEmail;}
	/** A dated licence whose remaining time has run out. */
	public final boolean isExpired() {return (active && timeLimit < 0);}

	@Override
	public final String toString() 
	{
		String uType = "";
		switch (userType) {
			case USER_INVALID: 
				uType = "Invalid";
				break;
			case USER_BB: 
				uType = "BlackBerry";
				break;
			case USER_REG: 
				uType = "Registered";
				break;
			case USER_EVAL: 
				uType = "Evaluation";
				break;
			default: 
				uType = "Unknown";
		}
		return "User is type: " + uType;
	}
}
