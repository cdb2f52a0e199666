/*
 * Encodes a movie's frames, or one static image, plus optional audio into an IMV stream: a 15-byte
 * header, then for each frame a frame header, image data and a chunk of audio. run() validates
 * settings through prepareEncoding(), converts all audio up front with prepareAudio(), then takes
 * the GIF-style 8-bit path (codec 8), which writes straight into the output file, or the JPEG
 * path, which writes a temp file that is then renamed or deleted. Both paths draw source frames
 * into a shared render image that a FrameEncoder turns into frame images. frameIndex and
 * audioOffset are shared with nextAudioChunk() so each frame carries the audio up to its end time.
 * Progress and errors reach listeners as EncodeEvents, and abort() clears the encoding flag that
 * every work loop polls.
 */
package com.melrolin.video.encoder;

import com.melrolin.ImpImage;
import com.melrolin.common.LicenseInfo;
import com.melrolin.common.LicenseValidator;
import com.melrolin.common.Platform;
import com.melrolin.misc.AdpcmCompressor;
import com.melrolin.util.MiscUtils;
import com.melrolin.video.MovieModel;
import com.melrolin.video.VideoSource;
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

import org.apache.log4j.Logger;

/**
 * Runnable so encoding can run on its own thread. run() is the only method that does the work, and
 * it notifies threads waiting on this object's monitor when it returns, whether validation and
 * encoding succeeded or not.
 */
public class ImvEncoder implements Runnable
{
    private static final Logger       LOGGER = Logger.getLogger(ImvEncoder.class);

    /**
     * Created new at the start of each encode pass, with 4 for GIF and 8 for JPEG, and set back to
     * null when the pass ends. In between it supplies each frame's image and block size.
     */
    private FrameEncoder              frameEncoder;
    /**
     * Must be non-null or prepareEncoding fails with event code 52. The GIF path writes straight
     * into it, while the JPEG path only reaches it through the final rename.
     */
    private File                      outputFile;
    /**
     * Only its file name is used: a name ending in "gif" (any case) switches the static-image path
     * to codec 8.
     */
    private File                      sourceImage;
    private MovieModel                movieModel;
    private VideoSource               videoSource;
    private String                    licenseName;
    private String                    licenseCode;
    private String                    licenseData;
    private String                    licenseProduct;
    /**
     * True from the start of encoding until run() finishes; it is cleared before waiting threads
     * are notified.
     */
    private boolean                   running;
    /**
     * Polled by the audio conversion loop and both frame loops. abort(), audio errors and JPEG
     * completion clear it, which stops the loops after their current iteration.
     */
    protected boolean                 encoding;
    /**
     * Set by prepareEncoding when no usable video track exists. Frame 0 then comes from
     * staticImage, and later frames are never fetched from the movie.
     */
    private boolean                   useStaticImage;
    /**
     * Audio is converted only if this flag and hasAudio are both set. prepareAudio clears it at
     * its end, even after an I/O error.
     */
    private boolean                   audioPending;
    private boolean                   hasAudio;
    /**
     * When set, 37 is added to the header checksum; a registered license clears it.
     */
    private boolean                   extraPadding;
    /**
     * -1 means use the source rate rounded to the nearest whole number. It must be positive once
     * encoding starts, because both encoders divide 1000 by it and nextAudioChunk divides by it.
     */
    private int                       frameRate;
    /**
     * Computed by buildHeader, so it is only valid after the header is built. The progress
     * percentage divides by it.
     */
    private int                       totalFrames;
    private int                       frameHeight;
    private int                       frameWidth;
    /**
     * Start of the encoded range in milliseconds of movie time.
     */
    private int                       startTime;
    /**
     * End of the range in milliseconds; -1 means the whole movie, and prepareEncoding clamps it to
     * the movie duration.
     */
    private int                       endTime;
    /**
     * -1 means use the source width; any other value overrides frameWidth. Both encoders draw
     * source frames only when scaleWidth and scaleHeight are both positive.
     */
    private int                       scaleWidth;
    private int                       scaleHeight;
    /**
     * 100 lets frames after the first be fetched from the movie; 102 makes the first frame come
     * from time 0 instead of startTime.
     */
    private int                       frameMode;
    private int                       quality;
    /**
     * Written into the header; 8 selects the GIF path in run(), and any other value selects the
     * JPEG path.
     */
    private int                       codec;
    /**
     * Index of the frame being written. nextAudioChunk derives each frame's audio end from it, so
     * it must advance only after that frame's audio chunk has been taken.
     */
    private int                       frameIndex;
    /**
     * Sample position of the next unwritten audio block. It starts at 0 and moves only in steps of
     * 320, so it is always a multiple of 320.
     */
    private int                       audioOffset;
    /**
     * 1 for ADPCM, 8 for mu-law, 16 for raw 16-bit samples. It fixes both the byte layout of
     * audioData and the bytes per 320-sample block: 65, 320 or 640.
     */
    private int                       audioMode;
    /**
     * Number of 16-bit samples converted by prepareAudio, padding included; nextAudioChunk never
     * reads past it.
     */
    private int                       audioSampleCount;
    /**
     * The whole converted audio range, laid out according to audioMode and sliced per frame by
     * nextAudioChunk.
     */
    private byte[]                    audioData;
    private Image                     staticImage;
    private Vector                    listeners;
    private boolean                   renameOutput;

    /**
     * getVersion
     * 
     * Returns the current Imv Encoder release number.
     * 
     * @return java.lang.String - Release number.
     */

    public static final String getVersion()
    {
        return "1.7.0";
    }

    /**
     * abort
     * 
     * Aborts the encoding process by flipping a flag. The encoding process
     * should continue gracefully to the next frame before closing up shop.
     */

    public void abort()
    {
        // Only the flag is cleared. The running loop finishes its current frame, and in the GIF
        // path the first frame header is still rewritten and the file closed.
        LOGGER.debug("Aborting the Imv Encoding.");
        encoding = false;
    }

    /**
     * encodeGif
     * 
     * Performs Imv compression using 8 bit (indexed model) images.
     * 
     * @see FrameEncoder The Frame encoder class.
     */

