/*
 * Push-based output on a javax.sound SourceDataLine opened for 8 kHz, 16-bit, mono, signed
 * big-endian samples, the layout of ImSound's ring buffer. pump() hands bytes to writeSamples,
 * which writes only what the line can take at once. The position is the line's frame count plus an
 * offset set by setPosition. If the line could not be opened it stays null: the methods that use
 * it skip it, and getPosition and writeSamples return 0.
 */
package com.melrolin.v400;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class ImViAudio2 implements ImVi {
    SourceDataLine line;
    FloatControl gainControl;
    int available;
    int offset; // added to the line's frame position to report the play position
    static final AudioFormat format = new AudioFormat(8000.0f, 16, 1, true, true );
    /**
     * Cached SourceDataLine class for the DataLine.Info lookup.
     */
    static Class lineClass;
    
    /** Constructor for the audio interface.  Opens a 16 bit mono 8 kHz output line. */
    public ImViAudio2(ImSound thiz) {
        DataLine.Info info = new DataLine.Info(lineClass != null ? lineClass : (lineClass = classForName("javax.sound.sampled.SourceDataLine")), format);
        SourceDataLine resource;
        try {
            resource = (SourceDataLine) AudioSystem.getLine(info);
            // 8192 bytes is 4096 frames, about 512 ms at 8000 frames per second.
            resource.open(format, 8192);
        } catch (LineUnavailableException e) {
            // apparently not available
            resource = null;
        } catch (IllegalArgumentException e) {
            // no device plays this format: not available either
            resource = null;
        }
        this.line = resource;
    }
        
    public final boolean isReady() {
        return true;
    }
    
    public final boolean open(ImIsys isys, ImIstream istream) {
        return false;
    }
        
    public final void close() {
        if (line != null) {
            stop();
            line.close();
            line = null;
        }
    }

    public final int getPosition() {
        // Reports 0 if the line could not be opened or has been closed.
        if (line == null) {
            return 0;
        }
        // One frame is one 16-bit sample, so the result is in samples, like samplesPlayed.
        return line.getFramePosition() + offset;
    }

    public final void setEnabled(boolean enable) {
    }

    public final void setBounds(int x, int y, int width, int height) {
    }

    public final void setPosition(int pos) {
        available = pos;
        if (line != null) {
            // Example: setPosition(800) at line frame 300 gives offset 500, so frame 400 later
            // reports 900.
            offset = available - line.getFramePosition();
        }
    }
    
    public final void setVolume(int volume) {
        if (line == null) {
            return;
        }
        if (gainControl == null && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            gainControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
        }
        if (gainControl == null) {
            return;
        }
        // Maps linear 0..255 to decibels: 255 gives 0 dB, and 0 is raised to 0.0001 to avoid the
        // log of zero, giving -80 dB.
        double gain = (double)volume / 0xFF;
        if (gain == 0.0) {
            gain = 0.0001;
        }
        float dB = (float)(Math.log(gain) / Math.log(10.0) * 20.0);
        gainControl.setValue(dB);
    }

    public final void start() {
        if (line != null) {
            line.start();
        }
    }
    
    public final void stop() {
        if (line != null) {
            line.stop();
            // flush discards queued audio, so the restart in resetBuffer does not replay old
            // samples.
            line.flush();
        }
    }

    public final int writeSamples(byte[] samples, int offset, int length) {
        SourceDataLine thisLine = line;
        if (thisLine == null) {
            return 0;
        }
        int canDecode = thisLine.available() - 2;
        // SourceDataLine.write blocks until it has taken every byte, so capping at available()
        // minus 2 keeps pump() from stalling.
        if (length >= canDecode) {
            length = canDecode;
        }
        if (length == 0) {
            return 0;
        }
        return thisLine.write(samples, offset, length);
    }

    /**
     * Rethrows as NoClassDefFoundError, an unchecked error that keeps the same message.
     */
    private static final Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
