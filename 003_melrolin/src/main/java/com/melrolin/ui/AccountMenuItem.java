package com.melrolin.ui;

import javax.swing.JRadioButtonMenuItem;

/**
 * This class is the menu item for an FTP account
 */
public class AccountMenuItem
	extends JRadioButtonMenuItem
	implements Comparable {
    /**
	 * The account name for the menu item
	 */
    private String accountName = null;
	/**
	 * The host to connect to
	 */
	private String host = null;
    /**
     * The description
     */
    private String description = null;
    /**
     * The path
     */
    private String path = null;
    /**
     * Menu item for one FTP account; the menu text is the account name.
     */
    private boolean isDefault = false;
	/**
	 * The user name
	 */
    private String user = null;
	/**
	 * The password
	 */
    private String password = null;
    /**
     * Creates an unnamed account item
     */
    public AccountMenuItem() {
        // Host and path are null for an unnamed account.
        this("Unnamed Account", null, null);
	}
	/**
	 * @param accountName
	 *            the name of the item on the menu
	 * @param url
	 *            the address of the host to connect to
	 * @param path
	 *            the path on the server
	 */
	public AccountMenuItem(
        String accountName,
        String url,
		String path) {
        super(accountName);
        this.accountName = accountName;
        this.host = url;
        this.path = path;
    }
    public final String getAccountName() {
        return this.accountName;
	}
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public final int compareTo(Object o) {
        return getAccountName().compareToIgnoreCase(((AccountMenuItem)o).getAccountName());
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {
		return getAccountName();
	}

}