    private void encodeGif() throws IOException
    {
        // Copy of the first frame's palette indices, kept so its GIF header can be regenerated at
        // the end. It stays null if frame 0 produced no image, and then no rewrite happens.
        byte[] returnArray = null;
        LOGGER.debug("Doing 8 bit Imv Encoding");

        /* write out the file content */

        RandomAccessFile out = null;
        try
        {
            outputFile.createNewFile();
            // Random access is needed because the first frame's header is overwritten in place
            // once all frames are written.
            out = new RandomAccessFile(outputFile, "rw");
        }
        catch (FileNotFoundException e)
        {
            LOGGER.debug("Imv Gif Encoder caught FileNotFoundException: " + e);
            // If the output cannot be opened, event 600 is fired and the method returns without
            // writing anything.
            fireEvent(new EncodeEvent(600, outputFile.getPath(), -1, 0, 0));
            return;
        }
        catch (IOException e)
        {
            LOGGER.debug("Imv Gif Encoder caught IOException: " + e);
            fireEvent(new EncodeEvent(600, outputFile.getPath(), -1, 0, 0));
            return;
        }

        // buildHeader also sets totalFrames, which the progress percentage below divides by, so it
        // must run before the loop.
        byte[] header = buildHeader();
        out.write(header);

        Dimension movieRect = new Dimension(frameWidth, frameHeight);
        Image frame = null;
        BufferedImage img = null;
        BufferedImage render = null;
        Graphics2D graphics = null;

        // Without a positive scale size there is no render image or graphics. Frame 0 then yields
        // no image, and later frames come from nextFrame(null).
        if (scaleWidth > 0 && scaleHeight > 0)
        {
            /* intermediate image the source frames are drawn into */
            render = new BufferedImage(scaleWidth, scaleHeight,
                BufferedImage.TYPE_INT_RGB);
            graphics = (Graphics2D) render.createGraphics();
        }

        /* init. frame encoder and header variables */
        frameEncoder = new FrameEncoder(4);

        /* Keep track of running totals */
        int outputSize = header.length;
        int totalTime = endTime - startTime;
        // Frame spacing in milliseconds as a double, so rates that do not divide 1000 do not
        // drift; at 15 fps each step is 66.67 ms.
        double frameMillis = 1000.0 / frameRate;

        /* state variables for gif encoding; the palette is shared by all frames */
        int cnt;
        // Number of palette entries in use. Entries are only ever appended, so indices written for
        // earlier frames stay valid as the palette grows across frames.
        int index = 0;
        byte[] buffer = null;
        int[] pal = new int[256];

        /* Misc. variables */
        double framePos = startTime;
        long lastUpdate = System.currentTimeMillis();
        EncodeEvent lastEvent = null;

        ImpImage gif = new ImpImage();
        long imagePosition = 0;

        // framePos advances by frameMillis each iteration, so a 1000 ms range at 10 fps runs 10
        // iterations unless abort() clears encoding first.
        while (encoding && framePos < endTime)
        {
            if (frameIndex == 0)
            {
                if (!useStaticImage)
                {
                    /* mode 102 takes the first frame from the start of the movie */
                    if (frameMode == 102)
                    {
                        frame = movieModel.getFrame(0, movieRect);
                    }
                    else
                    {
                        frame = movieModel.getFrame(startTime, movieRect);
                    }
                }
                else
                {
                    frame = staticImage;
                }
                // The source frame is drawn at (0,0) at its own size into the render image, and
                // FrameEncoder.firstFrame receives that render image rather than the raw frame.
                if (frame != null && graphics != null)
                {
                    graphics.drawImage(frame, 0, 0, null);

                    img = frameEncoder.firstFrame(render);

                    if (render != null)
                    {
                        render.flush();
                    }
                }
            }
            /* grab rest of frames from source movie */
            else if (frameMode == 100 && !useStaticImage
                && graphics != null)
            {
                // Movie time is truncated to whole milliseconds for the lookup.
                frame = movieModel.getFrame((int) framePos, movieRect);

                if (frame != null)
                {
                    graphics.drawImage(frame, 0, 0, null);
                    frame.flush();
                }
                
                img = frameEncoder.nextFrame(render);

                if (render != null)
                {
                    render.flush();
                }
            }
            else
            {
                img = frameEncoder.nextFrame(null);
            }

            /* get the data from the current frame */

            if (img != null && img.getWidth() != 0)
            {
                int w;
                int h;
                int x;
                int y;
                int color;

                w = img.getWidth();
                h = img.getHeight();

                // Pixels beyond frameWidth × frameHeight are dropped, so the index buffer never
                // exceeds the movie size.
                if (w > frameWidth)
                {
                    w = frameWidth;
                }
                if (h > frameHeight)
                {
                    h = frameHeight;
                }
                int imgBufSize = w * h;

                buffer = new byte[imgBufSize];
                cnt = 0;

                for (y = 0; y < h; y++)
                {
                    for (x = 0; x < w; x++)
                    {
                        boolean indexFound = false;
                        // An exact ARGB match reuses an existing index, found by a linear search
                        // over the entries used so far.
                        color = img.getRGB(x, y);

                        for (int i = 0; i < index; i++)
                        {
                            if (color == pal[i])
                            {
                                indexFound = true;
                                buffer[cnt] = (byte) i;
                                break;
                            }
                        }
                        if (!indexFound)
                        {
                            /* GIF palettes are limited to 256 colors */
                            if (index < 256)
                            {
                                pal[index] = color;
                                buffer[cnt] = (byte) index;
                                index++;
                            }
                            else
                            {
                                buffer[cnt] = (byte) MiscUtils.closestColorIndex(
                                    pal, new Color(color));
                            }
                        }
                        cnt++;
                    }
                }

                /*
                 * Grab the data from the first Gif frame because it needs to
                 * get written out at the end of encoding (when we have all the
                 * colors)
                 */
                ByteArrayOutputStream frameData = new ByteArrayOutputStream();
                byte [] firstFrameStillsAndEntireAnims;

                // The header written for frame 0 is later overwritten with one built from the
                // final palette, so both must be the same length or the rewrite would spill into
                // the body bytes. Later frames store only the body.
                if (frameIndex == 0)
                {
                    ByteArrayOutputStream headerStream = 
                        new ByteArrayOutputStream();
                    ByteArrayOutputStream restOfFrameStream = 
                        new ByteArrayOutputStream();

                    gif.GifEncodeHeader(headerStream, buffer, w, h, false,
                        0, -1, pal);
                    gif.GifEncodeBody(restOfFrameStream, buffer, w, h, false,
                        0, -1, pal);
                    
                    byte [] headerArray = headerStream.toByteArray();
                    byte [] restOfFrame = restOfFrameStream.toByteArray();
                    firstFrameStillsAndEntireAnims = new byte[headerArray.length + restOfFrame.length];

                    System.arraycopy(headerArray, 0, firstFrameStillsAndEntireAnims, 0, headerArray.length);
                    System.arraycopy(restOfFrame, 0, firstFrameStillsAndEntireAnims, headerArray.length, restOfFrame.length);

                    // buffer is replaced on every frame, so the first frame's indices are copied
                    // out for the final header rewrite.
                    returnArray = new byte[buffer.length];
                    System.arraycopy(buffer, 0, returnArray, 0, buffer.length);
                }
                else
                {
                    gif.GifEncodeBody(frameData, buffer, w, h, false, 0, -1, pal);
                    firstFrameStillsAndEntireAnims = frameData.toByteArray();
                }
                frameData.close();

                // GIF frame headers carry pixel sizes and raw block sizes, unlike the JPEG path,
                // which divides both by 8.
                byte[] frameHeader = buildFrameHeader(w, h, frameEncoder
                    .getBlockWidth(), frameEncoder.getBlockHeight(),
                    firstFrameStillsAndEntireAnims.length);
                out.write(frameHeader);
                outputSize += frameHeader.length;

                /*
                 * remember where the first frame's data starts so its header
                 * can be rewritten at the end
                 */
                if (frameIndex == 0)
                {
                    // File position right after the frame header, where the GIF header bytes of
                    // frame 0 begin.
                    imagePosition = out.getFilePointer();
                }
                out.write(firstFrameStillsAndEntireAnims);
                outputSize += firstFrameStillsAndEntireAnims.length;
            }
            /*
             * No data for current frame; use empty dimensions header and move
             * on
             */
            else
            {
                // A single zero byte marks an empty frame, the same byte buildFrameHeader returns
                // for a width of zero.
                out.write(0);
                outputSize += 1;
            }

            /*
             * check to see if we need to grab some audio bytes during this
             * frame
             */
            if (hasAudio)
            {
                // Audio follows every frame record, even an empty one, so each frame carries the
                // samples up to its own end time.
                byte[] audioArray = nextAudioChunk();
                out.write(audioArray);
                outputSize += audioArray.length;
            }

            frameIndex++;
            framePos += frameMillis;
            // Integer percentage, e.g. frame 45 of 150 gives 30; it is clamped so it never reports
            // more than 100.
            int percentage = frameIndex * 100 / totalFrames;

            /* clamp the percent done */
            if (percentage > 100)
            {
                percentage = 100;
            }

            // Events are sent at most once per second, except at 100 percent.
            if ((System.currentTimeMillis() - lastUpdate >= 1000)
                || percentage == 100)
            {
                int time = (int) (framePos - startTime);
                if (time > totalTime)
                {
                    time = totalTime;
                }

                lastEvent = new EncodeEvent(100,
                    outputFile.getPath(), percentage, outputSize, time);
                // The 100 percent event is held back and fired only after the first header is
                // rewritten and the file is closed.
                if (percentage != 100)
                {
                    fireEvent(lastEvent);
                }
                lastUpdate = System.currentTimeMillis();
            }
        }

        /* rewrite the first frame's header now that the palette is complete */
        if (returnArray != null)
        {
            // Only now is the palette complete, so the first frame's GIF header is rebuilt from
            // the copied indices, sized frameWidth × frameHeight, and written over the original
            // header.
            ByteArrayOutputStream headerStream = new ByteArrayOutputStream();

            gif.GifEncodeHeader(headerStream, returnArray, frameWidth, frameHeight,
                false, 0, -1, pal);
            byte[] gifHeader = headerStream.toByteArray();

            headerStream.close();

            // Seeking back is why the output is opened with RandomAccessFile rather than as a
            // stream.
            out.seek(imagePosition);
            out.write(gifHeader);
        }
        out.close();

        if (lastEvent != null)
        {
            fireEvent(lastEvent);
        }
        frameEncoder = null;

        if (render != null)
        {
            render.flush();
        }
        if (img != null)
        {
            img.flush();
        }
    }

