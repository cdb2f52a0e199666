/*
 * Encodes frames from a VideoPlayer, or from one static image, together with optional audio from
 * an AudioModel into an IMV file on a background thread. start() runs run(), which first checks
 * the license and settings in checkSettings, then converts the whole audio range into audioData
 * with processAudio. It then writes either GIF-indexed frames (encodeIndexed, for 8 bit depth) or
 * JPEG frames (encodeJpeg). Each encode loop writes the file header, then for each output frame a
 * frame header, the image bytes and that frame's slice of audioData from readAudioChunk. Progress
 * and errors reach EncoderListeners as EncodeProgress objects, and abort() and finish() stop the
 * loops through the shared running flag.
 */
package com.melrolin.video.encoder;

import com.melrolin.ImpImage;
import com.melrolin.common.LicenseInfo;
import com.melrolin.common.LicenseValidator;
import com.melrolin.common.PlatformUtil;
import com.melrolin.misc.AudioConverter;
import com.melrolin.util.GeneralUtils;
import com.melrolin.video.AudioModel;
import com.melrolin.video.VideoPlayer;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * ImvEncoder writes an IMV movie file. It runs on its own thread so that the
 * caller stays responsive while registered listeners receive status updates.
 * The source frames come from a VideoPlayer (or from a static image), the
 * source audio from an AudioModel. Frames are written as JPEG data, or as GIF
 * data for 8 bit images; audio is written as compact, uLaw or uncompressed
 * samples.
 *
 * @see FrameEncoder
 * @see AudioModel
 */
