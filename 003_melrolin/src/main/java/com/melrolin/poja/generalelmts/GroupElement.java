package com.melrolin.poja.generalelmts;

import com.melrolin.poja.PresentationExporter;
import com.melrolin.util.DrawingMlUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class extends {@link NodeGroup} and implements {@link FormatSource} interface. This class represents grouped
 * elements.
 */
public class GroupElement extends NodeGroup implements FormatSource, Fillable, Cloneable {

    private static final Logger logger = Logger.getLogger(GroupElement.class);

    private PresentationView exporter;

    private static final Object cloneLock = new Object();

    private static final Object lock = new Object();

    private PresentationElement[] slots;

    private ElementCursor iterator;

    private boolean next;

    /**
     * Defines an slot element at the given index
     *
     * @param index The index for the slot element
     * @param child The Slot Element
     */
    public final void setSlot(int index, PresentationElement child) {
        // allocSlots must run first; before that slots is null, and an index outside the allocated
        // count throws.
        slots[index] = child;
    }

    /**
     * Renders the element using the supplied view. A placeholder group that is not marked next is rendered as a
     * whole; otherwise every child is rendered, enclosed in a pushed group unless next is set.
     *
     * @param wi the target view
     */
    @Override
    public final void render(PresentationView wi) {
        exporter = wi;

        // A group that contains a placeholder child is rendered as one unit through its time
        // window, with its children skipped.
        if (isPlaceholder() && next == false && PresentationExporter.isPowerPointReady()) {
                renderInto(wi, getFill(), null, null);
        } else {
            final int id = getId();
            boolean pushed = false;

            if (!next) {
                // A negated id is pushed so the exporter can enclose the children as a group; the
                // pop below keeps pushes and pops balanced.
                exporter.beginGroup(-id);
                pushed = true;
            }

            for (PresentationElement child : (List<PresentationElement>) children) {
                child.render(wi);
            }

            if (pushed) {
                exporter.endGroup();
            }
        }
    }

    /**
     * Method to set the slots from an array
     *
     * @param count Number of slots to Create.
     */
    public final void allocSlots(final int count) {
        // A count of zero or less leaves any earlier slots array as it was.
        if (count <= 0) {
            return;
        }
        slots = new PresentationElement[count];
    }