    /**
     * encodeJpeg
     * 
     * Uses JPEG compression to encode the IMV file. Creates a temporary file
     * for the output, then renames it to the output file once encoding is
     * complete.
     */

    private void encodeJpeg() throws IOException
    {
        /* Initialize temp file for Image data */
        File filename = null;
        FileOutputStream fos = null;
        BufferedOutputStream output = null;

        try
        {
            // Frames go to a temp file first; the output file is only produced by the rename at
            // the end.
            filename = File.createTempFile("Imv", ".tmp");
            fos = new FileOutputStream(filename);

            /* 1MB buffer */
            int bufSize = 1024 * 1024;
            output = new BufferedOutputStream(fos, bufSize);
        }
        catch (FileNotFoundException e)
        {
            LOGGER.debug("JPEG imv encoder caught FileNotFoundException: " + e);
            fireEvent(new EncodeEvent(600, outputFile.getPath(), -1, 0, 0));
            return;
        }
        catch (IOException e)
        {
            LOGGER.debug("JPEG imv encoder caught IOException: " + e);
            fireEvent(new EncodeEvent(600, outputFile.getPath(), -1, 0, 0));
            return;
        }

        // Sets totalFrames before the loop, as in encodeGif.
        byte[] header = buildHeader();
        output.write(header);

        Dimension movieRect = new Dimension(frameWidth, frameHeight);
        double frameMillis = 1000.0 / frameRate;
        double framePos;

        /* init. frame encoder and header variables */
        Image frame = null;
        frameEncoder = new FrameEncoder(8);
        BufferedImage img = null;
        BufferedImage render = null;
        Graphics2D graphics = null;

        if (scaleWidth > 0 && scaleHeight > 0)
        {
            /* intermediate image the source frames are drawn into */
            render = new BufferedImage(scaleWidth, scaleHeight,
                BufferedImage.TYPE_INT_RGB);
            graphics = (Graphics2D) render.createGraphics();
        }

        /* Misc. variables */

        /* Keep track of running totals */
        int outputSize = header.length;
        int totalTime = endTime - startTime;
        long lastUpdate = System.currentTimeMillis();

        framePos = startTime;

        /* Grab all the video frames and do JPEG compression on them */

        while (encoding && framePos < endTime)
        {
            if (frameIndex == 0)
            {
                if (!useStaticImage)
                {
                    /* mode 102 takes the first frame from the start of the movie */
                    if (frameMode == 102)
                    {
                        frame = movieModel.getFrame(0, movieRect);
                    }
                    else
                    {
                        frame = movieModel.getFrame(startTime, movieRect);
                    }
                }
                else
                {
                    frame = staticImage;
                }
                if (frame != null && graphics != null)
                {
                    graphics.drawImage(frame, 0, 0, null);

                    img = frameEncoder.firstFrame(render);

                    if (render != null)
                    {
                        render.flush();
                    }
                }
            }
            else
            {
                /* grab rest of frames from source movie */
                if (frameMode == 100 && !useStaticImage
                    && graphics != null)
                {
                    frame = movieModel.getFrame((int) framePos, movieRect);
                    graphics.drawImage(frame, 0, 0, null);

                    if (frame != null)
                    {
                        frame.flush();
                    }

                    img = frameEncoder.nextFrame(render);

                    if (render != null)
                    {
                        render.flush();
                    }
                }
                else
                {
                    img = frameEncoder.nextFrame(null);
                }
            }

            if (img != null)
            {
                // framePos starts at exactly startTime and only grows, so this is true only on the
                // first iteration; only that frame keeps its full JPEG stream.
                boolean first = framePos == startTime;
                /* get the data from the current frame */
                byte[] data = encodeJpegFrame(first, img);
                byte[] frameHeader;

                // Sizes are stored in 8-pixel units rounded up: a 321 × 240 image gives 41 × 30,
                // and a 16-pixel block gives 2.
                frameHeader = buildFrameHeader((img.getWidth() + 7) / 8,
                    (img.getHeight() + 7) / 8, frameEncoder
                        .getBlockWidth() / 8, frameEncoder.getBlockHeight() / 8,
                    data.length);

                output.write(frameHeader);
                output.write(data);
                outputSize += frameHeader.length + data.length;
            }
            else
            {
                /* No data for current frame; use empty dimensions header and move on */
                output.write(0);
                outputSize += 1;
            }

            /*
             * check to see if we need to grab some audio bytes during this
             * frame
             */
            if (hasAudio)
            {
                // Audio is appended after every frame record, including empty ones, exactly as in
                // the GIF path.
                byte[] audioArray = nextAudioChunk();
                output.write(audioArray);
                outputSize += audioArray.length;
            }

            frameIndex++;
            framePos += frameMillis;
            // Percentage of totalFrames completed, e.g. frame 75 of 150 gives 50.
            int percentage = frameIndex * 100 / totalFrames;

            /* clamp the percent done and finish once all frames are written */
            if (percentage >= 100)
            {
                percentage = 100;
                encoding = false;
                output.flush();
                output.close();
            }

            if ((System.currentTimeMillis() - lastUpdate >= 1000)
                || percentage == 100)
            {
                int time = (int) (framePos - startTime);
                if (time > totalTime)
                {
                    time = totalTime;
                }

                // JPEG progress events carry the temp file's path, not the output file's.
                EncodeEvent evt = new EncodeEvent(100,
                    filename.getPath(), percentage, outputSize, time);
                fireEvent(evt);
                lastUpdate = System.currentTimeMillis();
            }
        }

        // On the 100 percent path the stream was already closed inside the loop; when the loop
        // ends by abort or by reaching endTime, this close ends it.
        output.close();
        fos.flush();
        fos.close();

        /*
         * The movie was written to the temp file; move it to the output file.
         */

        if (renameOutput)
        {
            LOGGER.debug("Wrote " + frameIndex + " Frames.");
            // renameTo reports failure by returning false; only a warning is logged, and the temp
            // file is left in place.
            if (filename.renameTo(outputFile))
            {
                LOGGER.debug(filename.getPath() + " moved to: "
                    + outputFile.getPath());
            }
            else
            {
                LOGGER.warn("Failed move of " + filename.getPath() + " to: "
                    + outputFile.getPath());
            }
        }
        /* delete the temp file since we're not renaming it */
        else
        {
            // With renameOutput off, the encoded data is discarded and the output file is never
            // written.
            if (!filename.delete())
            {
                LOGGER.warn("Could not delete temp imv file: " + filename);
            }
        }

        frameEncoder = null;

        if (render != null)
        {
            render.flush();
        }
        if (img != null)
        {
            img.flush();
        }
    }

