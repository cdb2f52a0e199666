/*
 * Holds the twelve named colours of a theme (two dark, two light, six accents, hyperlink and
 * followed hyperlink) as strings, each with a getter and a setter that stores the value unchecked.
 * clone is the class's only behaviour beyond these accessors.
 */
package com.melrolin.poja.generalelmts;

public class ThemeColors extends PresentationElement implements Cloneable {

    /**
     * Every slot starts as a non-null string, so a getter returns null only after a setter stored
     * null.
     */
    private String dark1 = "";
    private String light1 = "";
    private String dark2 = "";
    private String light2 = "";
    private String accent1 = "";
    private String accent2 = "";
    private String accent3 = "";
    private String accent4 = "";
    private String accent5 = "";
    private String accent6 = "";
    private String hyperlink = "";
    private String followedHyperlink = "";

    public final String getDark1() {
        return dark1;
    }

    public final void setDark1(String dark1) {
        this.dark1 = dark1;
    }

    public final String getAccent1() {
        return accent1;
    }

    public final void setAccent1(String s) {
        this.accent1 = s;
    }

    public final String getLight2() {
        return light2;
    }

    public final void setLight2(String s) {
        this.light2 = s;
    }

    public final String getAccent2() {
        return accent2;
    }

    public final void setAccent2(String s) {
        this.accent2 = s;
    }

    public final String getDark2() {
        return dark2;
    }

    public final void setDark2(String dark2) {
        this.dark2 = dark2;
    }

    public final String getHyperlink() {
        return hyperlink;
    }

    public final void setHyperlink(String s) {
        this.hyperlink = s;
    }

    public final String getLight1() {
        return light1;
    }

    public final void setLight1(String light1) {
        this.light1 = light1;
    }

    public final String getAccent4() {
        return accent4;
    }

    public final void setAccent4(String s) {
        this.accent4 = s;
    }

    public final String getAccent6() {
        return accent6;
    }

    public final void setAccent6(String s) {
        this.accent6 = s;
    }

    public final String getAccent3() {
        return accent3;
    }

    public final void setAccent3(String s) {
        this.accent3 = s;
    }

    public final String getAccent5() {
        return accent5;
    }

    public final void setAccent5(String s) {
        this.accent5 = s;
    }

    public final String getFollowedHyperlink() {
        return followedHyperlink;
    }

    public final void setFollowedHyperlink(String s) {
        this.followedHyperlink = s;
    }

    /**
     * Since all fields are immutable Strings, the copy from super.clone() needs no further copying
     * of the colour slots; the checked exception is turned into an Error so callers need no try
     * block.
     */
    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error("This should not occur since we implement Cloneable");
        }
    }

}
