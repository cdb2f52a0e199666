/*
 * Holds one account's connection and identity details as a radio-button menu item whose label
 * follows the account name, and converts them to and from a single '|'-separated line. serialize
 * writes name, host, user, email, password, path, notes and the three flags in that fixed order,
 * and parse reads them back in the same order, so the two must change together. The id is not part
 * of that line and stays empty after parsing. Accounts sort by name, ignoring case.
 */
package com.melrolin.ui;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import javax.swing.JRadioButtonMenuItem;

import com.melrolin.common.ButtonSizes;

/**
 * Each instance is both the stored record and the Swing menu item that displays it.
 */
public class Account extends JRadioButtonMenuItem implements Comparable {
    // identifier.
    String id = "";

    // visible name.
    String name = "";

    // host name.
    String host = "";

    // user name.
    String user = "";

    // e-mail address.
    String email = "";

    // password.
    String password = "";

    // path, optional.
    String path = "";

    // long description
    String notes = "";

    // enabled flag of the account.
    boolean enabled = true;

    // visible flag of the account.
    boolean visible = true;

    // encrypted if password is encrypted
    boolean encrypted = true;

    // selection flag.
    boolean selected = false;

    /**
     *	Constructor for account.
     */
    public Account(String name) {
        // Passes empty strings and true for all three flags, so a name-only account is enabled,
        // visible and marked encrypted.
        this("", name, "", "", "", "", "", true, true, true);
    }

    /**
     *	Constructor for account.
     */
    public Account(String id,
                   String name,
                   String host,
                   String user,
                   String email,
                   String password,
                   String path,
                   boolean enabled,
                   boolean visible,
                   boolean encrypted) {
        // Sets the menu item's label; setName keeps the label in step afterwards.
        super(name);

        this.id = id;
        this.name = name;
        this.host = host;
        this.user = user;
        this.email = email;
        this.password = password;
        this.path = path;
        // Notes are not a constructor parameter and always start empty.
        this.notes = "";
        this.enabled = enabled;
        this.visible = visible;
        this.encrypted = encrypted;

    }

    /**
     *	create default Account
     */
    public final static Account createDefault() {
        return new Account("Unnamed Account");
    }

    /**
     *      get Name
     */
    @Override
    public final String getName() {
        // Overrides Component.getName, so it returns the account name rather than the component
        // name.
        return this.name;
    }

    /**
     *      get host.
     */
    public final String getHost() {
        return this.host;
    }

    /**
     *      get user.
     */
    public final String getUser() {
        return this.user;
    }

    /**
     *      get email.
     */
    public final String getEmail() {
        return this.email;
    }

    /**
     *      get password
     */
    public final String getPassword() {
        return this.password;
    }

    /**
     *      get path
     */
    public final String getPath() {
        return this.path;
    }

    /**
     *      get notes
     */
    public final String getNotes() {
        return this.notes;
    }

    /**
     *      tell whether it is enabled.
     */
    public final boolean isAccountEnabled() {
        return this.enabled;
    }

    /**
     *      tell whether it is visible.
     */
    public final boolean isAccountVisible() {
        return this.visible;
    }

    /**
     *      tell whether it is encrypted.
     */
    public final boolean isEncrypted() {
        return this.encrypted;
    }

    /**
     *      set Name
     */
    @Override
    public final void setName(String name) {
        // Overrides Component.setName and stores only the account name.
        this.name = name;
        // Also updates the menu label, so the item shown matches the stored name; the other
        // setters change data only.
        setText(name);
    }

    /**
     *      set host.
     */
    public final void setHost(String host) {
        this.host = host;
    }

    /**
     *      set user.
     */
    public final void setUser(String user) {
        this.user = user;
    }

    /**
     *      set email.
     */
    public final void setEmail(String email) {
        this.email = email;
    }

    /**
     *      set password
     */
    public final void setPassword(String password) {
        this.password = password;
    }

    /**
     *      set path
     */
    public final void setPath(String path) {
        this.path = path;
    }

