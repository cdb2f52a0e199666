// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.movies.media;

import quicktime.QTObject;
import quicktime.std.StdQTException;

public class Media extends QTObject {
    protected final int timeScale;
    protected final int duration;
    protected final int sampleCount;
    protected final SampleDescription[] descriptions;

    protected Media(int timeScale, int duration, int sampleCount, SampleDescription... descriptions) {
        this.timeScale = timeScale;
        this.duration = duration;
        this.sampleCount = sampleCount;
        this.descriptions = descriptions;
    }

    public int getTimeScale() throws StdQTException { return timeScale; }
    public int getDuration() throws StdQTException { return duration; }
    public int getSampleCount() throws StdQTException { return sampleCount; }
    public int getSampleDescriptionCount() throws StdQTException { return descriptions.length; }

    /** index from 1 */
    public SampleDescription getSampleDescription(int index) throws StdQTException {
        if (index < 1 || index > descriptions.length) throw new StdQTException(-2026);
        return descriptions[index - 1];
    }
}
