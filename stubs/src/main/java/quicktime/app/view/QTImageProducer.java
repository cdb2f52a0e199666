// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.app.view;

import java.awt.Dimension;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.ArrayList;
import java.util.List;

import quicktime.QTException;

/** Produces the picture of a movie player at a size; the sound-only movies here draw black. */
public class QTImageProducer implements ImageProducer {
    private final MoviePlayer player;
    private final Dimension size;
    private final List<ImageConsumer> consumers = new ArrayList<ImageConsumer>();
    private boolean redrawing;

    public QTImageProducer(MoviePlayer player, Dimension size) throws QTException {
        this.player = player;
        this.size = new Dimension(size);
    }

    public Dimension getSize() {
        return new Dimension(size);
    }

    /**
     * Stored but never read in this stub.
     */
    public void setRedrawing(boolean b) {
        redrawing = b;
    }

    public synchronized void updateConsumers(Object region) {
        for (ImageConsumer c : new ArrayList<ImageConsumer>(consumers)) {
            send(c);
        }
    }

    /**
     * Always sends one all-black frame in this stub; QuickTime for Java sends the movie's current
     * picture.
     */
    private void send(ImageConsumer c) {
        int w = Math.max(1, size.width), h = Math.max(1, size.height);
        ColorModel cm = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
        c.setDimensions(w, h);
        c.setColorModel(cm);
        c.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEFRAME);
        c.setPixels(0, 0, w, h, cm, new int[w * h], 0, w);
        c.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
    }

    public synchronized void addConsumer(ImageConsumer ic) {
        if (!consumers.contains(ic)) consumers.add(ic);
    }

    public synchronized boolean isConsumer(ImageConsumer ic) {
        return consumers.contains(ic);
    }

    public synchronized void removeConsumer(ImageConsumer ic) {
        consumers.remove(ic);
    }

    public void startProduction(ImageConsumer ic) {
        addConsumer(ic);
        send(ic);
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        send(ic);
    }
}
