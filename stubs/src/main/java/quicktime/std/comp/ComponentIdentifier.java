// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.comp;

import quicktime.QTObject;
import quicktime.std.StdQTException;

public class ComponentIdentifier extends QTObject {
    private final ComponentDescription info;

    ComponentIdentifier(ComponentDescription info) {
        this.info = info;
    }

    /** Finds the first component matching the description, or null if there is none. */
    public static ComponentIdentifier find(ComponentDescription desc) throws StdQTException {
        if (desc.count() == 0) {
            return null;
        }
        int sub = desc.getSubType() != 0 ? desc.getSubType() : ComponentDescription.WAVE;
        return new ComponentIdentifier(new ComponentDescription(ComponentDescription.EXPORTER, sub,
                ComponentDescription.SOUND, 0, 0));
    }

    public ComponentDescription getInfo() {
        return info;
    }
}
