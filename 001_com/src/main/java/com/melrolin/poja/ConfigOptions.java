package com.melrolin.poja;

/**
 * Note: every field is static, so all instances share one set of values and each constructor call
 * or setter overwrites them for every holder.
 */
public class ConfigOptions {

    private static String name;

    private static String title;

    private static String author;

    private static int heightRaw;

    private static int widthRaw;

    private static int scaleRaw;

    private static boolean firstFlag;

    private static boolean secondFlag;

    private static boolean thirdFlag;

    private static boolean fourthFlag;

    private static boolean fifthFlag;

    private static boolean sixthFlag;

    private static boolean seventhFlag;

    private static boolean eighthFlag;

    private static boolean ninthFlag;

    private static boolean tenthFlag;

    private static boolean eleventhFlag;

    private static boolean twelfthFlag;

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
        return ConfigOptions.name + ", " + ConfigOptions.title + ", "
                + ConfigOptions.author + ", " + ConfigOptions.heightRaw + ", "
                + ConfigOptions.widthRaw + ", " + ConfigOptions.scaleRaw + ", "
                + ConfigOptions.firstFlag + ", " + ConfigOptions.secondFlag + ", "
                + ConfigOptions.thirdFlag + ", " + ConfigOptions.fourthFlag + ", "
                + ConfigOptions.fifthFlag + ", " + ConfigOptions.sixthFlag + ", "
                + ConfigOptions.seventhFlag + ", " + ConfigOptions.eighthFlag + ", "
                + ConfigOptions.ninthFlag;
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
        ConfigOptions.name = name.trim();
        ConfigOptions.title = title.trim();
        ConfigOptions.author = author.trim();
        ConfigOptions.heightRaw = heightRaw;
        ConfigOptions.widthRaw = widthRaw;
        ConfigOptions.scaleRaw = scaleRaw;
        ConfigOptions.firstFlag = firstFlag;
        ConfigOptions.secondFlag = secondFlag;
        ConfigOptions.thirdFlag = thirdFlag;
        ConfigOptions.fourthFlag = fourthFlag;
        ConfigOptions.fifthFlag = fifthFlag;
        ConfigOptions.sixthFlag = sixthFlag;
        ConfigOptions.seventhFlag = seventhFlag;
        ConfigOptions.eighthFlag = eighthFlag;
        ConfigOptions.ninthFlag = ninthFlag;
        ConfigOptions.tenthFlag = tenthFlag;
        ConfigOptions.eleventhFlag = eleventhFlag;
        ConfigOptions.twelfthFlag = twelfthFlag;
    }

    /**
     * Returns the name.
     * 
     * @return The name.
     */
    public final String getName() {
        return ConfigOptions.name;
    }

    /**
     * Returns the title.
     * 
     * @return The title.
     */
    public final String getTitle() {
        return ConfigOptions.title;
    }

    /**
     * Returns the author.
     * 
     * @return The author.
     */
    public final String getAuthor() {
        return ConfigOptions.author;
    }

    /**
     * Returns the raw width divided by 65536.
     * 
     * @return The width.
     */
    public final int getWidthUnits() {
        return ConfigOptions.widthRaw / 65536;
    }

    /**
     * Returns the raw scale divided by 65536.
     * 
     * @return The scale.
     */
    public final double getScale() {
        return ConfigOptions.scaleRaw / 65536.0;
    }

    /**
     * Returns the first flag.
     * 
     * @return The first flag.
     */
    public final boolean isFirstFlag() {
        return ConfigOptions.firstFlag;
    }

    /**
     * Returns the second flag.
     * 
     * @return The second flag.
     */
    public final boolean isSecondFlag() {
        return ConfigOptions.secondFlag;
    }

    /**
     * Returns the seventh flag.
     * 
     * @return The seventh flag.
     */
    public final boolean isSeventhFlag() {
        return ConfigOptions.seventhFlag;
    }

    /**
     * Returns the twelfth flag.
     * 
     * @return The twelfth flag.
     */
    public final boolean isTwelfthFlag() {
        return ConfigOptions.twelfthFlag;
    }

    /**
     * Saves the name.
     * 
     * @param name New name.
     */
    public final void setName(String name) {
        ConfigOptions.name = name.trim();
    }

    /**
     * Saves the title.
     * 
     * @param title New title.
     */
    public final void setTitle(String title) {
        ConfigOptions.title = title.trim();
    }

    /**
     * Saves the author.
     * 
     * @param author New author.
     */
    public final void setAuthor(String author) {
        ConfigOptions.author = author.trim();
    }

    /**
     * Saves the raw height.
     * 
     * @param heightRaw New raw height.
     */
    public final void setHeightRaw(int heightRaw) {
        ConfigOptions.heightRaw = heightRaw;
    }

    /**
     * Saves the raw width.
     * 
     * @param widthRaw New raw width.
     */
    public final void setWidthRaw(int widthRaw) {
        ConfigOptions.widthRaw = widthRaw;
    }

    /**
     * Saves the raw scale.
     * 
     * @param scaleRaw New raw scale.
     */
    public final void setScaleRaw(int scaleRaw) {
        ConfigOptions.scaleRaw = scaleRaw;
    }

    /**
     * Saves the first flag.
     * 
     * @param firstFlag New first flag.
     */
    public final void setFirstFlag(boolean firstFlag) {
        ConfigOptions.firstFlag = firstFlag;
    }

    /**
     * Saves the second flag.
     * 
     * @param secondFlag New second flag.
     */
    public final void setSecondFlag(boolean secondFlag) {
        ConfigOptions.secondFlag = secondFlag;
    }

    /**
     * Saves the third flag.
     * 
     * @param thirdFlag New third flag.
     */
    public final void setThirdFlag(boolean thirdFlag) {
        ConfigOptions.thirdFlag = thirdFlag;
    }

    /**
     * Saves the fifth flag.
     * 
     * @param fifthFlag New fifth flag.
     */
    public final void setFifthFlag(boolean fifthFlag) {
        ConfigOptions.fifthFlag = fifthFlag;
    }

    /**
     * Saves the sixth flag.
     * 
     * @param sixthFlag New sixth flag.
     */
    public final void setSixthFlag(boolean sixthFlag) {
        ConfigOptions.sixthFlag = sixthFlag;
    }

    /**
     * Saves the seventh flag.
     * 
     * @param seventhFlag New seventh flag.
     */
    public final void setSeventhFlag(boolean seventhFlag) {
        ConfigOptions.seventhFlag = seventhFlag;
    }

    /**
     * Saves the eighth flag.
     * 
     * @param eighthFlag New eighth flag.
     */
    public final void setEighthFlag(boolean eighthFlag) {
        ConfigOptions.eighthFlag = eighthFlag;
    }

    /**
     * Saves the ninth flag.
     * 
     * @param ninthFlag New ninth flag.
     */
    public final void setNinthFlag(boolean ninthFlag) {
        ConfigOptions.ninthFlag = ninthFlag;
    }

    /**
     * Saves the tenth flag.
     * 
     * @param tenthFlag New tenth flag.
     */
    public final void setTenthFlag(boolean tenthFlag) {
        ConfigOptions.tenthFlag = tenthFlag;
    }

    /**
     * Saves the eleventh flag.
     * 
     * @param eleventhFlag New eleventh flag.
     */
    public final void setEleventhFlag(boolean eleventhFlag) {
        ConfigOptions.eleventhFlag = eleventhFlag;
    }

    /**
     * Saves the twelfth flag.
     * 
     * @param twelfthFlag New twelfth flag.
     */
    public final void setTwelfthFlag(boolean twelfthFlag) {
        ConfigOptions.twelfthFlag = twelfthFlag;
    }
}