    /**
     * buildFrameHeader
     * 
     * Builds the frame header data which consists of dimension info and
     * compressed frame size.
     * 
     * @param frameWidth
     *            - Movie frame width.
     * @param frameHeight
     *            - Movie frame height.
     * @param blockWidth
     *            - Object frame block width.
     * @param blockHeight
     *            - Object frame block height.
     * @param data_size
     *            - Size of the compressed frame data.
     * 
     * @return byte array with frame header data.
     */

    private byte[] buildFrameHeader(int frameWidth, int frameHeight,
            int blockWidth, int blockHeight, int data_size)
    {
        ByteArrayOutputStream array = new ByteArrayOutputStream();

        try
        {
            // A width of 0 or less collapses the header to one zero byte, the same marker the
            // encoders write for a missing frame.
            if (frameWidth > 0)
            {
                array.write(MiscUtils.encodeLength(frameWidth));
                array.write(MiscUtils.encodeLength(frameHeight));
                array.write(MiscUtils.encodeLength(blockWidth));
                array.write(MiscUtils.encodeLength(blockHeight));
                // The data size takes 3 little-endian bytes, so sizes up to 16,777,215 fit and
                // higher bits are dropped. For example, 70000 = 0x011170 is written as 0x70, 0x11,
                // 0x01.
                array.write(data_size & 0xff);
                array.write((data_size & 0xff00) >> 8);
                array.write((data_size & 0xff0000) >> 16);
            }
            else
            {
                array.write(0);
            }
        }
        catch (IOException e)
        {
            // ByteArrayOutputStream does not fail here; the catch only satisfies the checked
            // IOException of write(byte[]).
            LOGGER.debug("Exception writing frame header: " + e);
        }
        return array.toByteArray();
    }

