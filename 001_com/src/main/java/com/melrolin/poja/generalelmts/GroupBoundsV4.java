/*
 * Extends ShapeBounds with four long values, two child sizes and an origin, which group layout
 * code reads to map child coordinates. Plain setters and getters expose them.
 */
package com.melrolin.poja.generalelmts;

public class GroupBoundsV4 extends ShapeBounds {
    private long chWidth;
    private long chHeight;
    private long originX;
    private long originY;
    
    public GroupBoundsV4() {
        this.chWidth = -1L;
        this.chHeight = -1L;
        this.originX = 0L;
        this.originY = 0L;
    }
    
    public final void setChWidth(final long chWidth) {
        this.chWidth = chWidth;
    }
    
    public final void setChHeight(final long chHeight) {
        this.chHeight = chHeight;
    }
    
    public final void setOriginX(final long originX) {
        this.originX = originX;
    }
    
    public final void setOriginY(final long originY) {
        this.originY = originY;
    }
    
    public final long getChHeight() {
        return this.chHeight;
    }
    
    public final long getChWidth() {
        return this.chWidth;
    }
    
    public final long getOriginX() {
        return this.originX;
    }
    
    public final long getOriginY() {
        return this.originY;
    }
    
    @Override
    public final boolean isDefault() {
        // Default only when the base bounds are default and all four values are zero. A new
        // instance keeps child sizes of -1, so it stays non-default until both are set to 0.
        return super.isDefault() && this.chWidth == 0L && this.chHeight == 0L && this.originX == 0L && this.originY == 0L;
    }
}
