/*
 * Pull-based output: start() registers this stream with sun.audio.AudioPlayer, which then calls
 * read() for bytes. Each read() takes one big-endian 16-bit sample straight from the ImSound ring
 * buffer, scales it by the sound's volume and encodes it as an 8-bit mu-law byte. It advances
 * readPos and samplesPlayed itself; writeSamples takes nothing, so pump() moves no data. The play
 * position is estimated from wall-clock time since start() at 8 samples per millisecond, capped at
 * samplesPlayed.
 */
package com.melrolin.v400;

import java.io.InputStream;

import sun.audio.AudioPlayer;

public class ImViAudio1 extends InputStream implements ImVi {
    ImSound sound;
    /**
     * Wall-clock time of the last start(), the base for getPosition.
     */
    long currentTimeMillis;
    /**
     * samplesPlayed as it was at the last start().
     */
    int startPosition;

    public final void close() {
        // NOP
    }

    public final int getPosition() {
        // never report more than has actually been read
        int result = (int)(System.currentTimeMillis() - currentTimeMillis) * 8 + startPosition;
        if (sound.samplesPlayed < result) {
            result = sound.samplesPlayed;
        }
        return result;
    }
    
    /**
     * Construct a new player that reads from the given sound buffer.
     */
    public ImViAudio1(ImSound sound) {
        this.sound = sound;
    }

    public final boolean isReady() {
        return true;
    }
    
    public final boolean open(ImIsys player, ImIstream config) {
        return false;
    }

    public final void setEnabled(boolean enable) {       
    }
    public final void setBounds(int x, int y, int width, int height) {       
    }

    /**
     * Read one byte of data.
     * @return the next mulaw byte, or 255 (silence) if no data is buffered
     */
    public final int read() {
        ImSound snd = sound;
        int result;
        int readPos = snd.readPos;
        int writePos = snd.writePos;
        // 255 is the byte that decodeMuLaw expands to 0, and an underrun leaves readPos and
        // samplesPlayed untouched.
        if (readPos == writePos) {
            /* audio buffer underrun, output silence */
            result = 255; /* silence */
        } else {
            // The high byte sign-extends, so the reassembled sample is signed.
            result = (snd.ringBuffer[readPos] << 8) | (snd.ringBuffer[readPos+1] & 0xFF);
            readPos += 2;
            if (readPos == ImSound.BUFFER_SIZE)
                readPos = 0;
            // Writes the consumer index straight back into the shared ImSound.
            snd.readPos = readPos;
            snd.samplesPlayed++;
            if (snd.volume != 255) {
                // Example: volume 128 turns 1000 into 500.
                result = (result * snd.volume) >> 8;
            }
            /* 16 bit to mulaw:
             * negative = source sample < 0
             * temp = source sample < 0 ? source sample * -1 : source sample
             * biased = 132 + temp
             * exponent = ... (log 256)
             * mantissa = ...
             * mulaw = negative ? 127 - (exponent * 16 + mantissa) : 255 - (exponent * 16 + mantissa) */
            int biased, mask;
            // Example: -100 gives biased 232 with mask 127; 232 >> 3 = 29, whose low four bits are
            // 13, and 127 ^ 13 = 114, which decodeMuLaw expands back to -104. 0 gives biased 132
            // and encodes as 255.
            if (result < 0) {
                biased = 132 - result;
                mask = 127;
            } else {
                biased = 132 + result;
                mask = 255;
            }
            if (biased > 0xFFF) {
                // Past the top segment the code saturates; 127 ^ mask reads back through
                // decodeMuLaw as 32124 or -32124.
                if (biased > 0x7FFF) {
                    result = 127 ^ mask;
                } else if (biased > 0x3FFF) {
                    result = 112 + ((biased >> 10) & 15);
                    result ^= mask;
                } else if (biased > 0x1FFF) {
                    result = 96 + ((biased >> 9) & 15);
                    result ^= mask;
                } else {
                    result = 80 + ((biased >> 8) & 15);
                    result ^= mask;
                }
            } else {
                if (biased > 0xFF) {
                    if (biased > 0x1FF) {
                        if (biased > 0x3FF) {
                            if (biased > 0x7FF) {
                                result = 64 + ((biased >> 7) & 15);
                            } else {
                                result = 48 + ((biased >> 6) & 15);
                            }
                        } else {
                            result = 32 + ((biased >> 5) & 15);
                        }
                    } else {
                        result = 16 + ((biased >> 4) & 15);
                    }
                } else {
                    result = (biased >> 3) & 15;
                }
                result = mask ^ result;
            }
            result &= 0xFF;
        }
        return result;
    }

    /**
     * read() never returns -1, so this always fills len bytes and returns len, with silence bytes
     * for any shortfall.
     */
    public final int read(byte b[], int off, int len) {
        int result;
        for (result = 0; result < len; result++) {
            int payload = read();
            if (payload == -1) {
                result++;
                break;
            }
            b[off++] = (byte) payload;
        }
        return result;
    }

    /**
     * Sets the number of samples played.
     * @param pos Position in ms (* 8)
     */
    public final void setPosition(int pos) {
        sound.samplesPlayed = pos;
    }

    public final void setVolume(int volume) {
    }

    public final void start() {
        if (!sound.audioFailed){
            try {
                // The position base is taken before the player starts pulling, and the clock right
                // after.
                startPosition = sound.samplesPlayed;
                AudioPlayer.player.start(this);
                currentTimeMillis = System.currentTimeMillis();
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

    /**
     * Data leaves through read(), so pump() sees 0 bytes taken and leaves readPos to this class.
     */
    public final int writeSamples(byte[] samples, int offset, int length) {
        return 0;
    }
}