    /**
     * nextAudioChunk
     * 
     * Obtains the next several audio bytes for encoding. The amount of audio
     * samples taken per chunk depends on the user's settings.
     * 
     * @return byte array with audio data next to be compressed.
     */

    private byte[] nextAudioChunk()
    {
        ByteArrayOutputStream array = new ByteArrayOutputStream();
        // Audio runs at 8000 samples per second, and the chunk covers audio up to the end of the
        // current frame; at 10 fps, frame 0 ends at sample 800.
        int endSample = (frameIndex + 1) * (8000) / frameRate;
        // The end is clamped so no block past the converted audio is requested.
        if (endSample > audioSampleCount)
        {
            endSample = audioSampleCount;
        }
        byte[] bytes = null;

        switch (audioMode)
        {
            case 1: /* ADPCM: 65 bytes per 320 samples */
                // Whole 320-sample blocks are emitted until audioOffset reaches endSample, so a
                // chunk can overshoot by up to 319 samples and the next chunk takes that much
                // less. At 10 fps frame 0 gets blocks 0, 320 and 640 (960 samples), and frame 1
                // only 960 and 1280.
                while (audioOffset < endSample)
                {
                    // ADPCM block n starts at byte n × 65; audioOffset 640 is block 2, at byte
                    // 130.
                    int idx = audioOffset / 320 * 65;
                    try
                    {
                        array.write(audioData, idx, 65);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        // A block that lies past the end of audioData is skipped with a stack
                        // trace rather than stopping encoding; audioOffset still advances.
                        e.printStackTrace();
                    }
                    audioOffset += 320;
                }
                break;
            case 8: /* mu-law: 1 byte per sample */
                while (audioOffset < endSample)
                {
                    // One byte per sample, so the 320 bytes starting at audioOffset form the
                    // block.
                    array
                        .write(audioData, audioOffset, 320 + audioOffset - audioOffset);
                    audioOffset += 320;
                }
                break;
            case 16: /* uncompressed 16 bit */
                while (audioOffset < endSample)
                {
                    // Two bytes per sample: the block starts at byte audioOffset × 2 and spans 640
                    // bytes.
                    int idx = audioOffset * 2;
                    array.write(audioData, idx, idx + 640 - idx);
                    audioOffset += 320;
                }
                break;
        }
        // An audioMode other than 1, 8 or 16 adds nothing, giving an empty chunk.
        bytes = array.toByteArray();
        try
        {
            array.close();
        }
        catch (IOException e)
        {
        }
        return bytes;
    }

    /**
     * buildHeader
     * 
     * Builds the data needed for the movie header.
     * 
     * @return byte array of header data.
     */

    private byte[] buildHeader()
    {
        ByteArrayOutputStream array = new ByteArrayOutputStream();
        // Frame count from the range in milliseconds: the int product (endTime - startTime) ×
        // frameRate is divided as a float, so 10500 ms at 15 fps gives 157.5.
        float totalFramesCalc = (endTime - startTime) * frameRate / 1000f;

        /* Grab whole # frames -- have to round up non zero fraction */
        if (totalFramesCalc % 1 != 0)
        {
            // Any fractional part rounds up: 157.5 becomes 158.5, which truncates to 158.
            totalFramesCalc += 1;
        }
        totalFrames = (int) totalFramesCalc;

        try
        {
            // Layout, 15 bytes in all: "IMV1"; width and height as 2 little-endian bytes each;
            // frame rate byte; audio mode byte (0 without audio); 3-byte frame count; codec byte;
            // checksum byte.
            array.write("IMV1".getBytes("US-ASCII"));
            array.write(scaleWidth & 0xFF);
            array.write((scaleWidth & 0xFF00) >> 8);
            array.write(scaleHeight & 0xFF);
            array.write((scaleHeight & 0xFF00) >> 8);
            // write(int) keeps only the low 8 bits, so a rate above 255 wraps.
            array.write(frameRate);
            if (hasAudio)
            {
                array.write(audioMode);
            }
            else
            {
                array.write(0);
            }
            array.write(totalFrames & 0xFF);
            array.write((totalFrames & 0xFF00) >> 8);
            array.write((totalFrames & 0xFF0000) >> 16);
            array.write(codec);
            // headerChecksum reads totalFrames, which is why that is assigned first. It sums
            // frameWidth and frameHeight, which prepareEncoding makes equal to scaleWidth and
            // scaleHeight.
            array.write(headerChecksum());
        }
        catch (IOException e)
        {
            LOGGER.debug("Error writing IMV Header: " + e);
            // The bytes written before the failure are still returned.
            fireEvent(new EncodeEvent(600, null, 3, 0, 0));
        }
        return array.toByteArray();
    }

    /**
     * encodeJpegFrame
     * 
     * Performs JPEG encoding on a single frame. In order to improve the
     * compression efficiency, other than the first frame JPEG header information
     * is stripped off before storage.
     * 
     * @param first
     *            - Specifies if this is the first frame being encoded.
     * @param img
     *            - Image to be encoded.
     */

