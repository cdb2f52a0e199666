/*
 * Reads a slide's transition record: advance time, sound reference, direction, transition type,
 * build flags and speed. It then hands itself and a resolved sound index to the owning Slide. Its
 * getters turn the stored values into an effect number through a nested lookup on type and
 * direction, into a duration in milliseconds from the speed, and into an advance time guarded by
 * build-flag bit 10. The parent must be either a PlaceholderRecord, which is left untouched, or a
 * Slide.
 */
package com.melrolin.poja;

public class SlideTransition extends ShapeLeaf {
    private int transType;
    private int speed;
    private int direction;
    private int slideTime;
    private int buildFlags;
    /**
     * Stays -1 until readBody replaces it with the stored reference.
     */
    private int soundRef = -1;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream input) {
        // The fields are read in stream order, not in field order. The final unsigned 16-bit value
        // is read only to advance the stream.
        this.slideTime = DataReader.readIntLe(input);
        this.soundRef = DataReader.readIntLe(input);
        this.direction = DataReader.readByteValue(input);
        this.transType = DataReader.readByteValue(input);
        this.buildFlags = DataReader.readUnsignedShortLe(input);
        this.speed = DataReader.readUnsignedShortLe(input);
        DataReader.readUnsignedShortLe(input);
        ParentRecord parent = this.getParentRecord();
        // Any parent that is not a PlaceholderRecord is cast to Slide, so any other parent type
        // throws ClassCastException.
        if (!(parent instanceof PlaceholderRecord)) {
            ((Slide) parent).setTiming(this);
            ParentRecord root = this.getRootRecord();
            // Sound lookup needs a DocumentContainer root; without one no sound index is set.
            if (root instanceof DocumentContainer) {
                // Looks up soundRef among the document's embedded objects and gives the resulting
                // index to the slide.
                int soundIndex = ((DocumentContainer) root).getEmbeddedObjects().findIdByRefUnsaved(this.soundRef);
                ((Slide) parent).setSoundIndex(soundIndex);
            }
        }
        return this.header.getLength() + 8;
    }

    @Override
    public final void dump() {
        System.out.println("m_transType " + this.transType);
        System.out.println("m_speed " + this.speed);
        System.out.println("m_direction " + this.direction);
        System.out.println("m_slideTime " + this.slideTime);
        System.out.println("m_buildFlags " + this.buildFlags);
        System.out.println("m_soundRef " + this.soundRef);
        System.out.println("advanceAfterTime " + this.isAdvanceAfterTime());
    }

    public final boolean isBit8Set() {
        return DataReader.testBit(this.buildFlags, 8);
    }

    public final boolean isBit0Set() {
        return DataReader.testBit(this.buildFlags, 0);
    }

    final boolean isBit2Set() {
        return DataReader.testBit(this.buildFlags, 2);
    }

    // Slide time, or -1 when the slide does not advance after a time.
    public final int getAdvanceTime() {
        return DataReader.testBit(this.buildFlags, 10) ? this.slideTime : -1;
    }

    public final boolean isAdvanceAfterTime() {
        return DataReader.testBit(this.buildFlags, 10);
    }

    // Maps the stored transition type and direction to an effect number.
    public final int getTransitionEffect() {
        // The outer switch is on transType and the inner one on direction. Example: type 4 with
        // direction 2 gives 33, while direction 3 falls to the default 29. Type 0 gives -1 only
        // for direction 1 and 0 otherwise. Types not listed, such as 12, 16 or 24, return
        // PresentationProcessor.getRenderLimit().
        switch (this.transType) {
            case 0:
                switch (this.direction) {
                    case 1:
                        return -1;
                    default:
                        return 0;
                }
            case 1:
                return 23;
            case 2:
                if (this.direction == 0) {
                    return 49;
                }
                return 37;
            case 3:
                return 25;
            case 4:
                switch (this.direction) {
                    case 0:
                        return 32;
                    case 1:
                        return 34;
                    case 2:
                        return 33;
                    case 4:
                        return 35;
                    case 5:
                        return 36;
                    case 6:
                        return 30;
                    case 7:
                        return 31;
                    default:
                        return 29;
                }
            case 5:
                return 25;
            case 6:
                return -2;
            case 7:
                switch (this.direction) {
                    case 0:
                        return 21;
                    case 1:
                        return 15;
                    case 2:
                        return 17;
                    case 4:
                        return 22;
                    case 5:
                        return 16;
                    case 6:
                        return 20;
                    case 7:
                        return 18;
                    default:
                        return 19;
                }
            case 8:
                if (this.direction == 0) {
                    return 27;
                }
                return 28;
            case 9:
            // Types 9 and 10 share one table. Example: direction 0 gives 2, while directions 1, 4
            // and 5 all give 4.
            case 10:
                switch (this.direction) {
                    case 0:
                        return 2;
                    case 1:
                    case 4:
                    case 5:
                        return 4;
                    case 2:
                        return 1;
                    default:
                        return 3;
                }
            case 11:
                // Direction 0 gives 9 and any other direction gives 10; type 22 also yields 9.
                return this.direction == 0 ? 9 : 10;
            case 13:
                switch (this.direction) {
                    case 0:
                        return 7;
                    case 1:
                        return 8;
                    case 2:
                        return 5;
                    default:
                        return 6;
                }
            case 17:
                return 58;
            case 18:
                return 60;
            case 19:
                return 61;
            case 20:
                switch (this.direction) {
                    case 0:
                        return 11;
                    case 1:
                        return 14;
                    case 2:
                        return 12;
                    default:
                        return 13;
                }
            case 21:
                if (this.direction == 1) {
                    return 68;
                }
                return 67;
            case 22:
                return 9;
            case 23:
                return 53;
            case 26:
                // Direction 1 and any unlisted direction both give 62.
                switch (this.direction) {
                    case 1:
                        return 62;
                    case 2:
                        return 63;
                    case 3:
                        return 64;
                    case 4:
                        return 65;
                    case 8:
                        return 66;
                    default:
                        return 62;
                }
            case 27:
                return 56;
            default:
                return PresentationProcessor.getRenderLimit();
        }
    }

    // Transition duration in milliseconds for the stored speed.
    final int getDurationMillis() {
        // Speeds 1 and 7937 give 750, and speeds 2 and 7936 give 1000. Every other value,
        // including 0, gives 500.
        switch (this.speed) {
            case 1:
            case 7937:
                return 750;
            case 2:
            case 7936:
                return 1000;
            default:
                return 500;
        }
    }

    public final boolean hasDirectionalEffect() {
        // True only for types 4 and 7, the two types whose effect varies over eight direction
        // outcomes in getTransitionEffect.
        return this.transType == 4 || this.transType == 7;
    }

    public final int getSoundRef() {
        return this.soundRef;
    }
}
