package com.melrolin.slides;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * This class performs operations related to formating a
 * raw png image.
 */
public class PngImage extends SlideElement {

    private static final Logger logger = Logger.getLogger(PngImage.class);

    /**
     * The number identifying the member that will be used to
     * store the PNG.
     */
    int member = 0;

    /** 
      * An integer identifying the cast library used to store the PNG.
      * By default, it is 0.
      */
    int castLibrary = 0;

    /**
     * Initialize a SlideElement for a PNG formated image.
     * This render object serves as a wrapper around
     * a byte[] that can be used to
     * add a raw png (in its encoded state) to a cast member.
     */
    public PngImage(byte[] rawHex) {
        this(0, 0, rawHex);
    }

    /**
     * Constructs a SlideElement for a given byte[] containing the
     * raw PNG.
     *
     * @param member The cast member associated with this PNG.
     * @param castLibrary An integer indicating the cast library to store the image.
     */
    PngImage(int member, int castLibrary, byte[] rawHex) {
        super(rawHex);
        this.member = member;
        this.castLibrary = castLibrary;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void emit() {
            // The kind must be set before the member is added so the encoder stores it as a PNG.
            setEncodedFrame((byte) 6);
        try {
            // member and castLibrary are both 0 when built through the public constructor.
            int id = getRenderer().addImage(data, getFrame(), member, castLibrary);
            logger.debug("Add PNG to cast, cast id: "+id);
        } catch (Exception ime) {
            logger.error("Failed to add PNG to cast, member: " + member + ", cast library: " + castLibrary, ime);
        }
    }
}