    private byte[] encodeJpegFrame(boolean first, BufferedImage img)
    {
        byte[] JPEGArray = null;
        byte[] returnArray = null;
        ByteArrayOutputStream JPEGbuf = new ByteArrayOutputStream();

        if (img == null)
        {
            // Callers in this class check img for null before calling.
            return null;
        }

        /* Create an encoder parameter object from the image */
        JPEGEncodeParam jpgParams = JPEGCodec.getDefaultJPEGEncodeParam(img);
        // Quality is a percentage, so 75 becomes 0.75; false leaves baseline compatibility
        // unforced.
        jpgParams.setQuality((float) quality / 100, false);

        /* Create a JPEG encoder from the parameter object */
        JPEGImageEncoder imgEncoder = JPEGCodec.createJPEGEncoder(JPEGbuf,
            jpgParams);

        try
        {
            /* Get the JPEG image from the encoder */
            imgEncoder.encode(img);
            JPEGArray = JPEGbuf.toByteArray();
            JPEGbuf.close();
        }
        catch (IOException e)
        {
            LOGGER.debug("Exception occured while getting JPEG data: " + e);
        }

        // If encoding throws, JPEGArray stays null and imageLength stays 0.
        int imageLength = 0;
        if (JPEGArray != null)
            imageLength = JPEGArray.length;
        // copy of the data without the first 623 header bytes
        byte[] stripHeaders = new byte[imageLength - 623];
        // The stripped copy is built for every frame, even the first, and needs encoded data of at
        // least 623 bytes.
        System.arraycopy(JPEGArray, 623, stripHeaders, 0, imageLength - 623);

        /*
         * To save space we strip off the JPEG header info for all but the
         * first frame
         */
        if (first)
        {
            // Only the first frame is stored complete; later frames drop the same fixed-size
            // prefix.
            returnArray = JPEGArray;
        }
        else
        {
            returnArray = stripHeaders;
        }

        return returnArray;
    }

    /**
     * headerChecksum
     * 
     * Calculates the checksum byte for the header.
     * 
     * @return checksum byte value.
     */

    private byte headerChecksum()
    {
        // Example: 158 frames at 320 × 240 sum to 718. Adding 37 for padding gives 755, and the
        // stored byte is 755 & 0xFF = 243; without padding it is 718 & 0xFF = 206.
        int sum = totalFrames + frameWidth + frameHeight;

        if (extraPadding)
        {
            sum += 37;
        }
        return (byte) (sum & 0xFF);
    }

    /**
     * validateLicense Validates the license settings and returns the user
     * type code: 666568 for an invalid license, 826971 for a registered user
     * and 69866576 for an evaluation.
     */

    private final int validateLicense()
    {
        // The last validator argument is false on macOS and true elsewhere.
        boolean checkMac = true;
        if (Platform.isMacOs())
        {
            checkMac = false;
        }

        LicenseInfo info = LicenseValidator.validate(licenseName, licenseCode,
            licenseData, 5, licenseProduct, true,
            checkMac);

        int result = info.getUserType();

        // A permanent license is turned into the invalid code, so only non-permanent registrations
        // and evaluations pass prepareEncoding.
        if (result != 666568 && info.isPermanent())
        {
            result = 666568;
        }

        LOGGER.info("Melrolin Imv Encoder " + getVersion() + ".");

        // Evaluations keep extraPadding, which changes the header checksum; only the registered
        // case clears it. A code not listed here prints nothing.
        switch (result)
        {
            case 69866576:
                System.out.println("Evaluation by: " + licenseName);
                break;

            case 666568:
                System.out.println("Invalid license name / code: "
                    + licenseName);
                break;

            case 826971:
                /* licensed user does not need extra padding */
                System.out.println("Registered to: " + licenseName);
                extraPadding = false;
                break;
        }

        return result;
    }

    /* ---------------------- EventListeners ---------------------- */

    /**
     * fireEvent Distributes an event to all interested parties.
     * 
     * @param evt
     *            EncodeEvent The event to distribute
     */
    protected final void fireEvent(EncodeEvent evt)
    {
        // Listeners run one after another on the encoding thread, in Vector order; with no
        // listener vector, the event is dropped.
        if (listeners != null)
        {
            Enumeration e = listeners.elements();
            while (e.hasMoreElements())
            {
                EncodeListener listener = (EncodeListener) e.nextElement();
                listener.handleEvent(evt);
            }
        }
    }

    /**
     * prepareAudio
     * 
     * Reads the audio samples of the encoding range and converts them
     * according to the audio mode: ADPCM (1), mu-law (8) or uncompressed
     * 16 bit (16).
     */

