// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.sound;

import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import quicktime.io.OpenFile;

/** The header of a sound file. */
public class SndInfo {
    public final SoundComponentData sndData;

    private SndInfo(SoundComponentData d) {
        sndData = d;
    }

    public static SndInfo parseAIFFHeader(OpenFile file) throws SoundException {
        try {
            AudioFileFormat aff = AudioSystem.getAudioFileFormat(file.getFile());
            if (aff.getType() != AudioFileFormat.Type.AIFF && aff.getType() != AudioFileFormat.Type.AIFC) {
                throw new SoundException("not an AIFF file: " + file.getFile());
            }
            AudioFormat f = aff.getFormat();
            return new SndInfo(new SoundComponentData(aff.getFrameLength(), f.getSampleSizeInBits(),
                    f.getSampleRate(), f.getChannels()));
        } catch (UnsupportedAudioFileException e) {
            throw new SoundException("not an AIFF file: " + file.getFile());
        } catch (IOException e) {
            throw new SoundException(e.toString());
        }
    }
}
