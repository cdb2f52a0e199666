// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.qd;

public class QDRect {
    private final int x, y, width, height;

    public QDRect(int width, int height) {
        this(0, 0, width, height);
    }

    public QDRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