    /**
     * Method to flush out the slot elements to the children list.
     */
    public final void flushSlots() {
        if (slots == null) {
            return;
        }

        // Null slots are skipped and the rest are appended in index order. Calling this twice adds
        // them twice.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                children.add(slots[i]);
            }
        }
    }

    /**
     * Gets the ContentHolder for this Group Element
     */
    @Override
    public final ContentHolder getContentHolder() {
        ContentHolder holder = null;
        if (iterator != null) {
            holder = iterator.getContentHolder();
        }
        return holder;
    }

    /**
     * Gets the element data from the shape properties
     */
    @Override
    public final ElementData getElementData() {
        ElementData data = null;
        if (iterator != null) {
            data = iterator.getElementData();
        }
        return data;
    }

    /**
     * Gets the gradiant information for the Group Element.
     */
    @Override
    public final GradientFill getGradientFill() {
        GradientFill gradient = null;
        if (iterator != null) {
            // The gradient comes from the cursor's getTextProps.
            gradient = iterator.getTextProps();
        }
        return gradient;
    }

    /**
     * Checks if the element is locked.
     */
    @Override
    public final boolean isLocked() {
        if (iterator != null) {
            return iterator.isLocked();
        }
        return false;
    }

    /**
     * Checks if the element is hidden
     */
    @Override
    public final boolean isHidden() {
        if (iterator != null) {
            return iterator.isHidden();
        }
        return false;
    }

    /**
     * Gets the Time Window for the element
     */
    @Override
    public final TimeWindow getFill() {
        if (iterator != null) {
            return iterator.getFill();
        }
        return null;
    }

    /**
     * Sets the Bounds information for the element.
     *
     * @param wz Bounds information for the element.
     */
    @Override
    public final void setFill(ElementBounds wz) {
        if (iterator != null) {
            iterator.setFill(wz);
        }
    }

    /**
     * Gets the shape code for the element.
     */
    @Override
    public final int getShapeCode() {
        int code = -1;
        if (iterator != null) {
            code = iterator.getShapeCode();
        }
        return code;
    }

    /**
     * Sets the iterator for this Group Element
     *
     * @param iterator {@link ElementCursor}
     */
    public final void setIterator(ElementCursor iterator) {
        this.iterator = iterator;
    }

    /**
     * Applies all transformations of this group and of the enclosing groups
     *
     * @param xz     writer receiving the transformations
     * @param bounds bounds of the element being transformed
     */
    public final void applyTransform(final GeometryWriter xz, final ElementBounds bounds) {
        final TimeWindow window = getFill();

        if (bounds != null) {
            // This assumes the time window is present whenever bounds are given; with no iterator
            // it would be null.
            final int rotation = window.getRotation();
            // Whole turns, for example 360 or 720, need no rotation.
            if ((rotation % 360) != 0) {
                final int totalRotation = rotation + bounds.getRotation();
                bounds.setRotation(totalRotation);
                // The pivot mixes eighths and halves: left base 800 with left shift 20 gives 100 +
                // 10 = 110.
                xz.setRotationAround((float) Math.toRadians(totalRotation),
                    window.getXEighths() / 8f + window.getWidthPoints() / 2f,
                    window.getYEighths() / 8f + window.getHeightPoints() / 2f);
            }

            xz.setCrop((float) (window.getFirstTick() == 0 ? 1 : (double) window.getScaledWidth() / window.getFirstTick()),
                (float) (window.getLastTick() == 0 ? 1 : (double) window.getScaledHeight() / window.getLastTick()),
                window.getXEighths() / 8f + window.getWidthPoints() / 2f,
                window.getYEighths() / 8f + window.getHeightPoints() / 2f);
        }

        // Transforms apply from the inner group outward, each enclosing group adding its own.
        if (getParent() instanceof GroupElement) {
            ((GroupElement) getParent()).applyTransform(xz, bounds);
        }
    }

    /**
     * The transformations of applyTransform, applied to a drawn shape (the legacy shape path of
     * SlideShape): rotation about the group centre and the group's crop/scale, inner group first.
     */
    public final void adjustShape(final com.melrolin.slides.SlideGeometry xz, final ElementBounds bounds) {
        final TimeWindow window = getFill();
        if (bounds != null) {
            final int rotation = window.getRotation();
            if ((rotation % 360) != 0) {
                final int totalRotation = rotation + bounds.getRotation();
                bounds.setRotation(totalRotation);
                xz.setRotationAround((float) Math.toRadians(totalRotation),
                    window.getXEighths() / 8f + window.getWidthPoints() / 2f,
                    window.getYEighths() / 8f + window.getHeightPoints() / 2f);
            }
            xz.setCrop((float) (window.getFirstTick() == 0 ? 1 : (double) window.getScaledWidth() / window.getFirstTick()),
                (float) (window.getLastTick() == 0 ? 1 : (double) window.getScaledHeight() / window.getLastTick()),
                window.getXEighths() / 8f + window.getWidthPoints() / 2f,
                window.getYEighths() / 8f + window.getHeightPoints() / 2f);
        }
        if (getParent() instanceof GroupElement) {
            ((GroupElement) getParent()).adjustShape(xz, bounds);
        }
    }

    /**
     * Maps the given bounds through this group and the enclosing groups
     *
     * @param bounds bounds to be mapped
     */
    public final void mapBounds(final ElementBounds bounds) {
        final TimeWindow window = getFill();

        if (bounds != null) {
            /* value before mapping */
            final long left = bounds.getLeft();
            final long top = bounds.getTop();
            /* offset from the group origin */
            final long dx = left - window.getOffset();
            final long dy = top - window.getDuration();
            /* scale factors, 1 when the reference size is zero */
            final double scaleX = window.getFirstTick() == 0 ? 1 : (double) window.getScaledWidth() / window.getFirstTick();
            final double scaleY = window.getLastTick() == 0 ? 1 : (double) window.getScaledHeight() / window.getLastTick();
            /* final x in emu coordinates */
            final long x = Math.round(window.getLeft() + dx * scaleX);

            bounds.setLeft(x);
            // EMU to eighths of a point, at 12700 EMU per point: 25400 EMU is 2 points, so 16.
            bounds.setXEighths(Math.round((x / 12700f) * 8));

            /* final y in emu coordinates */
            final long yPos = Math.round(window.getTop() + dy * scaleY);

            bounds.setTop(yPos);
            bounds.setYEighths(Math.round((yPos / 12700f) * 8));

            /* scaled width */
            long scaledWidth;
            if (window.getFirstTick() > 0) {
                // The product is computed in integer arithmetic, so the division truncates before
                // Math.round has any effect.
                scaledWidth = Math.round((window.getScaledWidth() * bounds.getScaledWidth()) / window.getFirstTick());
                bounds.setScaledWidth(scaledWidth);

                final long widthPoints = DrawingMlUtils.emuToPoints(scaledWidth);
                // Both width and height are clamped to at least 1 point, so a tiny or negative
                // size never reaches 0.
                bounds.setWidthPoints(widthPoints > 1 ? widthPoints : 1);
            } else {
                final long widthPoints = DrawingMlUtils.emuToPoints(bounds.getScaledWidth());
                bounds.setWidthPoints(widthPoints > 1 ? widthPoints : 1);
            }

            /* scaled height */
            long scaledHeight;
            if (window.getLastTick() > 0) {
                scaledHeight = Math.round((window.getScaledHeight() * bounds.getScaledHeight()) / window.getLastTick());
                bounds.setScaledHeight(scaledHeight);

                final long hp = DrawingMlUtils.emuToPoints(scaledHeight);
                bounds.setHeightPoints(hp > 1 ? hp : 1);
            } else {
                final long hp = DrawingMlUtils.emuToPoints(bounds.getScaledHeight());
                bounds.setHeightPoints(hp > 1 ? hp : 1);
            }
        }

        // Mapping repeats up the chain of enclosing groups, so nested groups compound their scale
        // and offset.
        if (getParent() instanceof GroupElement) {
            ((GroupElement) getParent()).mapBounds(bounds);
        }
    }

    /**
     * Returns a copy of this GroupElement with cloned children
     *
     * @see java.lang.Object#clone()
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        final GroupElement copy = (GroupElement) super.clone();
        // A new list is built so the copy's children are cloned and not shared with the original.
        copy.children = new ArrayList<PresentationElement>();
        for (PresentationElement child : (List<PresentationElement>) children) {
            copy.children.add((PresentationElement) child.clone());
        }
        return copy;
    }

    /**
     * Returns all the children, each on a separate line
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        String text = " ";
        for (PresentationElement child : (List<PresentationElement>) children) {
            text += "\n" + child.toString();
        }
        return text;
    }

    /**
     * Method to set the next flag for the Group Element
     *
     * @param value The flag to be used.
     */
    public final void setNext(final boolean value) {
        this.next = value;
    }

    /**
     * Method to retrieve the value of next flag
     *
     * @return value of next flag as boolean.
     */
    public final boolean isNext() {
        return next;
    }

    @Override
    protected final boolean isPlaceholder() {
        // The first call's result is ignored; the call is kept only for any side effect it has.
        super.isPlaceholder();

        for (final PresentationElement child : (List<PresentationElement>) children) {
            if (child instanceof PresentationElement) {
                if (child.isPlaceholder() == true) {
                    final boolean marker = true;
                    // Once set, the flag stays set, since it is never cleared here.
                    setPlaceholder(true);
                    break;
                }
            }
        }
        return super.isPlaceholder();
    }
}
