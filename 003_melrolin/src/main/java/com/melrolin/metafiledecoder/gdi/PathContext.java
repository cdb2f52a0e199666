package com.melrolin.metafiledecoder.gdi;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.Stack;

/**
 * A GDI state context that also tracks a path and a current position.
 */
public class PathContext extends GdiState {

    /* The current path that is being created with this context. */
    private java.awt.geom.GeneralPath path;
    /* Whether this context is currently creating a path. */
    private boolean pathOpen = false;
    /* The current position in the path. */
    private java.awt.Point currentPosition;
    int count = 0;
    boolean flag = false;
    /* Indices of object slots freed by deleteObject. */
    private Stack freeSlots = new Stack();

    public PathContext(int size) {
        super(size);
    }

    /**
     * Stores an object in a freed slot, or else in the first empty slot
     * of the object table.
     */
    @Override
    public final int storeObject(com.melrolin.metafiledecoder.gdi.DrawStyle gdiobj) {
        // Slot 0 is reserved for the stock object, which only setStockObject writes.
        int i = 1; // Skipping the first 'stock object' entry.

        // Freed slots are reused, most recently freed first, before the table is scanned.
        if (!freeSlots.empty()) {
            i = ((Integer) freeSlots.pop()).intValue();
            objects[i] = gdiobj;
            return i;
        }
        while (i < objects.length && objects[i] != null) {
            i++;
        }

        // When the table is full, nothing is stored and objects.length is returned, so callers
        // must check the index.
        if (i < objects.length) {
            objects[i] = gdiobj;
        }
        return i;
    }
    /**
     * Deletes an object and records its slot for reuse.
     */
    @Override
    public final void deleteObject(int i) {
        super.deleteObject(i);
        freeSlots.push(new Integer(i));
    }

    /**
     * Replaces the stock object in slot 0 with a new object.
     */
    public final int setStockObject(com.melrolin.metafiledecoder.gdi.DrawStyle newobj) {
        synchronized (objects) {
            objects[0] = newobj;
        }

        return 0;
    }

    /**
     * Adjusts the viewport.
     */
    public final void clampViewport(int relwidth, int relheight, int width, int height) {
        // Integer division happens before rounding. For example, width 100, relwidth 50 and width
        // 200 give 25.
        int newwidth = Math.round(viewport.width * relwidth / width);
        int newheight = Math.round(viewport.height * relheight / height);

        // The viewport only shrinks here; a larger computed size keeps the current one.
        viewport.width = newwidth > viewport.width ? viewport.width : newwidth;
        viewport.height = newheight > viewport.height ? viewport.height : newheight;
    }

    /**
     * Starts path creation. Any existing path in this context is reset.
     * If the poly fill mode is 1, the even-odd winding rule is used,
     * otherwise the non-zero winding rule.
     */
    public final void beginPath() {
        pathOpen = true;
        if (path != null) {
            path.reset();
        }
        path = new GeneralPath(getPolyFillMode() == 1
                ? GeneralPath.WIND_EVEN_ODD
                : GeneralPath.WIND_NON_ZERO);
        // The path starts with a move to the origin, so appended segments always have a start
        // point.
        path.moveTo(0, 0);
    }

    /**
     * Ends path creation and closes the path.
     */
    public final void endPath() {
        pathOpen = false;
        // Requires beginPath to have created a path; otherwise path is null.
        path.closePath();
    }

    /**
     * Indicates if path construction is currently in progress.
     */
    public final boolean isPathOpen() {
        return pathOpen;
    }

    /**
     * Returns the active path.
     */
    public final GeneralPath getPath() {
        return path;
    }

    /**
     * Sets the active path.
     */
    public final void setPath(GeneralPath path) {
        this.path = path;
    }

    /**
     * Pushes a copy of this context onto the state stack.
     */
    @Override
    public final void saveState() {
        // The copy gets an object table of the same size as this context.
        GdiState state = new PathContext(getObjectTableSize());

        //Push the new state onto the stack
        getStateStack().push(state);
        //Copy this context's state into it
        state.copyFrom(this);
    }

    /**
     * Copies path and state from another context to this context.
     *
     * @param gdiState the original object to copy from.
     */
    @Override
    public final void copyFrom(com.melrolin.metafiledecoder.gdi.GdiState gdiState) {
        super.copyFrom(gdiState);
        //Extract the path from the state and set it.
        if (gdiState instanceof PathContext) {
            // The path is shared by reference, so edits to it, including the reset in beginPath,
            // also show in saved states.
            setPath(((PathContext) gdiState).getPath());
        }

    }

    /**
     * Restores a saved state. With -1 the most recent state is popped,
     * otherwise the state at the given index is restored and it and all
     * later states are removed from the stack.
     */
    @Override
    public final void restoreState(int iState) {
        Stack states = getStateStack();
        PathContext g;

        if (iState == -1) { //If restoring one, then use the one on the top of the stack
            g = (PathContext) states.pop();
        } else { //Otherwise use the one that corresponds to iState, remove from this level
            // The index counts from the bottom of the stack. That state and all states above it
            // are removed. For example, with 4 states and index 1, only index 0 remains.
            g = (PathContext) states.elementAt(iState);

            for (int i = states.size() - 1; i >= iState; i--) {
                states.removeElementAt(i);
            }

        }

        this.copyFrom(g);
    }

    /**
     * Moves the current position to the location specified by <i>x</i>
     * and <i>y</i>. If a path exists, a new subpath is started there.
     */
    public final void moveToPoint(int x, int y) {
        // The current position keeps unmapped coordinates, while the path receives mapped ones.
        currentPosition = new Point(x, y);
        if (path != null) {
            path.moveTo(mapX(x), mapY(y));
        }
        moveTo(x, y);
    }

    /**
     * Returns the current position of the pen in the current context.
     */
    public final java.awt.Point getCurrentPosition() {
        return currentPosition;
    }
}
