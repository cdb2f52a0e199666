package com.melrolin.poja.shape;

public interface ShapeDefinitions {

    public void drawShape (int style, int fillColor, int lineColor,
                           int aux1, int aux2, int x, int y,
                           float[] shapeScale,
                           int lastIndex);
    public boolean isFilled ();
    public boolean isClosed ();

    // Unit outlines of the predefined shapes as x and y coordinates.
    //
    public final static float[] triangleXs = {0, -0.5f, 0.5f};
    public final static float[] triangleYs = {0, 1, 1};

    public final static float[] diamondXs = {0, 0.5f, 0, -0.5f};
    public final static float[] diamondYs = {-0.5f, 0, 0.5f, 0};

    public final static float[] arrowXs = {0, 0.5f, 0, -0.5f};
    public final static float[] arrowYs = {0, 1, 0.667f, 1};

    public final static float[] lineXs = {0, -0.5f, 0.5f};
    public final static float[] lineYs = {0, 1, 1};

    /**
     * Five points in the pentagon outline; they are used for polygon types 1, 2 and 5.
     */
    public final static float[] pentagonXs = {
        -0.5f, 0.5f, 0.5f, 0, -0.5f
    };
    public final static float[] pentagonYs = {
        0, 0, 1, 0, 1
    };

    /**
     * The shared mapper that DefaultShapeFactoryV4 itself uses to look up its scale factors.
     */
    public static final ShapeFactory mapper = new DefaultShapeFactoryV4();
}
