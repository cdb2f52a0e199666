/*
 * ImpImage subclass that sends both EMF and WMF bytes straight to the built-in metafile renderer.
 * No other decoder is tried first.
 */
package com.melrolin;

import com.melrolin.ui.EncoderListener;

import java.io.ByteArrayInputStream;

/**
 * Renders metafiles with the built-in metafile decoder only.
 */
public class MetafileOnlyImage extends ImpImage {

    @Override
    public final int[] readEMF(final byte[] pa,
                               final int width,
                               final int height,
                               final EncoderListener encoder,
                               final int backgroundcolor) {
        ByteArrayInputStream dis;
        // The whole byte array is wrapped as the stream, and a new renderer is made on each call,
        // so no state carries over between images. EMF goes through renderTextPixels.
        dis = new ByteArrayInputStream(pa);
        return new com.melrolin.metafiledecoder.MetafileImageRenderer().
                renderTextPixels(dis,
                        width, height, encoder,
                        backgroundcolor);
    }

    @Override
    public final int[] readWMF(final byte[] pa,
                               final int width,
                               final int height,
                               final EncoderListener encoder,
                               final int backgroundcolor) {
        ByteArrayInputStream dis;
        // Same path as readEMF, except that WMF uses renderPixels.
        dis = new ByteArrayInputStream(pa);
        return new com.melrolin.metafiledecoder.MetafileImageRenderer().
                renderPixels(dis,
                        width, height, encoder,
                        backgroundcolor);
    }


}
