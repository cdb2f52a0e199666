package com.melrolin;

import com.melrolin.ui.EncoderListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads metafiles with the embedded libraries and falls back
 * to the built-in metafile decoder when those fail.
 */
public class FallbackMetafileImage extends ImpImage {

    /**
     * Tries emfRead first and uses the built-in renderer only when it throws IOException; other
     * exceptions propagate.
     */
    @Override
    public final int[] readEMF(final byte[] pa,
                               final int width,
                               final int height,
                               final EncoderListener encoder,
                               final int backgroundcolor) {
        final InputStream is = null;
        ByteArrayInputStream dis;
        int[] rawPixels = null;
        dis = new ByteArrayInputStream(pa);
        try {
            rawPixels = emfRead(dis, width, height);
        } catch(final IOException ioe) {
            //  If the embedded libraries can't display the metafile try our built-in code...
            dis = new ByteArrayInputStream(pa);
            rawPixels = new com.melrolin.metafiledecoder.MetafileImageRenderer().
                    renderTextPixels(dis,
                                width, height, encoder,
                                backgroundcolor);
        }
        return rawPixels;
    }

    /**
     * Unlike readEMF, any exception from wmfRead triggers the built-in fallback, not only
     * IOException.
     */
    @Override
    public final int[] readWMF(final byte[] pa,
                               final int width,
                               final int height,
                               final EncoderListener encoder,
                               final int backgroundcolor) {
        final InputStream is = null;
        ByteArrayInputStream dis;
        int[] rawPixels = null;
        dis = new ByteArrayInputStream(pa);
        try {
            // The fallback result is returned even if it is null, since nothing here checks it.
            rawPixels = wmfRead(dis, width, height);
        } catch(final IOException ioe) {
            //  If the embedded libraries can't display the metafile try our built-in code...
            dis = new ByteArrayInputStream(pa);
            rawPixels = new com.melrolin.metafiledecoder.MetafileImageRenderer().
                    renderPixels(dis,
                            width, height, encoder,
                            backgroundcolor);
        } catch(final Exception e) {
            //  Might be a more serious error, but we'll try anyway...
            dis = new ByteArrayInputStream(pa);
            rawPixels = new com.melrolin.metafiledecoder.MetafileImageRenderer().
                    renderPixels(dis,
                            width, height, encoder,
                            backgroundcolor);
        }
        return rawPixels;
    }


}
