/*
 * Holds one account's contact details, secret and three flags inside a radio-button menu item
 * whose text is the account name. It converts the account to and from a single pipe-delimited text
 * row: serialize writes the fields in a fixed order and parse reads them back in the same order.
 * parse stops at the first missing token and keeps the values from createDefault for the remaining
 * fields. Accounts sort by name, ignoring case, through compareTo.
 */
package com.melrolin.ui;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import javax.swing.JRadioButtonMenuItem;

import com.melrolin.common.FileUtils;

public class Account extends JRadioButtonMenuItem implements Comparable {

  /**
   * key is neither written by serialize nor read by parse, so an account built by parse has key
   * "".
   */
  String key = "";
  String name = "";
  String owner = "";
  String address = "";
  String phone = "";
  String secret = "";
  String email = "";
  String note = "";
  boolean enabled = true;
  boolean visible = true;
  boolean encrypted = true;
  boolean dirty = false;

  /**
   * The default account has the name "Unnamed Account", empty strings for every other text field,
   * and all three flags true.
   */
  public static final Account createDefault() {
    return new Account("Unnamed Account");
  }

  public Account(String name) {
    this("", name, "", "", "", "", "", true, true, true);
  }

  public Account(
          String key,
          String name,
          String owner,
          String address,
          String phone,
          String secret,
          String email,
          boolean enabled,
          boolean visible,
          boolean encrypted) {
    // super(name) sets the menu item's visible text, while the name field keeps the value that
    // getName returns.
    super(name);
    this.key = key;
    this.name = name;
    this.owner = owner;
    this.address = address;
    this.phone = phone;
    this.secret = secret;
    this.email = email;
    this.note = "";
    this.enabled = enabled;
    this.visible = visible;
    this.encrypted = encrypted;
  }

  /**
   * This overrides Component.getName so that it returns the account name instead of the
   * component's name.
   */
  @Override
  public final String getName() {
    return name;
  }

  public final String getOwner() {
    return owner;
  }

  public final String getAddress() {
    return address;
  }

  public final String getPhone() {
    return phone;
  }

  public final String getSecret() {
    return secret;
  }

  public final String getEmail() {
    return email;
  }

  public final String getNote() {
    return note;
  }

  public final boolean isAccountEnabled() {
    return enabled;
  }

  public final boolean isAccountVisible() {
    return visible;
  }

  public final boolean isEncrypted() {
    return encrypted;
  }

  @Override
  public final void setName(String val) {
    // The name field and the menu text are updated together, so the displayed item stays in step
    // with getName.
    name = val;
    setText(val);
  }

  public final void setOwner(String val) {
    owner = val;
  }

  public final void setAddress(String val) {
    address = val;
  }

  public final void setPhone(String val) {
    phone = val;
  }

  public final void setSecret(String val) {
    secret = val;
  }

  public final void setEmail(String val) {
    email = val;
  }

  public final void setNote(String val) {
    note = val;
  }

  public final void setAccountEnabled(boolean val) {
    enabled = val;
  }

  public final void setAccountVisible(boolean val) {
    visible = val;
  }

  public final void setEncrypted(boolean val) {
    encrypted = val;
  }

  public final int compareTo(Object o) {
    // The argument must be an Account, or the cast throws ClassCastException; "alpha" and "Alpha"
    // compare as 0.
    return getName().compareToIgnoreCase(((Account) o).getName());
  }

  // Fields are URL-encoded and joined with '|'; empty values are written as '#'.
  public final String serialize() {
    // The secret goes through FileUtils.rot13 only when encrypted is true; otherwise it is written
    // as empty, i.e. '#'. For example, name "Home", all other text fields empty, and flags true,
    // true, false produce "Home|#|#|#|#|#|#|true|true|false".
    return encodeValue(name) + "|"
            + encodeValue(owner) + "|"
            + encodeValue(address) + "|"
            + encodeValue(phone) + "|"
            + encodeValue(encrypted ? FileUtils.rot13(secret) : "") + "|"
            + encodeValue(email) + "|"
            + encodeValue(note) + "|"
            + enabled + "|"
            + visible + "|"
            + encrypted;
  }

  private static String encodeValue(String value) {
    // The placeholder is needed because StringTokenizer skips empty tokens between adjacent
    // delimiters, so an empty field would shift every later field. URLEncoder turns '|' into %7C
    // and '#' into %23, so an encoded value never contains the delimiter and never equals the
    // placeholder.
    if ((value == null) || ("".equals(value))) {
      return "#";
    }
    return URLEncoder.encode(value);
  }

  private static String decodeValue(String value) {
    if (("#").equals(value)) {
      return "";
    }
    return URLDecoder.decode(value);
  }

  public static final Account parse(String row) {
    // Parsing starts from the defaults, so a short row such as "Home|#" gives name "Home" and
    // owner "", and every later field keeps its default.
    Account account = createDefault();
    StringTokenizer tokenizer = new StringTokenizer(row, "|");

    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    account.setName(decodeValue(tokenizer.nextToken()));
    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    account.setOwner(decodeValue(tokenizer.nextToken()));

    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    account.setAddress(decodeValue(tokenizer.nextToken()));

    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    account.setPhone(decodeValue(tokenizer.nextToken()));

    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    // The decoded secret token always goes through FileUtils.rot13, whatever the encrypted flag,
    // which is read only later in the row.
    account.setSecret(FileUtils.rot13(decodeValue(tokenizer.nextToken())));

    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    account.setEmail(decodeValue(tokenizer.nextToken()));

    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    account.setNote(decodeValue(tokenizer.nextToken()));
    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    // new Boolean(token) is true only for "true" in any letter case; any other token yields false.
    account.setAccountEnabled((new Boolean(tokenizer.nextToken())).booleanValue());
    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    account.setAccountVisible((new Boolean(tokenizer.nextToken())).booleanValue());
    if (!tokenizer.hasMoreTokens()) {
      return account;
    }
    account.setEncrypted((new Boolean(tokenizer.nextToken())).booleanValue());
    return account;
  }
}
