/*
 * Declares constant coordinate tables and a default ShapeFactory shared by implementers, plus the
 * drawPart, isClosed and isFilled operations. As interface fields the tables are static and final,
 * though their array elements can still be changed.
 */
package com.melrolin.poja.shape;

public interface ShapeData {

    float pathX1[] = {0,    -1/2f, 1/2f };
    float pathY1[] = {0,        1,     1};
    float pathX2[] = {0,     1/2f,    0, -1/2f };
    float pathY2[] = {-1/2f,   0,  1/2f,     0 };
    float pathY3[] = {0,     1/2f,    0, -1/2f };
    float curveX[] = {0,        1,  .667f,     1 };
    float arcX[]   = {0,   -1/2f,    1/2f };
    float arcY[]   = {0,        1,       1 };
    float crossX[] = {-1/2f, 1/2f,    1/2f, 0,-1/2f };
    float crossY[] = {0,     0,         1, 0,    1 };

    void drawPart(int command, int num, int numCoords, int offX, int offY, int destX, int destY, float[] path, int pos);

    boolean isClosed();
    boolean isFilled();

    ShapeFactory defaultSource = new DefaultShapeFactory();
}