public class ImvEncoder
        implements Runnable {

    private static final Logger logger = Logger.getLogger(ImvEncoder.class);

    private static final String VERSION = "1.7.0";
    /**
     * Created anew by each encode method and set back to null when it ends; its width and height
     * go into every frame header.
     */
    private FrameEncoder frameEncoder = null;
    /**
     * Set by setOutputFile; checkSettings reports a null value before anything is written.
     */
    private File outputFile;
    private File imageFile = null;
    /**
     * Must be non-null when constructed, because the constructor calls isPlaying and isFinished on
     * it.
     */
    private VideoPlayer videoPlayer = null;
    private AudioModel audioModel = null;
    /**
     * The four license strings are handed to LicenseValidator in validateLicense; they play no
     * other part in encoding.
     */
    private String licenseName = "";
    private String licenseProduct = "";
    private String licenseCode = "";
    private String licenseKey = "";
    /**
     * Cleared only by validateLicense for the registered status; while it is set, headerFlags adds
     * 37 to the flags byte.
     */
    private boolean showWatermark = true;
    /**
     * Set when an audio model exists or a start position is set, and cleared once processAudio has
     * converted the samples.
     */
    private boolean hasAudio = true;
    /**
     * True while run is working; finish waits on this object's monitor until run clears it and
     * calls notify.
     */
    private boolean encoding = false;
    /**
     * Shared stop flag: abort, finish and the JPEG loop at 100 percent clear it, and the audio and
     * frame loops check it. run sets it back to true on entry.
     */
    private boolean running = true;
    private boolean audioEnabled = true;
    /**
     * Chosen first in the constructor and chosen again in checkSettings once the player's state is
     * known.
     */
    private boolean useStaticImage = false;
    /**
     * End position in the same units as startFrame; -1 means the end of the movie, and
     * checkSettings replaces it with the player's frame count and also clamps larger values to
     * that count.
     */
    private int endFrame = -1;
    /**
     * -1 until set; checkSettings then uses the rounded source rate, or 1 for a static image.
     */
    private int frameRate = -1;
    /**
     * Output frame total, computed by buildFileHeader; the encode loops divide by it for progress,
     * so the header must be built before the first frame.
     */
    private int frameCount = 0;
    private int frameHeight = 0;

    // render mode 100, 101 or 102; 100 draws every source frame,
    // 102 takes the first frame from the start of the movie
    private int renderMode = 100;
    /**
     * JPEG quality in percent, divided by 100 in encodeJpegFrame.
     */
    private int quality = 70;
    /**
     * Start position in milliseconds; the encode loops step from here and processAudio converts it
     * with millisToSample.
     */
    private int startFrame = 0;
    /**
     * run selects encodeIndexed for 8 and encodeJpeg for any other value; checkSettings overwrites
     * it from the player or the static image.
     */
    private int imageBitDepth = 24;
    private int frameWidth = 0;
    /**
     * -1 means no size was given; checkSettings replaces it with the source width, and the encode
     * loops draw frames only when both output sizes are positive.
     */
    private int outputWidth = -1;
    private int outputHeight = -1;
    /**
     * Count of frames written so far; readAudioChunk uses it to find where this frame's audio
     * ends, so the encode loops increment it only after the chunk is read.
     */
    private int frameIndex = 0;
    /**
     * Sample position of the next unread block in audioData; it advances in steps of 320 samples.
     */
    private int audioReadPos = 0;
    /**
     * One of 0, 1, 8 or 16, as enforced by setAudioFormat; it picks both the conversion in
     * processAudio and the slicing in readAudioChunk.
     */
    private int audioFormat = 1;
    /**
     * Samples converted by processAudio, padding included; readAudioChunk stops there.
     */
    private int totalAudioSamples = 0;
    /**
     * Converted audio for the whole range; it stays null if processAudio was stopped or never ran.
     */
    private byte[] audioData = null;
    private Image staticImage = null;
    /**
     * Created on the first addListener call.
     */
    private Vector listeners = null;
    public static final String getVersion() {
        return VERSION;
    }

    /**
     * Create a new ImvEncoder object using the provided
     * <code>VideoPlayer</code>, <code>AudioModel</code>, owner's name,
     * product and code.
     *
     * @param videoPlayer a movie model from which to read the image data
     * @param audioModel  an audio model to read the source audio
     * @param ownerName   the name of the licensee
     * @param code        a code associated with the license
     * @param keyValue    license key
     */
    public ImvEncoder(VideoPlayer videoPlayer, AudioModel audioModel,
                      String ownerName, String product,
                      String code, String keyValue) {
        this.videoPlayer = videoPlayer;
        this.audioModel = audioModel;

        // if the audio model was null, there is no track.
        if (this.audioModel == null) {
            // With no model there is no track, so audio is both marked absent and switched off.
            hasAudio = false;
            audioEnabled = false;
        }
        else {
            hasAudio = true;
        }

        // without a usable video track a static image is used.
        if (videoPlayer.isPlaying() && videoPlayer.isFinished()) {
            useStaticImage = false;
        }
        else {
            useStaticImage = true;
        }

        licenseName = ownerName;
        licenseKey = keyValue;
        licenseCode = product;
        licenseProduct = code;
    }

    /**
     Enables the caller to disrupt the encoding operation.
     */
    public void abort() {

        logger.debug("Aborting the Imv Encoding.");

        // Only clears the flag: the loops stop at their next check, and unlike finish this does
        // not wait. A call made before run starts has no lasting effect, since run sets the flag
        // back to true.
        running = false;
    }

    /**
     Registers an {@link EncoderListener} with this encoder.
     The listener will be notified of encoding start, progress, error, and completion.
     @param e listener to add
     */
    public final void addListener(EncoderListener e) {
        // notifyListeners does nothing until this first registration has created the list.
        if (listeners == null)
            listeners = new Vector();
        listeners.add(e);
    }

    /**
     * Attempts to shutdown the encoder in a non-abrupt manner. The encoding
     * will stop at the end of the current frame. This does not necessary
     * mean that an .imv file being written will be valid / readable.
     */
    public final void finish() {
        running = false;

        // Waits on this object's monitor, which run notifies after clearing encoding; if no
        // encoding is under way, the loop is skipped at once. An interrupt is swallowed and the
        // wait is repeated.
        synchronized (this) {
            while (isEncoding()) {
                try {
                    wait();
                } catch (InterruptedException e) { }
            }
        }

        // The static image is released only once the encoder thread no longer draws it.
        if (staticImage != null) staticImage.flush();
    }

    /**
     * Writes 8 bit frames as GIF data that share one palette of at most 256 colors, built up
     * across all frames.
     */
    private void encodeIndexed() throws IOException {
        RandomAccessFile rafImv = null;
        ByteArrayOutputStream bytesToWrite;
        byte[] header;
        byte[] buffer;
        byte[] gif = null;
        byte[] lastImage = null;
        BufferedImage nextFrame = null, scaledImage = null;
        Graphics2D scaledGraphics = null;
        double positionEncoded;
        ImpImage written = new ImpImage();
        long startOfImage = 0;
        long timer;
        EncodeProgress progress = null;

        // Palette entries as the int RGB values from getRGB; globalLen counts how many are in use.
        final int[] globalTable = new int[256];
        logger.debug("Doing 8 bit Imv Encoding");

        // A failure to create or open the file is reported as a type 600 event, and the method
        // returns before writing anything.
        try {
            outputFile.createNewFile();
            rafImv = new RandomAccessFile(outputFile, "rw");
        } catch (FileNotFoundException e) {
            notifyListeners(new EncodeProgress(600, outputFile.getPath(), -1, 0, 0));
            logger.debug("encode caught FileNotFoundException: " + e);
            return;
        } catch (IOException e) {
            notifyListeners(new EncodeProgress(600, outputFile.getPath(), -1, 0, 0));
            logger.debug("encode caught IOException: " + e);
            return;
        }

        // write the IMV Header information
        header = buildFileHeader();
        // buildFileHeader also sets frameCount, which the progress step below divides by.
        rafImv.write(header);

        Dimension d = new Dimension(frameWidth, frameHeight);

        // Source frames are drawn into an image of the output size, which the frame encoder then
        // reads.
        if (outputWidth > 0 && outputHeight > 0) {
            scaledImage = new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_RGB);
            scaledGraphics = scaledImage.createGraphics();
        }

        frameEncoder = new FrameEncoder(4);

        // Running total of bytes written, sent to listeners as the size figure in progress events.
        int compressedImageLength = header.length;
        int total = endFrame - startFrame;

        // Step per output frame in milliseconds: at 15 frames per second it is 1000 / 15 = 66.67,
        // so cur reads 0, 66.67, 133.33 and so on from startFrame.
        double movieFrameRate = 1000 / (double) frameRate;
        double cur = startFrame;

        // global palette shared by all frames; colors of later frames are
        // matched against the colors collected so far.
        int globalLen = 0;

        byte[] finalImage = null;

        timer = System.currentTimeMillis();

        // The loop stops when abort or finish clears running, or when cur reaches endFrame.
        while (running && cur < endFrame) {
            // The first pass builds a key frame, taken from the movie start in render mode 102,
            // from startFrame in the other modes, or from the static image.
            if (frameIndex == 0) {
                Image firstFrame;

                if (!useStaticImage) {
                    if (renderMode == 102)
                        firstFrame = videoPlayer.getFrameAt(0.0, d);
                    else
                        firstFrame = videoPlayer.getFrameAt(startFrame, d);
                }
                else
                    firstFrame = staticImage;

                if (firstFrame != null) {
                    scaledGraphics.drawImage(firstFrame, 0, 0, null);
                    nextFrame = frameEncoder.encodeKeyFrame(scaledImage);
                    scaledImage.flush();
                }
            }
            else if (renderMode == 100 && !useStaticImage) {
                Image curFrame = videoPlayer.getFrameAt((int) cur, d);
                scaledGraphics.drawImage(curFrame, 0, 0, null);
                curFrame.flush();
                nextFrame = frameEncoder.encodeFrame(scaledImage);
                scaledImage.flush();
            }
            else {
                nextFrame = frameEncoder.encodeFrame(null);
            }

            // A null or zero-width result writes a zero-length frame header instead.
            if (nextFrame != null && nextFrame.getWidth() != 0) {
                int nextFrameWidth = nextFrame.getWidth();
                int nextFrameHeight = nextFrame.getHeight();

                // Pixels beyond the configured frame size are dropped, so each index buffer has at
                // most frameWidth * frameHeight bytes.
                if (nextFrameWidth > frameWidth) nextFrameWidth = frameWidth;
                if (nextFrameHeight > frameHeight) nextFrameHeight = frameHeight;

                finalImage = new byte[nextFrameWidth * nextFrameHeight];
                int color;
                int currentPixel = 0;

                // Each pixel becomes a palette index, row by row. An exact match reuses its index,
                // and a new color takes the next free slot while fewer than 256 are in use. Once
                // the palette is full, later colors get the nearest entry. For example, the first
                // three distinct colors seen get 0, 1 and 2.
                for (int row = 0; row < nextFrameHeight; row++) {
                    for (int column = 0; column < nextFrameWidth; column++) {
                        color = nextFrame.getRGB(column, row);
                        boolean set = false;

                        // loop through the colors until we find a match
                        for (int index = 0; index < globalLen; index++) {
                            if (color == (globalTable[index])) {
                                set = true;
                                finalImage[currentPixel] = (byte) index;
                                break;
                            }
                        }

                        if (!set) {
                            // does it fit into the global palette?
                            if (globalLen < 256) {
                                globalTable[globalLen] = color;
                                finalImage[currentPixel] = (byte) globalLen;
                                globalLen++;
                            }
                            else {
                                // find closest
                                finalImage[currentPixel] =
                                        (byte) GeneralUtils.findNearestColorIndex(globalTable, new Color(color));
                            }
                        }

                        currentPixel++;
                    }
                }

                bytesToWrite = new ByteArrayOutputStream();

                // The first frame gets a GIF header plus body, and its pixel indices are kept in
                // lastImage for the palette rewrite after the loop; later frames get only the
                // body.
                if (frameIndex == 0) {
                    ByteArrayOutputStream headerData = new ByteArrayOutputStream();
                    ByteArrayOutputStream imgData = new ByteArrayOutputStream();

                    written.GifEncodeHeader(headerData, finalImage, nextFrameWidth, nextFrameHeight,
                            false, 0, -1, globalTable);
                    written.GifEncodeBody(imgData, finalImage, nextFrameWidth, nextFrameHeight,
                            false, 0, -1, globalTable);

                    byte[] temp1 = headerData.toByteArray();
                    byte[] temp2 = imgData.toByteArray();

                    gif = new byte[temp1.length + temp2.length];
                    System.arraycopy(temp1, 0, gif, 0, temp1.length);
                    System.arraycopy(temp2, 0, gif, temp1.length, temp2.length);

                    lastImage = new byte[finalImage.length];
                    System.arraycopy(finalImage, 0, lastImage, 0, finalImage.length);
                }
                else {
                    written.GifEncodeBody(bytesToWrite, finalImage, nextFrameWidth, nextFrameHeight,
                            false, 0, -1, globalTable);
                    gif = bytesToWrite.toByteArray();
                }

                bytesToWrite.close();

                // write out the frame header with the length of the gif data
                buffer = buildFrameHeader(nextFrameWidth, nextFrameHeight,
                        frameEncoder.getWidth(), frameEncoder.getHeight(), gif.length);
                rafImv.write(buffer);
                compressedImageLength += buffer.length;

                // track where in the stream the first image appears
                if (frameIndex == 0)
                    startOfImage = rafImv.getFilePointer();

                // write out the gif data
                rafImv.write(gif);
                compressedImageLength += gif.length;
            }
            else {
                // write out a zero length frame header
                rafImv.write(0);
                compressedImageLength++;
            }

            // The audio slice follows each frame's image data; it must be read before frameIndex
            // is incremented, because the slice end depends on the current index.
            if (audioEnabled) {
                buffer = readAudioChunk();
                rafImv.write(buffer);
                compressedImageLength += buffer.length;
            }

            // increment the cur position
            frameIndex++;

            cur = cur + movieFrameRate;

            // Percent done: for example, 19 of 38 frames gives 1900 / 38 = 50. The value is capped
            // at 100.
            int frame = (frameIndex * 100) / frameCount;
            if (frame > 100) frame = 100;

            // Listeners are told at most about once per second; 100 percent is held back here and
            // sent after the file is closed.
            if (((System.currentTimeMillis() - timer) < 1000) && frame != 100) {

            }
            else {
                // Span covered so far in milliseconds, capped at the requested span.
                positionEncoded = cur - startFrame;
                if (positionEncoded > total) positionEncoded = total;

                progress = new EncodeProgress(100, outputFile.getPath(),
                        frame, compressedImageLength, ((int) positionEncoded));

                if (frame != 100)
                    notifyListeners(progress);

                timer = System.currentTimeMillis();
            }
        }

        // image data is complete; rewrite the global palette
        // w/ the now complete global color map
        if (lastImage != null) {
            // The first header is encoded again with the complete palette and written over the old
            // one in place, which relies on the new header having the same length.
            ByteArrayOutputStream bytesout = new ByteArrayOutputStream();
            written.GifEncodeHeader(bytesout, lastImage, frameWidth, frameHeight,
                    false, 0, -1, globalTable);
            buffer = bytesout.toByteArray();
            bytesout.close();

            rafImv.seek(startOfImage);
            rafImv.write(buffer);
        }

        // The file is closed before the final progress event, so a listener that sees 100 percent
        // finds the file complete.
        rafImv.close();

        if (progress != null)
            notifyListeners(progress);

        frameEncoder = null;
        scaledImage.flush();

        if (nextFrame != null)
            nextFrame.flush();
    }

    // 24 bit encoding

    private void encodeJpeg() throws IOException {
        // Writes 24 bit frames as JPEG data through a 1 MB buffered stream; unlike encodeIndexed,
        // it never seeks back.
        byte[] byteBuffer, jpegData;
        BufferedOutputStream rafImv = null;
        BufferedImage outputImage = null;
        long compressedImageLength;
        int totalFrames;
        Graphics2D outputGraphics;
        BufferedImage nextFrame;
        double positionEncoded;
        Dimension dimension;
        double index;

        try {
            outputFile.createNewFile();
            rafImv = new BufferedOutputStream(new FileOutputStream(outputFile), 1024 * 1024);
        } catch (FileNotFoundException e) {
            notifyListeners(new EncodeProgress(600, outputFile.getPath(), -1, 0, 0));
            logger.debug("encode caught FileNotFoundException: " + e);
            return;
        } catch (IOException e) {
            notifyListeners(new EncodeProgress(600, outputFile.getPath(), -1, 0, 0));
            logger.debug("encode caught IOException: " + e);
            return;
        }

        // write the IMV Header information
        byteBuffer = buildFileHeader();
        rafImv.write(byteBuffer);

        dimension = new Dimension(frameWidth, frameHeight);
        // Same step as in encodeIndexed: 1000 / frameRate milliseconds per output frame.
        double movieFrameRate = (1000 / (double) frameRate);
        index = startFrame;
        jpegData = null;

        frameEncoder = new FrameEncoder(8);
        compressedImageLength = 0;

        // The drawing surface exists only when both output sizes are positive.
        if (outputWidth > 0 && outputHeight > 0) {
            outputImage = new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_RGB);
            outputGraphics = outputImage.createGraphics();
        }
        else {
            outputGraphics = null;
        }

        // The file header bytes count toward the size reported to listeners.
        compressedImageLength += byteBuffer.length;
        totalFrames = endFrame - startFrame;
        nextFrame = null;

        long timer = System.currentTimeMillis();

        while (running && index < endFrame) {
            if (frameIndex == 0) {
                Image firstFrame;

                if (!useStaticImage) {
                    if (renderMode == 102)
                        firstFrame = videoPlayer.getFrameAt(0.0, dimension);
                    else
                        firstFrame = videoPlayer.getFrameAt(startFrame, dimension);
                }
                else
                    firstFrame = staticImage;

                if (firstFrame != null) {
                    outputGraphics.drawImage(firstFrame, 0, 0, null);
                    nextFrame = frameEncoder.encodeKeyFrame(outputImage);
                    outputImage.flush();
                }
            }
            else if (renderMode == 100 && !useStaticImage) {
                // Unlike encodeIndexed, this passes the fractional position to getFrameAt.
                Image curFrame = videoPlayer.getFrameAt(index, dimension);
                outputGraphics.drawImage(curFrame, 0, 0, null);
                curFrame.flush();
                nextFrame = frameEncoder.encodeFrame(outputImage);
                outputImage.flush();
            }
            else {
                nextFrame = frameEncoder.encodeFrame(null);
            }

            if (nextFrame != null) {
                // index equals startFrame only on the first pass, so only the first frame keeps
                // the full JPEG stream.
                jpegData = encodeJpegFrame(index == startFrame,
                        nextFrame);

                // frame sizes are given in blocks of 8 pixels
                byteBuffer = buildFrameHeader(
                        (nextFrame.getWidth() + 8 - 1) / 8,
                        (nextFrame.getHeight() + 8 - 1) / 8,
                        (frameEncoder.getWidth() / 8),
                        (frameEncoder.getHeight() / 8),
                        jpegData.length);

                // Sizes are rounded up to 8-pixel blocks, so a 321 by 240 frame is recorded as 41
                // by 30, while the encoder size is divided without rounding up.
                rafImv.write(byteBuffer);
                rafImv.write(jpegData);
                compressedImageLength += byteBuffer.length + jpegData.length;
            }
            else {
                // write out a zero length frame header
                rafImv.write(0);
                compressedImageLength++;
            }

            // The audio slice must be read before frameIndex is incremented, as in encodeIndexed.
            if (audioEnabled) {
                byteBuffer = readAudioChunk();
                rafImv.write(byteBuffer);
                compressedImageLength += byteBuffer.length;
            }

            // increment the index position
            frameIndex++;

            index += movieFrameRate;

            // Reaching 100 percent clears running, so the loop ends after this pass, and the
            // stream is flushed and closed at once. With frameCount 38, for example, the 38th
            // frame gives 3800 / 38 = 100.
            int frame = (frameIndex * 100) / frameCount;

            if (frame >= 100) {
                frame = 100;
                running = false;
                rafImv.flush();
                rafImv.close();
            }

            // Progress is sent at most about once a second, except at 100 percent, which is always
            // sent.
            if (((System.currentTimeMillis() - timer) < 1000) && frame != 100) {

            }
            else {
                positionEncoded = index - startFrame;
                if (positionEncoded > totalFrames) positionEncoded = totalFrames;

                EncodeProgress progress = new EncodeProgress(100,
                        outputFile.getPath(), frame, (int) compressedImageLength, (int) positionEncoded);

                notifyListeners(progress);

                timer = System.currentTimeMillis();
            }
        }

        logger.debug("Wrote " + frameIndex + " Frames.");

        // Closes the stream after the loop, whether it ended at 100 percent, at endFrame or
        // through running being cleared.
        rafImv.close();
        frameEncoder = null;

        if (outputImage != null) outputImage.flush();
        if (nextFrame != null) nextFrame.flush();
    }

    /**
     * Runs the encode operation on a new thread. Each call produces a new
     * thread which will perform the encoding -- so only call it once.
     */
    public final Thread start() {
        // Each call starts another thread on this same object, and all such threads share the
        // encoder's fields.
        final Thread runningThread = new Thread(this);
        runningThread.start();
        return runningThread;
    }

    // create the IMV frame header w/ the length of the frame data
    private byte[] buildFrameHeader(int width, int height, int cols, int rows, int length) {
        // Writes four encodeLength values, then the data length as three bytes, low byte first;
        // 70000, for example, becomes 0x70, 0x11, 0x01. A width of 0 or less writes a single 0
        // byte, the zero-length frame header.
        ByteArrayOutputStream bytesToWrite = new ByteArrayOutputStream();

        try {
            // write the width, height, cols, rows and length of this frame
            if (width > 0) {
                bytesToWrite.write(GeneralUtils.encodeLength(width));
                bytesToWrite.write(GeneralUtils.encodeLength(height));
                bytesToWrite.write(GeneralUtils.encodeLength(cols));
                bytesToWrite.write(GeneralUtils.encodeLength(rows));

                bytesToWrite.write(length & 0xff);
                bytesToWrite.write((length & 0xff00) >> 8);
                bytesToWrite.write((length & 0xff0000) >> 16);
            }
            else {
                bytesToWrite.write(0);
            }
        } catch (IOException e) {
            logger.debug("Exception writing frame header: " + e);
        }

        return bytesToWrite.toByteArray();
    }

    // read the audio data that will fall into this frame
    private byte[] readAudioChunk() {
        byte[] audio;
        ByteArrayOutputStream bytesToWrite = new ByteArrayOutputStream();
        int endSample;

        // Audio up to the end of this frame, in samples. At 15 frames per second frame 0 ends at
        // 8000 / 15 = 533, so blocks at 0 and 320 are read and the position stops at 640. Frame 1
        // ends at 1066 and reads two more blocks, and frame 2 ends at 1600 and reads one.
        endSample = ((frameIndex + 1) * 8000) / frameRate;
        // The end is clamped to the converted samples, so the last frame never reads past
        // audioData.
        if (endSample > totalAudioSamples) endSample = totalAudioSamples;

        switch (audioFormat) {
            case 0:
                break;

            case 1:
                // Block n of 320 samples is stored as 65 bytes at byte n * 65, so position 640
                // reads bytes 130 to 194.
                while (audioReadPos < endSample) {
                    int realIndex = (audioReadPos / 320) * 65;
                    bytesToWrite.write(audioData, realIndex, 65);
                    audioReadPos += 320;
                }

                break;

            case 8:
                // One byte per sample, 320 bytes per block.
                while (audioReadPos < endSample) {
                    bytesToWrite.write(audioData, audioReadPos, 320);
                    audioReadPos += 320;
                }
                break;

            case 16:
                int realIndex;

                // Two bytes per sample: 640 bytes starting at byte audioReadPos * 2.
                while (audioReadPos < endSample) {
                    realIndex = audioReadPos * 2;
                    bytesToWrite.write(audioData, realIndex, 640);
                    audioReadPos += 320;
                }

                break;
        }

        audio = bytesToWrite.toByteArray();

        try {
            bytesToWrite.close();
        } catch (IOException e) {
        }

        return audio;
    }

    private byte[] buildFileHeader() {
        float totalFrames;
        ByteArrayOutputStream bytesToWrite = new ByteArrayOutputStream();
        // Frame count from the span in milliseconds, rounded up. A span of 2500 at 15 frames per
        // second gives 37.5, which becomes 38; a span of 2000 gives exactly 30.
        totalFrames = (endFrame - startFrame) / 1000f * frameRate;
        if ((totalFrames % 1) != 0) {
            totalFrames = totalFrames + 1;
        }

        // Side effect the encode loops depend on for progress and headerFlags depends on for the
        // flags byte.
        frameCount = (int) totalFrames;

        // Layout, 15 bytes in all: 4 ASCII bytes, then width and height as two bytes each, low
        // byte first. Then come one byte of frame rate (only its low 8 bits are kept) and one byte
        // of audio format (0 when audio is off). Last come three bytes of frame count, one byte of
        // bit depth and one flags byte.
        try {
            // write out the header
            // starts with IMV1 followed by width, height and frame rate
            bytesToWrite.write("IMV1".getBytes("US-ASCII"));

            // byte order is low, high

            // image width.
            bytesToWrite.write(outputWidth & 0xff);
            bytesToWrite.write((outputWidth & 0xff00) >> 8);

            // image height
            bytesToWrite.write(outputHeight & 0xff);
            bytesToWrite.write((outputHeight & 0xff00) >> 8);

            // frame rate
            bytesToWrite.write(frameRate);

            // audio format
            if (audioEnabled)
                bytesToWrite.write(audioFormat);
            else
                bytesToWrite.write(0);

            // number of frames in the movie
            bytesToWrite.write(frameCount & 0xff);
            bytesToWrite.write((frameCount & 0xff00) >> 8);
            bytesToWrite.write((frameCount & 0xff0000) >> 16);

            // image bit depth
            bytesToWrite.write(imageBitDepth);

            // flags
            bytesToWrite.write(headerFlags());

        } catch (IOException e) {
            logger.debug("Error writing IMV Header: " + e);
            // The error is only reported; whatever bytes were written so far are still returned.
            notifyListeners(new EncodeProgress(600, null, 3, 0, 0));
        }

        return bytesToWrite.toByteArray();
    }

    // encode the image into a jpg byte stream
    private byte[] encodeJpegFrame(boolean isKeyFrame, BufferedImage imageIn) {
        // The quality percent is scaled to the range the codec takes: 70 becomes 0.7. A null image
        // yields a null result.
        byte[] imageData = null;
        byte[] result = null;
        ByteArrayOutputStream imageStream;
        JPEGEncodeParam jParam;
        JPEGImageEncoder jEncoder;

        imageStream = new ByteArrayOutputStream();

        if (imageIn != null) {
            jParam = JPEGCodec.getDefaultJPEGEncodeParam(imageIn);
            jParam.setQuality(this.quality / 100f, false);

            // set up the JPG encoder to write to the bytestream
            jEncoder = JPEGCodec.createJPEGEncoder(imageStream, jParam);

            // encode the image
            try {
                jEncoder.encode(imageIn);
                imageData = imageStream.toByteArray();
                imageStream.close();

            } catch (IOException e) {
                logger.debug("Exception occured while getting JPEG data: " + e);
            }

            // frames other than the key frame leave out the 623 byte JPEG header
            byte[] temp = new byte[imageData.length - 623];

            System.arraycopy(imageData, 623, temp, 0, temp.length);

            // The key frame keeps the whole JPEG stream; every other frame returns the shortened
            // copy.
            if (isKeyFrame)
                result = imageData;
            else
                result = temp;
        }

        return result;
    }

    private byte headerFlags() {
        // Sum of frame count and frame size, plus 37 while the watermark is on, kept in its low 8
        // bits. Example: 38 + 320 + 240 = 598 gives 86, or 123 with the watermark.
        int flags = frameCount + frameWidth + frameHeight;

        if (showWatermark) flags += 37;

        return (byte) flags;
    }

    protected final String getTitle() {
        return licenseProduct;
    }

    private final int validateLicense() {
        int result;
        // The last validator flag is true on every platform other than macOS.
        boolean linuxOS = !PlatformUtil.isMacOs();
        LicenseInfo licenseInfo = LicenseValidator.validate(
                licenseName,
                licenseCode,
                licenseProduct, 4,
                licenseKey, true, linuxOS);
        result = licenseInfo.getStatus();

        // Any status the validator marks invalid becomes the invalid status value, so the switch
        // below and checkSettings treat it the same way.
        if (result != 666568 && licenseInfo.isInvalid())
            result = 666568;

        logger.info("Examplesoft Imv Encoder " + ImvEncoder.getVersion() + ".");

        // Only the registered status turns the watermark off; checkSettings calls this before any
        // header is built, so headerFlags sees the result.
        switch (result) {
            case 666568:
                System.out.println("Invalid license name / code: " + licenseName);
                break;

            case 826971:
                System.out.println("Registered to: " + licenseName);
                showWatermark = false;
                break;

            case 69866576:
                System.out.println("Evaluation by: " + licenseName);
                break;
        }

        return result;
    }

    protected final VideoPlayer getMovieModel() {
        return videoPlayer;
    }

    public final boolean isEncoding() {
        return encoding;
    }

    // sends an EncodeProgress object to all listeners for update reporting.
    protected final void notifyListeners(EncodeProgress progress) {
        // Listeners are called in registration order on the calling thread, which during encoding
        // is the encoder thread.
        if (listeners != null) {
            EncoderListener next;
            Enumeration e = listeners.elements();
            while (e.hasMoreElements()) {
                next = (EncoderListener) e.nextElement();
                next.onProgress(progress);
            }
        }
    }

    private void processAudio() {
        // If the model has not exported yet, export is started and this thread waits on the
        // model's monitor until it is notified; an abort in the meantime ends the method with no
        // audio data.
        if (!audioModel.isExported()) {
            try {
                synchronized (audioModel) {
                    audioModel.startExport();
                    audioModel.wait();
                }
            } catch (InterruptedException e) {
                logger.debug("Audio Export has been interrupted");
            }

            if (!running)
                return;
        }

        byte[] samples;
        int startSample, endSample, chunkSize;
        int current;

        totalAudioSamples = 0;
        ByteArrayOutputStream bytesToWrite = new ByteArrayOutputStream();

        // round up the start / end sample positions to the block size
        startSample = (audioModel.millisToSample(startFrame) + 319) / 320 * 320;
        endSample = (audioModel.millisToSample(endFrame) + 319) / 320 * 320;

        // Samples are fetched and converted in pieces of 5 * 1024 * 1024, and the last piece is
        // cut at endSample.
        chunkSize = 5 * 1024 * 1024;
        current = startSample;

        try {
            while (current < endSample && running) {
                int c = chunkSize;

                if ((current + c) > endSample) {
                    c = endSample - current;
                }

                // The returned array holds two bytes per sample, as the halving into countToWrite
                // below assumes.
                samples = audioModel.getSamples(current, c);
                current += c;

                byte[] audioToWrite = null;

                if (c % 320 != 0) {
                    // round up to the next block size
                    int len = (c + 320 - 1) /
                            320 * 320 * 2;
                    audioToWrite = new byte[len];
                    System.arraycopy(samples, 0, audioToWrite, 0,
                            samples.length);

                    // zero the padding
                    Arrays.fill(audioToWrite, samples.length, audioToWrite.length - 1, (byte) 0);
                }
                else
                    audioToWrite = samples;

                int countToWrite = audioToWrite.length / 2;
                totalAudioSamples += countToWrite;

                switch (audioFormat) {
                    case 8:
                        int segmentEnd;

                        for (int i = 0; i < audioToWrite.length; i += 2) {
                            // Each little-endian 16 bit sample gets a bias of 132 and is turned
                            // into its magnitude, with a mask that depends on the sign; the
                            // segment comes from the highest range it reaches. Example: 0 becomes
                            // 132, segment 0, (132 >> 3) & 0xf = 0, giving 0xFF. Likewise -100
                            // becomes 232, giving 0x7F ^ 13 = 0x72.
                            int sample1 = (audioToWrite[i]) & 0xff |
                                    audioToWrite[i + 1] << 8;
                            int mask;

                            if (sample1 < 0) {
                                sample1 = 132 - sample1;
                                mask = 0x7F;
                            }
                            else {
                                sample1 += 132;
                                mask = 0xFF;
                            }

                            if (sample1 <= 0xfff) {
                                if (sample1 <= 0xff) segmentEnd = mask ^ ((sample1 >> 3) & 0xf);

                                else if (sample1 <= 0x1ff) segmentEnd = mask ^ (0x10 + ((sample1 >> 4) & 0xf));

                                else if (sample1 <= 0x3ff) segmentEnd = mask ^ (0x20 + ((sample1 >> 5) & 0xf));

                                else if (sample1 <= 0x7ff) segmentEnd = mask ^ (0x30 + ((sample1 >> 6) & 0xf));

                                else segmentEnd = mask ^ (0x40 + ((sample1 >> 7) & 0xf));

                            }
                            else {
                                if (sample1 <= 0x1fff) segmentEnd = mask ^ (0x50 + ((sample1 >> 8) & 0xf));

                                else if (sample1 <= 0x3fff) segmentEnd = mask ^ (0x60 + ((sample1 >> 9) & 0xf));

                                else if (sample1 <= 0x7fff) segmentEnd = mask ^ (0x70 + ((sample1 >> 10) & 0xf));

                                else segmentEnd = mask ^ 0x7f;
                            }

                            // The result goes to half the read index, a slot already read, so the
                            // buffer is packed in place and its first countToWrite bytes hold the
                            // output.
                            audioToWrite[i >> 1] = (byte) (segmentEnd & 0xff);
                        }

                        bytesToWrite.write(audioToWrite, 0, countToWrite);
                        break;

                    case 1:
                        byte[] data;
                        AudioConverter converter = new AudioConverter();
                        // Each 320-sample block yields 65 bytes, the layout readAudioChunk reads
                        // back.
                        data = new byte[(countToWrite / 320) * 65];

                        converter.convert(audioToWrite, 0, data, 0, countToWrite);

                        bytesToWrite.write(data);
                        break;

                    case 16:
                        bytesToWrite.write(audioToWrite);
                        break;

                    case 0:
                        break;
                }
            }

            // if we got here w/o interruption, save the data
            if (running) {
                // run is complete, save the audio samples now
                audioData = bytesToWrite.toByteArray();
                bytesToWrite.close();
            }
        } catch (FileNotFoundException e) {
            System.out.println("Error opening file to write");
            running = false;
            notifyListeners(new EncodeProgress(600, outputFile.getPath(), 3, 0, 0));
        } catch (IOException e) {
            System.out.println("Error opening file to write");
            running = false;
            notifyListeners(new EncodeProgress(600, outputFile.getPath(), 3, 0, 0));
        }

        // Marks the track as handled, whether or not conversion finished.
        hasAudio = false;
    }

    public final void run() {
        // The license and settings are checked first; every failure has already been reported, and
        // the method skips straight to the final notify.
        if (checkSettings()) {
            try {
                // Resets the read position, frame count and stop flag, so state from an earlier
                // run does not carry over.
                audioReadPos = 0;
                frameIndex = 0;
                running = true;
                encoding = true;

                // Audio is converted up front, because each frame in the encode loop writes its
                // slice of audioData.
                if (audioEnabled && hasAudio) {
                    // process audio first
                    logger.debug("Processing Audio");
                    processAudio();
                }

                // if user didn't cancel
                if (running) {
                    logger.debug("Quality: " + quality + "%");

                    // notify we started encoding
                    notifyListeners(
                            new EncodeProgress(
                                    200,
                                    outputFile.getPath(), quality, 0, 0));

                    // write using JPEG or 8 bit GIF frames, depending on
                    // image type
                    if (imageBitDepth == 8)
                        encodeIndexed();

                    else
                        encodeJpeg();
                }
            } catch (IOException e) {
                // report the write error
                notifyListeners(new EncodeProgress(600, outputFile.getPath(), 3, 0, 0));
                logger.debug("IOException writing frame bytes to stream");
            }
        }

        // Cleared and notified after success and after a failed settings check alike, which wakes
        // a thread waiting in finish.
        encoding = false;
        synchronized (this) {
            notify();
        }
        logger.debug("Encoding Complete. File: " + (outputFile != null ? outputFile.getPath() : null));
    }

    public final void setStaticImage(Image staticImage) {
        this.staticImage = staticImage;
    }

    public final void setImageFile(File imageFile) {
        logger.debug("Setting Image File to: " + imageFile.getPath());
        // Only an existing .jpg or .gif file, matched by case-insensitive extension, is kept; any
        // other file leaves the previous settings as they were. checkSettings later sets the bit
        // depth again from the player or from this name.
        final String name = imageFile.getName().toLowerCase();
        final boolean exists = imageFile.exists();
        if (imageFile.exists() && name.endsWith(".jpg")) {
            imageBitDepth = 24;
            this.imageFile = imageFile;
        }
        else if (exists && name.endsWith(".gif")) {
            imageBitDepth = 8;
            this.imageFile = imageFile;
        }
    }

    /**
     Specifies the final frame to encode. By default the encoding process
     will run all the way to the end of the video stream.
     @param endFrame last frame to encode
     @see ImvEncoder#setStartFrame
     */
    public final void setEndFrame(int endFrame) {
        // end of movie is -1
        if (endFrame <= 0 && endFrame != -1)
            throw new IllegalArgumentException(endFrame + " must be > 0 or END_OF_MOVIE");
        this.endFrame = endFrame;
    }

    /**
     Sets the frame rate. Make sure the frame rate is evenly divisible
     into that of the source movie.
     @param frameRate the desired frame rate, which must be evenly divisible into
     that of the source movie
     */
    public final void setFrameRate(int frameRate) {
        logger.debug("Setting frame rate: " + frameRate);

        // Zero and negative values are ignored, which leaves the choice to checkSettings.
        if (frameRate > 0)
            this.frameRate = frameRate;
    }

    /**
     Sets the output height, in pixels.
     @param height image height, which must be >= 0
     @see ImvEncoder#setWidth
     */
    public final void setHeight(int height) {
        // -1 asks checkSettings to use the source height; other negative values fail its check.
        this.outputHeight = height;
    }

    /**
     Sets the file for which this tool will create the IMV movie.
     @param outputFile the target IMV file
     */
    public final void setOutputFile(File outputFile) {
        // null is ignored; a file already at that path is deleted at once, before any encoding
        // starts.
        if (outputFile != null) {
            this.outputFile = outputFile;

            if (this.outputFile.exists())
                this.outputFile.delete();
        }
    }

    public void setRenderMode(int m) {
        // Any other value is ignored and the current mode kept.
        if (m == 100 || m == 101 || m == 102)
            renderMode = m;
    }

    /**
     Sets the JPEG quality. 100 is perfect.
     @param quality value between 0 and 100
     */
    public final void setQuality(int quality) {
        if (this.quality > 0 && this.quality <= 100)
            this.quality = quality;
        else
            throw new IllegalArgumentException(quality + " must be > 0 and < 100.");
    }

    /**
     * Sets the position in milliseconds from which to start encoding.
     * <p/>
     * This value must be >= 0.
     *
     * @param startFrame ms into the movie to start encoding. Must be >= 0
     * @see ImvEncoder#setEndFrame
     */
    public final void setStartFrame(int startFrame) {
        if (this.startFrame >= 0) {
            this.startFrame = startFrame;
            // Setting a start marks audio as present again; run still needs audioEnabled as well
            // before it processes audio.
            hasAudio = true;
        }
        else {
            throw new IllegalArgumentException(startFrame + " must be >= 0");
        }
    }

    public final void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     Sets the output width, in pixels.
     @param width image width, which must be >= 0
     @see ImvEncoder#setHeight
     */
    public final void setWidth(int width) {
        this.outputWidth = width;
    }

    /**
     * Checks license, output file, video source, size, frame rate and time range, sending a type
     * 600 event for each problem found and returning false if there was any. Along the way it
     * fills in defaults for width, height, frame rate and end position, so these fields hold final
     * values only after this call.
     */
    private boolean checkSettings() {
        // check the settings and reports any incompatibilities to the listeners.
        int movieFrameRate;

        boolean happy = true;

        // The license is checked first, so showWatermark is settled before any header is built.
        int status = validateLicense();

        String name = "";

        // is this a valid license?
        if (status == 666568) {
            happy = false;
            notifyListeners(new EncodeProgress(600, name, 9, 0, 0));
            logger.debug("Bad license code.");
        }

        if (outputFile == null) {
            happy = false;
            notifyListeners(new EncodeProgress(600, name, 52, 0, 0));
            logger.debug("output file is null");
        }
        else
            name = outputFile.getName();

        // video player must exist
        if (videoPlayer != null) {
            // The source rate is rounded to a whole number: 29.97 becomes 30.
            movieFrameRate = (int) (videoPlayer.getFrameRate() + .5);
            imageBitDepth = videoPlayer.getBitDepth();
            boolean movieModelLoaded = true;
            boolean useKeyFrames = videoPlayer.isPlaying();

            // A playing, finished and loaded player supplies the frame size. A player that is not
            // playing, or not loaded, falls back to the static image. A playing player that has
            // not finished, or any other state, is reported as an error.
            if (useKeyFrames && videoPlayer.isFinished() && videoPlayer.isLoaded()) {
                frameWidth = videoPlayer.getWidth();
                frameHeight = videoPlayer.getHeight();
            }
            else if (!useKeyFrames || (useKeyFrames && !videoPlayer.isLoaded())) {
                // no video track. Do we at least have an image?
                useStaticImage = true;
                // A static image is written at one frame per second; the rate check below then
                // passes, since every whole number divides by 1.
                frameRate = 1;

                frameWidth = 0;
                frameHeight = 0;
                imageBitDepth = 24;

                if (staticImage != null) {
                    logger.debug("Using static image");

                    frameWidth = staticImage.getWidth(null);
                    frameHeight = staticImage.getHeight(null);

                    if (imageFile != null && imageFile.getName().toLowerCase()
                            .endsWith("gif")) {

                        imageBitDepth = 8;
                    }
                }
            }
            else if (useKeyFrames && !videoPlayer.isFinished()) {
                movieModelLoaded = false;
                happy = false;
                notifyListeners(new EncodeProgress(
                        600, name,
                        11, 0, 0));

                logger.debug("Found video track but no codec");
            }
            else {
                happy = false;
                movieModelLoaded = false;

                notifyListeners(new EncodeProgress(600,
                        name, 13, 0, 0));

                notifyListeners(new EncodeProgress(600,
                        name, 23, 0, 0));

                logger.debug("No image source found. (No video track and no image)");
            }

            // An unset size takes the source size; a size that was given overrides the frame size
            // instead, so both end up equal.
            if (outputWidth == -1) {
                outputWidth = frameWidth;
                logger.debug("Movie width not specified. Using source width of: " + outputWidth);
            }
            else {
                frameWidth = outputWidth;
            }

            if (outputWidth < 0 && movieModelLoaded) {
                happy = false;
                notifyListeners(new EncodeProgress(600, name, 25, outputWidth, 0));
                logger.debug("Movie width < 0");
            }

            if (outputHeight == -1) {
                outputHeight = frameHeight;
                logger.debug("Movie height not specified. Using source height of: " + outputHeight);
            }
            else {
                frameHeight = outputHeight;
            }

            if (outputHeight < 0 && movieModelLoaded) {
                happy = false;
                notifyListeners(new EncodeProgress(600, name, 26, outputHeight, 0));
                logger.debug("Movie height < 0");
            }

            // first test if we have a useable frame rate
            if (frameRate == -1) {
                frameRate = movieFrameRate;
                logger.debug("Output FPS: " + frameRate);
            }
            else if ((movieFrameRate % frameRate) != 0) {
                happy = false;
                notifyListeners(new EncodeProgress(600, name, 53, frameRate, movieFrameRate));
                logger.debug("Error: desired frame rate[" + frameRate + "] not a factor of source video frame rate[" + movieFrameRate + "].");
            }

            // clamp the end position to the movie length
            int totalVideoFrames = videoPlayer.getFrameCount();

            // is the end position specified valid?
            if (endFrame == -1) {
                endFrame = totalVideoFrames;
            }
            else if (endFrame > totalVideoFrames) {
                endFrame = totalVideoFrames;
            }
        }
        else {
            happy = false;
            notifyListeners(new EncodeProgress(600, name, 24, 0, 0));
            logger.debug("MovieModel is null");
        }

        // test start / end times
        if (startFrame >= endFrame) {
            happy = false;
            notifyListeners(
                    new EncodeProgress(600,
                            name, 22,
                            startFrame, endFrame));
            logger.debug("Error: Start time is later than end time.");
        }

        return happy;
    }

    /**
     * Sets the audio format written to the Imv: 0 writes no audio
     * track, 1 compact audio, 8 uLaw audio and 16 uncompressed
     * 16 bit audio.
     *
     * @param format the desired audio format to write to file
     */
    public final void setAudioFormat(int format) {
        String formatStr = "";

        // In log4j, getLevel returns only a level set on this logger itself, so the description is
        // built only when DEBUG was set on this logger.
        if (logger.getLevel() == Level.DEBUG) {
            switch (format) {
                case 0:
                    formatStr = "No Sound.";
                    break;

                case 1:
                    formatStr = "Compact sound.";
                    break;

                case 8:
                    formatStr = "uLaw sound.";
                    break;

                case 16:
                    formatStr = "uncompressed sound.";
                    break;

                default:
                    formatStr = "Unknown format (" + format + ").";
                    break;
            }
            logger.debug("Setting audio format to: " + formatStr);
        }

        // Format 0 also switches audio off, so run skips processAudio and the header records 0.
        if (format == 0)
            setAudioEnabled(false);

        if (format != 0 &&
                format != 1 &&
                format != 8 &&
                format != 16) {
            throw new IllegalArgumentException("Unknown audio format. Must be 1 of: SOUND_NONE, SOUNDGSM, SOUNDULAW, SOUND16");
        }

        // Only reached for one of the four accepted values, since every other value has already
        // thrown.
        audioFormat = format;
    }
}
