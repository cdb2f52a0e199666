/*
 * Holds a drawable node's position, transform and appearance values, and links it into a parent's
 * singly linked child list through firstChild and nextSibling. computeSignature folds the node's
 * state and a given transform into one int. resetState restores defaults, and unlink resets the
 * node and then detaches it from its parent.
 */
package com.melrolin.v500;

class ImSprite extends ImBase {

    int x;
    int y;
    int angle;
    StringBuffer label;
    int type;
    ImSprite firstChild;
    int depth;
    int scaleX;
    int alpha;
    int tint;
    int rotation;
    int zOrder;
    ImSprite parent;
    ImRect bounds;
    int flags;
    ImSprite nextSibling;
    int animFrame;
    int animSpeed;
    int blendMode;
    ImTrans transform;
    ImVi soundSource;
    int offsetX;
    int offsetY;
    int skewX;
    int skewY;
    int pivotX;
    int pivotY;
    int colorR;
    int colorG;
    int colorB;
    int mass;
    int speed;
    int scaleY;
    int opacity;

    /**
     * Returns 0 when zOrder is 0 and bounds are empty; otherwise returns a plain sum in which both
     * rotations and mass are weighted by 1024 and a present soundSource adds 1; the sum wraps on
     * int overflow.
     */
    final int computeSignature(ImTrans trans) {
        if (zOrder == 0 && bounds.isEmpty()) {
            return 0;
        }
        return trans.scaleX + trans.shearX + trans.shearY + trans.scaleY + trans.translateX + (trans.rotation << 10)
                + trans.translateY + x + y + angle + depth + scaleX + tint + alpha + zOrder + flags + offsetX
                + (rotation << 10) + offsetX * rotation + offsetY + pivotY + (mass << 10) + speed + scaleY + opacity
                + (soundSource == null ? 0 : 1);
    }

    /**
     * label is emptied in place; depth, scaleX, alpha, tint, the links and bounds keep their
     * values.
     */
    final void resetState() {
        this.x = 0x100;
        this.y = 0;
        this.angle = 0;
        if (label != null) {
            label.setLength(0);
        }
        this.rotation = 0;
        this.zOrder = 0;
        this.flags = 0;
        this.animFrame = 0;
        this.blendMode = 0;
        this.scaleY = 0x8000;
        this.opacity = 0x8000;
        this.offsetX = 0;
        this.offsetY = 0;
        this.pivotY = 0;
        this.mass = 0;
        this.speed = 0;
    }

    // resets the sprite and removes it from its parent's child list
    final void unlink() {
        resetState();

        ImSprite sprite = parent;
        if (sprite != null) {
            // A sprite with a parent must be in that parent's sibling chain; this walk finds its
            // predecessor there.
            if (sprite.firstChild != this) {
                ImSprite prev = sprite.firstChild;
                while (prev.nextSibling != this) {
                    prev = prev.nextSibling;
                }
                prev.nextSibling = nextSibling;
            } else {
                sprite.firstChild = nextSibling;
            }

            parent = null;
            nextSibling = null;
        }
    }

    ImSprite() {
        // parent is still null here, so unlink only resets fields; bounds and transform must exist
        // before computeSignature is called.
        unlink();
        bounds = new ImRect();
        transform = new ImTrans();
    }
}
