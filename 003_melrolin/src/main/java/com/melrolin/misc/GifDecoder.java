package com.melrolin.misc;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Decodes the frames of an animated GIF (through the javax.imageio GIF reader) as whole pictures:
 * each frame drawn over the previous one at its offset, with its delay in milliseconds.
 */
public class GifDecoder {

    private final List<Image> frames = new ArrayList<Image>();
    private final List<Integer> delays = new ArrayList<Integer>();

    /** Reads every frame of the stream; a stream that is no GIF leaves no frames. */
    public void read(InputStream in) {
        frames.clear();
        delays.clear();
        // The stream is closed by try-with-resources, including when a frame fails to decode.
        try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            if (iis == null || !readers.hasNext())
                return;
            ImageReader reader = readers.next();
            reader.setInput(iis, false);
            BufferedImage canvas = null;
            // The frame count is not asked first: frames are read until the reader throws
            // IndexOutOfBoundsException past the last one.
            for (int i = 0;; i++) {
                BufferedImage frame;
                try {
                    frame = reader.read(i);
                } catch (IndexOutOfBoundsException end) {
                    break;
                }
                int x = 0, y = 0, delay = 0;
                String disposal = "none";
                IIOMetadata meta = reader.getImageMetadata(i);
                Node root = meta.getAsTree("javax_imageio_gif_image_1.0");
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                    NamedNodeMap at = n.getAttributes();
                    if ("ImageDescriptor".equals(n.getNodeName())) {
                        x = Integer.parseInt(at.getNamedItem("imageLeftPosition").getNodeValue());
                        y = Integer.parseInt(at.getNamedItem("imageTopPosition").getNodeValue());
                    } else if ("GraphicControlExtension".equals(n.getNodeName())) {
                        // GIF delays are in hundredths of a second, so a delayTime of 5 gives 50
                        // ms.
                        delay = 10 * Integer.parseInt(at.getNamedItem("delayTime").getNodeValue());
                        disposal = at.getNamedItem("disposalMethod").getNodeValue();
                    }
                }
                if (canvas == null) {
                    // The canvas fits the first frame at its offset, or the logical screen if that
                    // is larger; a 100x50 frame at (10,20) needs at least 110x70.
                    int w = x + frame.getWidth(), h = y + frame.getHeight();
                    IIOMetadata sm = reader.getStreamMetadata();
                    if (sm != null) {
                        Node sroot = sm.getAsTree("javax_imageio_gif_stream_1.0");
                        for (Node n = sroot.getFirstChild(); n != null; n = n.getNextSibling()) {
                            if ("LogicalScreenDescriptor".equals(n.getNodeName())) {
                                NamedNodeMap at = n.getAttributes();
                                w = Math.max(w, Integer.parseInt(at.getNamedItem("logicalScreenWidth").getNodeValue()));
                                h = Math.max(h, Integer.parseInt(at.getNamedItem("logicalScreenHeight").getNodeValue()));
                            }
                        }
                    }
                    // BufferedImage rejects a zero width or height, so an empty size becomes 1.
                    canvas = new BufferedImage(Math.max(1, w),
                            Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
                }
                // Each frame gets its own image, so drawing later frames never changes the ones
                // already listed.
                BufferedImage shown = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = shown.createGraphics();
                g.drawImage(canvas, 0, 0, null);
                g.drawImage(frame, x, y, null);
                g.dispose();
                frames.add(shown);
                delays.add(delay);
                // Disposal decides the next canvas: the frame's rectangle cleared to transparent,
                // the canvas as it was before this frame, or the picture just shown.
                if ("restoreToBackgroundColor".equals(disposal)) {
                    Graphics2D c = canvas.createGraphics();
                    c.drawImage(shown, 0, 0, null);
                    c.setComposite(java.awt.AlphaComposite.Clear);
                    c.fillRect(x, y, frame.getWidth(), frame.getHeight());
                    c.dispose();
                } else if (!"restoreToPrevious".equals(disposal)) {
                    canvas = shown;
                }
            }
            reader.dispose();
        } catch (IOException e) {
            // A read error drops the frames read so far, so callers see either all frames or none.
            frames.clear();
            delays.clear();
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Image getFrame(int index) {
        return frames.get(index);
    }

    /** The delay after the frame, in milliseconds. */
    public int getDelay(int index) {
        return delays.get(index);
    }
}
