/*
 * Acts as an InputStream that the sun.audio AudioPlayer pulls from, turning each 16-bit sample in
 * ImSound's ring buffer into one mu-law byte after volume scaling. start and stop register and
 * unregister the stream with the player, and any throwable sets audioFailed, after which both do
 * nothing. Position is estimated from wall-clock time since start at 8 samples per millisecond.
 * readSamples takes nothing, so only read() advances readPos.
 */
package com.melrolin.v500;

import java.io.InputStream;

import sun.audio.AudioPlayer;

public class ImViAudio1 extends InputStream implements ImVi {

    ImSound sound;

    int startPosition;
    long startTime;

    public final void close() {
    }

    public final int getPosition() {
        // Estimate from elapsed time, capped at bytesPlayed so the clock never runs ahead of the
        // samples actually pulled.
        int i = startPosition + (int) (System.currentTimeMillis() - startTime) * 8;
        if (sound.bytesPlayed < i) {
            i = sound.bytesPlayed;
        }
        return i;
    }

    public ImViAudio1(ImSound soundL) {
        sound = soundL;
    }

    public final boolean isReady() {
        return true;
    }

    public final boolean open(ImIsys isys, ImIstream istream) {
        return false;
    }

    public final void pause(boolean pause) {
    }

    public final void configure(int x, int y, int width, int height) {
    }

    // returns the next buffered sample as mu-law, or mu-law silence when the buffer is empty
    public final int read() {
        int pos = sound.readPos;
        if (pos == sound.writePos) {
            return 255;
        }
        int pcm = (sound.pcmBuffer[pos] << 8 | (sound.pcmBuffer[pos + 1] & 0xff));

        if ((pos += 2) == 64000) {
            pos = 0;
        }
        sound.readPos = pos;
        sound.bytesPlayed++;

        // Volume 255 passes samples unchanged; 128 halves them through pcm*128>>8.
        if (sound.volume != 0xff) {
            pcm = pcm * sound.volume >> 8;
        }

        int mask;
        int seg;
        // The magnitude plus the 132 bias picks the segment, and the mask inverts the code bits,
        // leaving the top bit clear for negative input. Example: 0 becomes 132, then 0xFF ^ 0 =
        // 0xFF; -1 becomes 133, then 0x7F.
        if (pcm < 0) {
            pcm = 132 - pcm;
            mask = 0x7F;
        } else {
            pcm += 132;
            mask = 0xFF;
        }

        if (pcm <= 4095) {
            if (pcm <= 0x00ff)
            {
                seg = mask ^ (pcm >> 3 & 0xf);
            } else if (pcm <= 0x01ff) {
                seg = mask ^ (0x10 + (pcm >> 4 & 0xf));
            } else if (pcm <= 0x03ff) {
                seg = mask ^ (0x20 + (pcm >> 5 & 0xf));
            } else if (pcm <= 0x07ff) {
                seg = mask ^ (0x30 + (pcm >> 6 & 0xf));
            } else {
                seg = mask ^ (0x40 + (pcm >> 7 & 0xf));
            }
        } else if (pcm <= 8191) {
            seg = mask ^ (0x50 + (pcm >> 8 & 0xf));
        } else if (pcm <= 16383) {
            seg = mask ^ (0x60 + (pcm >> 9 & 0xf));
        } else if (pcm <= 32767) {
            seg = mask ^ (0x70 + (pcm >> 10 & 0xf));
        } else {
            // Beyond the top segment the code saturates to 0x80 for positive input and 0x00 for
            // negative.
            seg = mask ^ 0x7f;
        }

        return seg & 0xff;
    }

    /**
     * read() never returns -1, so this always fills len bytes, padding with silence when the ring
     * is empty.
     */
    public final int read(byte[] buf, int off, int len) {
        int i;
        for (i = 0; i < len; i++) {
            int j = read();
            if (j == -1) {
                return i + 1;
            }
            buf[off++] = (byte) j;
        }

        return i;
    }

    public final void setPosition(int i) {
        sound.bytesPlayed = i;
    }

    public final void setVolume(int i) {
    }

    public final void start() {
        if (!sound.audioFailed) {
            try {
                // Recorded so getPosition can extrapolate forward from this sample count.
                this.startPosition = sound.bytesPlayed;
                AudioPlayer.player.start(this);
                this.startTime = System.currentTimeMillis();
            } catch (Throwable t) {
                sound.audioFailed = true;
            }
        }
    }

    public final void stop() {
        if (!sound.audioFailed) {
            try {
                AudioPlayer.player.stop(this);
            } catch (Throwable t) {
                sound.audioFailed = true;
            }
        }
    }

    public final int readSamples(byte[] buf, int off, int len) {
        return 0;
    }
}
