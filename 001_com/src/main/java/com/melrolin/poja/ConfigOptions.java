package com.melrolin.poja;

/**
 * Each instance holds its own set of values.
 */
public class ConfigOptions {

    private String name;

    private String title;

    private String author;

    private int heightRaw;

    private int widthRaw;

    private int scaleRaw;

    private boolean firstFlag;

    private boolean secondFlag;

    private boolean thirdFlag;

    private boolean fourthFlag;

    private boolean fifthFlag;

    private boolean sixthFlag;

    private boolean seventhFlag;

    private boolean eighthFlag;

    private boolean ninthFlag;

    private boolean tenthFlag;

    private boolean eleventhFlag;

    private boolean twelfthFlag;

    /**
     * Constructs a new ConfigOptions object.
     */
    public ConfigOptions() {
    }

    /**
     * Lists name through ninthFlag; the tenth to twelfth flags are not included.
     */
    @Override
    public final String toString() {
        return this.name + ", " + this.title + ", "
                + this.author + ", " + this.heightRaw + ", "
                + this.widthRaw + ", " + this.scaleRaw + ", "
                + this.firstFlag + ", " + this.secondFlag + ", "
                + this.thirdFlag + ", " + this.fourthFlag + ", "
                + this.fifthFlag + ", " + this.sixthFlag + ", "
                + this.seventhFlag + ", " + this.eighthFlag + ", "
                + this.ninthFlag;
    }

    /**
     * Constructs a new set of Config Options with the given parameters.
     * The strings are stored trimmed.
     * 
     * @param name The name.
     * @param title The title.
     * @param author The author.
     * @param heightRaw The raw height.
     * @param widthRaw The raw width.
     * @param scaleRaw The raw scale.
     * @param firstFlag The first flag.
     * @param secondFlag The second flag.
     * @param thirdFlag The third flag.
     * @param fourthFlag The fourth flag.
     * @param fifthFlag The fifth flag.
     * @param sixthFlag The sixth flag.
     * @param seventhFlag The seventh flag.
     * @param eighthFlag The eighth flag.
     * @param ninthFlag The ninth flag.
     * @param tenthFlag The tenth flag.
     * @param eleventhFlag The eleventh flag.
     * @param twelfthFlag The twelfth flag.
     */
    public ConfigOptions(String name, String title, String author,
            int heightRaw, int widthRaw, int scaleRaw, boolean firstFlag,
            boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag,
            boolean sixthFlag, boolean seventhFlag, boolean eighthFlag, boolean ninthFlag,
            boolean tenthFlag, boolean eleventhFlag, boolean twelfthFlag) {
        // trim throws NullPointerException on a null name, title or author, here and in the
        // setters.
        this.name = name.trim();
        this.title = title.trim();
        this.author = author.trim();
        this.heightRaw = heightRaw;
        this.widthRaw = widthRaw;
        this.scaleRaw = scaleRaw;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
        this.fifthFlag = fifthFlag;
        this.sixthFlag = sixthFlag;
        this.seventhFlag = seventhFlag;
        this.eighthFlag = eighthFlag;
        this.ninthFlag = ninthFlag;
        this.tenthFlag = tenthFlag;
        this.eleventhFlag = eleventhFlag;
        this.twelfthFlag = twelfthFlag;
    }

    /**
     * Returns the name.
     * 
     * @return The name.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Returns the title.
     * 
     * @return The title.
     */
    public final String getTitle() {
        return this.title;
    }

    /**
     * Returns the author.
     * 
     * @return The author.
     */
    public final String getAuthor() {
        return this.author;
    }

    /**
     * Returns the raw width divided by 65536.
     * 
     * @return The width.
     */
    public final int getWidthUnits() {
        return this.widthRaw / 65536;
    }

    /**
     * Returns the raw scale divided by 65536.
     * 
     * @return The scale.
     */
    public final double getScale() {
        return this.scaleRaw / 65536.0;
    }