    /**
     *      set notes
     */
    public final void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     *      set enabled.
     */
    public final void setAccountEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     *      set visible.
     */
    public final void setAccountVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     *      set encrypted.
     */
    public final void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     *	Implement Comparable
     */
    public final int compareTo(Object the_other) {
        // Orders by account name without case, e.g. "beta" sorts after "Alpha"; a non-Account
        // argument makes the cast throw ClassCastException.
        return getName().compareToIgnoreCase(((Account) the_other).getName());
    }

    /**
     * Serialize the fields into one string, separated by '|'.
     */
    public final String serialize() {
        StringBuffer buf = new StringBuffer();

        buf.append(encodeValue(this.name));
        buf.append('|');

        buf.append(encodeValue(this.host));
        buf.append('|');

        buf.append(encodeValue(this.user));
        buf.append('|');

        buf.append(encodeValue(this.email));
        buf.append('|');

        // When encrypted is false the password is not written and its slot holds the empty marker;
        // otherwise it passes through ButtonSizes.crypt before encoding.
        buf.append(
                encodeValue(
                        this.encrypted ?
                                ButtonSizes.crypt(this.password) :
                                ""
                )
        );
        buf.append('|');

        buf.append(encodeValue(this.path));
        buf.append('|');

        buf.append(encodeValue(this.notes));
        buf.append('|');

        // Flags are written as plain "true" or "false", with no encoding.
        buf.append(this.enabled);
        buf.append('|');

        buf.append(this.visible);
        buf.append('|');

        buf.append(this.encrypted);

        return buf.toString();
    }

    private static String encodeValue(String value) {
        // StringTokenizer in parse skips empty tokens, so an empty or null value is written as "#"
        // to keep its slot. A real "#" is URL-encoded to "%23" and cannot clash, and '|' becomes
        // "%7C", e.g. "a b|c" becomes "a+b%7Cc", so no value can split the line.
        return
                (
                        (value == null || "".equals(value)) ?
                                "#" :
                                URLEncoder.encode(value)
                        );
    }

    private static String decodeValue(String value) {
        // Reverses encodeValue: the "#" marker becomes an empty string, and anything else is
        // URL-decoded.
        return
                (
                        "#".equals(value) ?
                                "" :
                                URLDecoder.decode(value)
                        );
    }

    /**
     * Parse an account from its serialized form.
     */
    public final static Account parse(String str) {
        // Starts from the default account, so fields missing from the end of the line keep their
        // default values.
        Account account = Account.createDefault();

        StringTokenizer _st = new StringTokenizer(str, "|");
        // Each check stops reading when the line ends early, e.g. "Mail|host" sets only the name
        // and host.
        if (!_st.hasMoreTokens()) return account;

        account.setName(decodeValue(_st.nextToken()));
        if (!_st.hasMoreTokens()) return account;

        account.setHost(decodeValue(_st.nextToken()));
        if (!_st.hasMoreTokens()) return account;

        account.setUser(decodeValue(_st.nextToken()));
        if (!_st.hasMoreTokens()) return account;

        account.setEmail(decodeValue(_st.nextToken()));
        if (!_st.hasMoreTokens()) return account;

        // The password token is decoded and then always passed through ButtonSizes.crypt, whatever
        // the encrypted flag read later says.
        account.setPassword(ButtonSizes.crypt(decodeValue(_st.nextToken())));
        if (!_st.hasMoreTokens()) return account;

        account.setPath(decodeValue(_st.nextToken()));
        if (!_st.hasMoreTokens()) return account;

        account.setNotes(decodeValue(_st.nextToken()));
        if (!_st.hasMoreTokens()) return account;

        // new Boolean yields true only for "true" in any letter case; any other token gives false.
        account.setAccountEnabled(new Boolean(_st.nextToken()).booleanValue());
        if (!_st.hasMoreTokens()) return account;

        account.setAccountVisible(new Boolean(_st.nextToken()).booleanValue());
        if (!_st.hasMoreTokens()) return account;

        // This is the last field read; any further tokens are ignored.
        account.setEncrypted(new Boolean(_st.nextToken()).booleanValue());

        return account;
    }

}