    private void prepareAudio()
    {
        /*
         * make sure we have audio data
         */
        if (!videoSource.hasAudio())
        {
            // Without audio the source is switched to 16-bit format. If encoding was already
            // cancelled, the method returns early and leaves audioPending set.
            videoSource.setAudioFormat(16, false);
            if (!encoding)
            {
                return; /* abort encoding process if canceled */
            }
        }

        int start;
        int end;
        // Read size per pass, 5,242,880, itself a multiple of 320, which keeps each readSamples
        // call bounded.
        int chunkSize = 1024 * 5 * 1024;
        int idx = 0;
        byte[] data = null;
        byte[] block;
        audioSampleCount = 0;

        ByteArrayOutputStream array = new ByteArrayOutputStream();

        /* sample range rounded up to whole blocks of 320 samples */

        start = (videoSource.toSampleIndex(startTime) + 319) / 320 * 320;
        // Both ends round up to a multiple of 320 samples: a sample index of 1000 becomes 1280.
        end = (videoSource.toSampleIndex(endTime) + 319) / 320 * 320;
        idx = start;

        try
        {
            while (idx < end && encoding)
            {
                // The last pass shrinks to what remains. Since start, end and the initial size are
                // all multiples of 320, so is every pass.
                if (idx + chunkSize > end)
                {
                    chunkSize = end - idx;
                }
                data = videoSource.readSamples(idx, chunkSize);
                idx += chunkSize;

                block = null;

                /* nearest # block of 320 samples */
                if (chunkSize % 320 != 0)
                {
                    // Pads to whole 320-sample blocks at 2 bytes per sample, e.g. 500 samples
                    // become 640 samples, or 1280 bytes.
                    block = new byte[(((chunkSize + 319) / 320) * 320) * 2];
                    System.arraycopy(data, 0, block, 0, data.length);
                    /* zero out the extra buffer so we do not have pops */
                    Arrays.fill(block, data.length, block.length - 1, (byte) 0);
                }
                else
                {
                    block = data;
                }

                /* block size is in bytes; 2 bytes per 16bit sample */
                audioSampleCount = audioSampleCount + (block.length / 2);

                switch (audioMode)
                {
                    case 1:

                        // A new compressor is made per pass. Each 320 samples become 65 bytes, so
                        // a full pass of 5,242,880 samples gives 16384 blocks, or 1,064,960 bytes.
                        AdpcmCompressor ac = new AdpcmCompressor();
                        byte[] tmpCompressed = new byte[(block.length / 2 / 320) * 65];
                        ac.compress(block, 0, tmpCompressed, 0, block.length / 2);

                        array.write(tmpCompressed);
                        break;

                    case 8:

                        /* write out mu-law data, one byte per sample */
                        for (int i = 0; i < block.length; i += 2)
                        {
                            // Little-endian signed 16-bit sample assembled from two bytes.
                            short val = (short) ((block[i] & 0xFF | block[i + 1] << 8));
                            byte mask;
                            int rawBits;
                            int segBits;

                            // mu-law companding: a bias of 132 is added to the magnitude, and the
                            // sign is carried by the mask applied at the end.
                            if (val < 0)
                            {
                                rawBits = 132 - val;
                                mask = 0x7F;
                            }
                            else
                            {
                                rawBits = 132 + val;
                                mask = -1;
                            }

                            // The segment comes from the highest range the biased value falls in,
                            // and the 4 bits below its top bit become the mantissa. Example: 1000
                            // gives rawBits 1132, segment 3, mantissa (1132 >> 6) & 0x0F = 1, so
                            // 0x31.
                            if (rawBits <= (1 << 12) - 1)
                            {
                                /* segments 0 to 4 */
                                if (rawBits <= (1 << 8) - 1)
                                {
                                    segBits = ((rawBits >> 3) & 0x0F);
                                }
                                else if (rawBits <= (1 << 9) - 1)
                                {
                                    segBits = 0x10 + ((rawBits >> 4) & 0x0F);
                                }
                                else if (rawBits <= (1 << 10) - 1)
                                {
                                    segBits = 0x20 + ((rawBits >> 5) & 0x0F);
                                }
                                else if (rawBits <= (1 << 11) - 1)
                                {
                                    segBits = 0x30 + ((rawBits >> 6) & 0x0F);
                                }
                                else
                                {
                                    segBits = 0x40 + ((rawBits >> 7) & 0x0F);
                                }
                            }
                            else
                            {
                                /* Segment 5 and above */
                                if (rawBits <= (1 << 13) - 1)
                                {
                                    segBits = 0x50 + ((rawBits >> 8) & 0x0F);
                                }
                                else if (rawBits <= (1 << 14) - 1)
                                {
                                    segBits = 0x60 + ((rawBits >> 9) & 0x0F);
                                }
                                else if (rawBits <= (1 << 15) - 1)
                                {
                                    segBits = 0x70 + ((rawBits >> 10) & 0x0F);
                                }
                                else
                                {
                                    // Magnitudes past 15 bits clip to the top code.
                                    segBits = 0x7F;
                                }
                            }
                            // XOR with 0xFF for non-negative and 0x7F for negative samples: 0x31
                            // becomes 0xCE for +1000 and 0x4E for -1000, and silence ends as 0xFF.
                            segBits = (segBits ^ mask) & 0xFF;
                            // Output bytes are packed into the front of the same array. Index i/2
                            // never passes i, so samples not yet read are never overwritten.
                            block[i / 2] = (byte) segBits;
                        }

                        // Only the first half of the block now holds mu-law bytes.
                        array.write(block, 0, block.length / 2);
                        break;

                    case 16:

                        /* uncompressed */
                        for (int i = 0; i < block.length; i++)
                        {
                            // Bytes are copied unchanged, so audioData keeps the 16-bit
                            // little-endian layout that nextAudioChunk slices 640 bytes at a time.
                            array.write(block[i]);
                        }
                        break;
                }
            }

            // After an abort, audioData is left as it was.
            if (encoding)
            {
                audioData = array.toByteArray();
                array.close();
            }
        }
        catch (FileNotFoundException e)
        {
            LOGGER.error("Error writing temporary uncompressed audio.", e);
            // Clearing encoding makes run() skip the frame encoders.
            encoding = false;
            fireEvent(new EncodeEvent(600, outputFile.getPath(), 3, 0, 0));
        }
        catch (IOException e)
        {
            LOGGER.error("Error writing temporary uncompressed audio.", e);
            encoding = false;
            fireEvent(new EncodeEvent(600, outputFile.getPath(), 3, 0, 0));
        }
        audioPending = false;
    }

    @Override
    public final void run()
    {
        // Validation fires its own error events; if it fails, nothing is reset or written, but
        // waiting threads are still notified.
        if (prepareEncoding())
        {
            try
            {
                // Reset on every run so nextAudioChunk starts at sample 0 and the encoders treat
                // the next frame as frame 0.
                audioOffset = 0;
                frameIndex = 0;
                encoding = true;
                running = true;

                if (hasAudio && audioPending)
                {
                    LOGGER.debug("Processing Audio");
                    prepareAudio();
                }

                // prepareAudio or an abort can clear encoding, which skips frame encoding
                // entirely.
                if (encoding)
                {
                    LOGGER.debug("Quality: " + quality + "%");
                    // The start event carries the quality percentage.
                    EncodeEvent evt = new EncodeEvent(200,
                        outputFile.getPath(), quality, 0, 0);
                    fireEvent(evt);

                    // codec 8 comes either from the movie model or from a static image whose
                    // source name ends in "gif".
                    if (codec == 8)
                    {
                        /* Use 8 bit encoding */
                        encodeGif();
                    }
                    else
                    {
                        encodeJpeg();
                    }
                }
            }
            catch (IOException e)
            {
                // Write failures in either encoder end up here as event 600 with code 3.
                LOGGER.debug("IOException writing frame bytes to stream");
                fireEvent(new EncodeEvent(600, outputFile.getPath(), 3, 0, 0));
            }
        }
        running = false;
        // notify wakes one thread waiting on this encoder's monitor, after running is already
        // false.
        synchronized (this)
        {
            notify();
        }
        LOGGER.debug("Encoding Complete. File: "
            + (outputFile != null ? outputFile.getPath() : null));
    }