    /**
     * Returns the first flag.
     * 
     * @return The first flag.
     */
    public final boolean isFirstFlag() {
        return this.firstFlag;
    }

    /**
     * Returns the second flag.
     * 
     * @return The second flag.
     */
    public final boolean isSecondFlag() {
        return this.secondFlag;
    }

    /**
     * Returns the seventh flag.
     * 
     * @return The seventh flag.
     */
    public final boolean isSeventhFlag() {
        return this.seventhFlag;
    }

    /**
     * Returns the twelfth flag.
     * 
     * @return The twelfth flag.
     */
    public final boolean isTwelfthFlag() {
        return this.twelfthFlag;
    }

    /**
     * Saves the name.
     * 
     * @param name New name.
     */
    public final void setName(String name) {
        this.name = name.trim();
    }

    /**
     * Saves the title.
     * 
     * @param title New title.
     */
    public final void setTitle(String title) {
        this.title = title.trim();
    }

    /**
     * Saves the author.
     * 
     * @param author New author.
     */
    public final void setAuthor(String author) {
        this.author = author.trim();
    }

    /**
     * Saves the raw height.
     * 
     * @param heightRaw New raw height.
     */
    public final void setHeightRaw(int heightRaw) {
        this.heightRaw = heightRaw;
    }

    /**
     * Saves the raw width.
     * 
     * @param widthRaw New raw width.
     */
    public final void setWidthRaw(int widthRaw) {
        this.widthRaw = widthRaw;
    }

    /**
     * Saves the raw scale.
     * 
     * @param scaleRaw New raw scale.
     */
    public final void setScaleRaw(int scaleRaw) {
        this.scaleRaw = scaleRaw;
    }

    /**
     * Saves the first flag.
     * 
     * @param firstFlag New first flag.
     */
    public final void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    /**
     * Saves the second flag.
     * 
     * @param secondFlag New second flag.
     */
    public final void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    /**
     * Saves the third flag.
     * 
     * @param thirdFlag New third flag.
     */
    public final void setThirdFlag(boolean thirdFlag) {
        this.thirdFlag = thirdFlag;
    }

    /**
     * Saves the fifth flag.
     * 
     * @param fifthFlag New fifth flag.
     */
    public final void setFifthFlag(boolean fifthFlag) {
        this.fifthFlag = fifthFlag;
    }

    /**
     * Saves the sixth flag.
     * 
     * @param sixthFlag New sixth flag.
     */
    public final void setSixthFlag(boolean sixthFlag) {
        this.sixthFlag = sixthFlag;
    }

    /**
     * Saves the seventh flag.
     * 
     * @param seventhFlag New seventh flag.
     */
    public final void setSeventhFlag(boolean seventhFlag) {
        this.seventhFlag = seventhFlag;
    }

    /**
     * Saves the eighth flag.
     * 
     * @param eighthFlag New eighth flag.
     */
    public final void setEighthFlag(boolean eighthFlag) {
        this.eighthFlag = eighthFlag;
    }

    /**
     * Saves the ninth flag.
     * 
     * @param ninthFlag New ninth flag.
     */
    public final void setNinthFlag(boolean ninthFlag) {
        this.ninthFlag = ninthFlag;
    }

    /**
     * Saves the tenth flag.
     * 
     * @param tenthFlag New tenth flag.
     */
    public final void setTenthFlag(boolean tenthFlag) {
        this.tenthFlag = tenthFlag;
    }

    /**
     * Saves the eleventh flag.
     * 
     * @param eleventhFlag New eleventh flag.
     */
    public final void setEleventhFlag(boolean eleventhFlag) {
        this.eleventhFlag = eleventhFlag;
    }

    /**
     * Saves the twelfth flag.
     * 
     * @param twelfthFlag New twelfth flag.
     */
    public final void setTwelfthFlag(boolean twelfthFlag) {
        this.twelfthFlag = twelfthFlag;
    }
}
