// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.comp;

/** Describes a component by type, subtype and maker (four-character codes). */
public class ComponentDescription {
    /** The components this stand-in has: sound exporters to WAVE and AIFF. */
    static final int EXPORTER = 0x73706974;   // spit
    static final int WAVE = 0x57415645;
    static final int AIFF = 0x41494646;
    static final int SOUND = 0x736f756e;      // soun

    private final int type;
    private final int subType;
    private final int manufacturer;
    private final int flags;

    /**
     * flagsMask is ignored in this stub; QuickTime matches flags under the mask.
     */
    public ComponentDescription(int type, int subType, int manufacturer, int flags, int flagsMask) {
        this.type = type;
        this.subType = subType;
        this.manufacturer = manufacturer;
        this.flags = flags;
    }

    public ComponentDescription(int type) {
        this(type, 0, 0, 0, 0);
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getFlags() {
        return flags;
    }

    boolean matches(int t, int s, int m) {
        return (type == 0 || type == t) && (subType == 0 || subType == s)
                && (manufacturer == 0 || manufacturer == m);
    }

    /** Number of components matching this description. */
    public int count() {
        int n = 0;
        if (matches(EXPORTER, WAVE, SOUND)) n++;
        if (matches(EXPORTER, AIFF, SOUND)) n++;
        return n;
    }
}
