package com.melrolin.poja.generalelmts;

import com.melrolin.poja.PresentationExporter;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * An element that renders through a parent element when one is set, and otherwise renders its own bounds.
 */
public class DelegatingElement extends PresentationElement implements Fillable {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.melrolin.poja.PojaResource");
    private static final Logger logger = Logger.getLogger(DelegatingElement.class);
    private PresentationElement parent;
    private ElementBounds bounds;
    private boolean rendered;

    /**
     * Sets the parent of this element. Objects that are not presentation elements are ignored.
     *
     * @param candidate Reference to parent element
     */
    public final void setParent(Object candidate) {
        // Any other type, null included, leaves an existing parent in place.
        if (candidate instanceof PresentationElement) {
            this.parent = (PresentationElement) candidate;
            parent.setParent(this);
        }
    }

    /**
     * Renders this DelegatingElement.
     * <p>
     * If a parent is set, rendering is delegated to it. Otherwise the element's own bounds are rendered when the
     * exporter is ready, and the element is marked as rendered.
     * </p>
     *
     * @param wi the target view
     */
    @Override
    public final void render(PresentationView wi) {
        ((Slide) findAncestorOfType(Slide.class)).prepare();

        // With a parent set, the element's own bounds are never rendered and rendered stays false.
        if (parent != null) {
            parent.render(wi);
        } else {
            if (PresentationExporter.isPowerPointReady()) {
                // The flag is set before rendering, so isPlaceholder reports true even if
                // renderInto fails.
                rendered = true;
                renderInto(wi, bounds, null, null);
            }
        }
    }

    /**
     * Gets the Bounds information for this Element
     */
    @Override
    public final ElementBounds getFill() {
        return bounds;
    }

    /**
     * Sets the Bounds information for the element and passes it on to a parent shape.
     *
     * @param wz Bounds information for the element.
     */
    @Override
    public final void setFill(ElementBounds wz) {
        bounds = wz;
        // Only AbstractShape parents receive the bounds; other parents keep their own.
        if (parent != null && parent instanceof AbstractShape) {
            ((AbstractShape) parent).setFill(wz);
        }
    }

    @Override
    protected final boolean isPlaceholder() {
        return rendered;
    }
}