    private boolean prepareEncoding()
    {
        // Checks keep going after a failure so that each problem fires its own 600 event; ok ends
        // false if any check failed.
        boolean ok = true;
        String outputName = "";
        int err = 0;
        err = validateLicense();

        if (err == 666568)
        {
            ok = false;
            LOGGER.error("Imv Encoder Error: Bad license code.");
            // outputName is still empty here because the output file is read only afterwards.
            fireEvent(new EncodeEvent(600, outputName, 9, 0, 0));
        }
        if (outputFile == null)
        {
            LOGGER.error("Imv Encoder output file is null");
            ok = false;
            fireEvent(new EncodeEvent(600, outputName, 52, 0, 0));
        }
        else
        {
            outputName = outputFile.getName();
        }
        if (movieModel != null)
        {
            // Source rate rounded to the nearest whole number: 29.97 becomes 30.
            int movieFps = (int) (movieModel.getFrameRate() + 0.5);
            boolean canEncodeFrames = true;

            // The model's codec id; the static-image branch replaces it.
            codec = movieModel.getCodecId();

            boolean hasVideo = movieModel.hasVideoTrack();
            if (hasVideo && movieModel.hasCodec() && movieModel.hasValidSize())
            {
                frameWidth = movieModel.getWidth();
                frameHeight = movieModel.getHeight();
            }
            else if (hasVideo && movieModel.hasValidSize())
            {
                if (hasVideo && !movieModel.hasCodec())
                {
                    ok = false;
                    fireEvent(new EncodeEvent(600, outputName, 11, 0, 0));
                    canEncodeFrames = false;
                    LOGGER.debug("Found video track but no codec");
                }
                else
                {
                    canEncodeFrames = false;

                    LOGGER.error("Imv Encoder Error: No image source found. (No video track and no image)");

                    ok = false;
                    fireEvent(new EncodeEvent(600, outputName, 13, 0, 0));
                    fireEvent(new EncodeEvent(600, outputName, 23, 0, 0));
                }
            }
            else
            {
                /* no usable video track: use the static image, if any */
                useStaticImage = true;
                // Falls back to one frame per second. With no static image the size stays 0 × 0
                // and codec stays 24.
                frameRate = 1;
                frameWidth = 0;
                frameHeight = 0;
                codec = 24;

                if (staticImage != null)
                {
                    LOGGER.debug("Using static image");

                    frameWidth = staticImage.getWidth(null);
                    frameHeight = staticImage.getHeight(null);
                    if (sourceImage != null
                        && sourceImage.getName().toLowerCase().endsWith("gif"))
                    {
                        codec = 8;
                    }
                }
            }

            // After this block frameWidth and scaleWidth agree, which the header and checksum rely
            // on.
            if (scaleWidth == -1)
            {
                scaleWidth = frameWidth;
                LOGGER.debug("Movie width not specified. Using source width of: "
                    + scaleWidth);
            }
            else
            {
                frameWidth = scaleWidth;
            }
            // -1 was replaced above, so this catches any other negative width.
            if (scaleWidth < 0 && canEncodeFrames)
            {
                LOGGER.error("Imv Encoder Error: Movie width < 0");

                ok = false;
                fireEvent(new EncodeEvent(600, outputName, 25, scaleWidth, 0));
            }
            if (scaleHeight == -1)
            {
                scaleHeight = frameHeight;
                LOGGER.warn("Imv Encoder: Movie height not specified. Using source height of: "
                    + scaleHeight);
            }
            else
            {
                frameHeight = scaleHeight;
            }
            if (scaleHeight < 0 && canEncodeFrames)
            {
                LOGGER.error("Imv Encoder: Movie height < 0");

                ok = false;
                fireEvent(new EncodeEvent(600, outputName, 26, scaleHeight, 0));
            }
            // -1 adopts the source rate; any request above the source rate fails with code 53.
            if (frameRate == -1)
            {
                frameRate = movieFps;
                LOGGER.debug("Output FPS: " + frameRate);
            }
            else if (movieFps < frameRate)
            {
                /* we shouldn't just allow any FPS to be requested */
                LOGGER.error("Error: desired frame rate[" + frameRate
                    + "] is higher than source video frame rate[" + movieFps
                    + "].");
                ok = false;
                fireEvent(new EncodeEvent(600, outputName, 53, frameRate, movieFps));
            }

            int movieTimeLength = movieModel.getDuration();
            // -1 means the full duration; any later end is clamped to it.
            if (endTime == -1)
            {
                endTime = movieTimeLength;
            }
            else
            {
                if (endTime > movieTimeLength)
                {
                    endTime = movieTimeLength;
                }
            }
        }
        else
        {
            LOGGER.error("Imv Encoder: MovieModel is null");
            ok = false;
            fireEvent(new EncodeEvent(600, outputName, 24, 0, 0));
        }
        // This also fails when endTime was never resolved, e.g. no movie model, endTime still -1
        // and startTime 0.
        if (startTime >= endTime)
        {
            LOGGER.error("Imv Encoder: Start time is later than end time.");
            ok = false;
            fireEvent(new EncodeEvent(600, outputName, 22, startTime, endTime));
        }
        return ok;
    }

    /**
     * When set, the JPEG encoded temp file is moved to the output file after
     * encoding; otherwise the temp file is deleted.
     */
    public final void setRenameOutput(boolean newval)
    {
        // Only read at the end of the JPEG path; the GIF path always writes the output file
        // directly.
        renameOutput = newval;
    }
}
