// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: sample conversion
// (decode to floats, mix channels, resample, encode PCM) that the sound exporter of the stand-in uses.
package quicktime.std.movies;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

final class AudioData {
    private AudioData() {
    }

    /** Samples per channel, in [-1, 1]. */
    static float[][] decode(AudioFormat f, byte[] data) throws quicktime.QTException {
        AudioFormat.Encoding e = f.getEncoding();
        if (e != AudioFormat.Encoding.PCM_SIGNED && e != AudioFormat.Encoding.PCM_UNSIGNED) {
            AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
            try {
                AudioInputStream src = new AudioInputStream(new ByteArrayInputStream(data), f,
                        data.length / Math.max(1, f.getFrameSize()));
                data = AudioSystem.getAudioInputStream(pcm, src).readAllBytes();
            } catch (IllegalArgumentException | IOException ex) {
                throw new quicktime.QTException("unsupported sound format " + f, -2010);
            }
            f = pcm;
        }
        int ch = f.getChannels(), bytes = (f.getSampleSizeInBits() + 7) / 8, fs = ch * bytes;
        int n = data.length / fs;
        boolean signed = f.getEncoding() == AudioFormat.Encoding.PCM_SIGNED;
        float max = (float) Math.pow(2, bytes * 8 - 1);
        float[][] out = new float[ch][n];
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < ch; c++) {
                int off = i * fs + c * bytes;
                long v = 0;
                for (int b = 0; b < bytes; b++) {
                    int by = data[off + (f.isBigEndian() ? b : bytes - 1 - b)] & 0xff;
                    v = (v << 8) | by;
                }
                if (signed) {
                    v = (v << (64 - bytes * 8)) >> (64 - bytes * 8);
                } else {
                    v -= (long) max;
                }
                out[c][i] = v / max;
            }
        }
        return out;
    }

    /** Mixes down to one channel, or repeats one channel, to reach the channel count. */
    static float[][] mix(float[][] in, int channels) {
        if (in.length == channels) return in;
        int n = in.length == 0 ? 0 : in[0].length;
        float[] mono = new float[n];
        for (float[] c : in) for (int i = 0; i < n; i++) mono[i] += c[i] / in.length;
        float[][] out = new float[channels][];
        for (int c = 0; c < channels; c++) out[c] = mono;
        return out;
    }

    /** Linear interpolation to the new rate. */
    static float[][] resample(float[][] in, float from, float to) {
        if (from == to) return in;
        float[][] out = new float[in.length][];
        for (int c = 0; c < in.length; c++) {
            int n = in[c].length;
            int m = (int) ((long) n * to / from);
            float[] o = new float[m];
            for (int i = 0; i < m; i++) {
                double p = i * (double) from / to;
                int k = (int) p;
                double t = p - k;
                float a = in[c][Math.min(k, n - 1)], b = in[c][Math.min(k + 1, n - 1)];
                o[i] = (float) (a + (b - a) * t);
            }
            out[c] = o;
        }
        return out;
    }

    static byte[] encode(float[][] in, AudioFormat f) {
        int ch = in.length, bytes = f.getSampleSizeInBits() / 8, n = ch == 0 ? 0 : in[0].length;
        byte[] out = new byte[n * ch * bytes];
        boolean signed = f.getEncoding() == AudioFormat.Encoding.PCM_SIGNED;
        int max = (1 << (bytes * 8 - 1)) - 1;
        int p = 0;
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < ch; c++) {
                float s = Math.max(-1f, Math.min(1f, in[c][i]));
                int v = Math.round(s * max);
                if (!signed) v += max + 1;
                for (int b = 0; b < bytes; b++) {
                    int shift = 8 * (f.isBigEndian() ? bytes - 1 - b : b);
                    out[p++] = (byte) (v >> shift);
                }
            }
        }
        return out;
    }
}
