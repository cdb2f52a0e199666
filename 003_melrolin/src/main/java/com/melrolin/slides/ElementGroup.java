package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.animation.ShapeStyle;
import com.melrolin.misc.SlideWriter;
import com.melrolin.util.GrowableList;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A group of slide targets.
 */
public class ElementGroup implements SlideTarget {

  /** The slide writer. */
  private SlideWriter writer = null;

  /** List of children. */
  private List children = null;

  /** The style returned as width info. */
  private TextStyle style = null;

  /** The extra style set together with the first one. */
  private TextStyle extraStyle = null;

  /**
   * Create a collection of related slide pieces.
   *
   * @param writer the slide writer
   */
  public ElementGroup(final SlideWriter writer) {
    // The children list is created only when a child is first added or removed.
    this.writer = writer;
  }

  /**
   * Lazily initialize the children list.
   */
  private void ensureChildren() {
    // The initial capacity of 2 suits small groups.
    if (children == null)
      children = new GrowableList(2);
  }

  /**
   * Add a child to the group.
   *
   * @param child the child to add
   */
  public final void addChild(final SlideTarget child) {
    // Nulls are ignored, and duplicates, as judged by equals, are added only once, so insertion
    // order is kept.
    if (child != null) {
      ensureChildren();
      // Add each unique child
      if (!children.contains(child))
        children.add(child);
    }
  }

  /**
   * Remove a child from the group.
   *
   * @param child the child to remove
   */
  public final void remove(final SlideTarget child) {
    if (child != null) {
      // Removing from an empty group creates the list and changes nothing.
      ensureChildren();
      // Remove a known child
      if (children.contains(child))
        children.remove(child);
    }
  }

  /**
   * Add several children to the group.
   *
   * @param newChildren the children to add
   */
  public final void addChildren(final SlideTarget[] newChildren) {
    if (newChildren != null) {
      for (int i = 0; i < newChildren.length; i++) {
        addChild(newChildren[i]);
      }
    }
  }

  /**
   * Remove several children from the group.
   *
   * @param oldChildren the children to remove
   */
  public final void remove(final SlideTarget[] oldChildren) {
    if (oldChildren != null) {
      for (int i = 0; i < oldChildren.length; i++) {
        remove(oldChildren[i]);
      }
    }
  }

  /**
   * Iterate over the groups children.
   *
   * @return a child
   */
  private Iterator childIterator() {
    // An empty iterator is returned when no child was ever added.
    return children != null ? children.iterator() : Collections.EMPTY_SET.iterator();
  }

  /**
   * Get the number of children in the group.
   *
   * @return the group's child count
   */
  final int childCount() {
    return children != null ? children.size() : 0;
  }

  /**
   * Get a group's child by its position.
   *
   * @param i the index of a child
   * @return the child or null if the position is incorrect
   */
  final SlideTarget getChild(final int i) {
    // Out-of-range indices return null rather than throwing.
    return i >= 0 && i < childCount() ? (SlideTarget)children.get(i) : null;
  }

  /** {@inheritDoc} */
  @Override
  public Rectangle2D getBounds() {
    // Returns null when there are no children.
    Rectangle2D r = null;
    // Compute a bounding box for all children
    Iterator it = childIterator();
    while (it.hasNext()) {
      Rectangle2D c = ((SlideTarget)it.next()).getBounds();
      if (r != null)
        r.add(c);
      else {
        r = new Rectangle2D.Double();
        // The first child's bounds are copied so that later calls to add do not change that
        // child's rectangle.
        r.setFrame(c);
      }
    }
    return r;
  }

  /**
   * Compute the center of a group, which is at the center of the
   * group's bounding box.
   *
   * @return the center of the group
   */
  @Override
  public Point2D getCenter() {
    Rectangle2D r = getBounds();
    // An empty group is centred at (0,0).
    if (r == null)
      return new Point2D.Double();
    return new Point2D.Double(r.getCenterX(), r.getCenterY());
  }

  /** {@inheritDoc} */
  @Override
  public Animation getAnimation() {
    // Start with the default style
    ShapeStyle found = ShapeStyle.defaults();
    // Copy the overall bounds over
    Rectangle2D b = getBounds();
    if (b != null) {
      found.setBounds(b);
    }
    // Copy the styles of the children
    if (children != null) {
      // Later children overwrite earlier ones. Shapes supply the stroke, and other targets supply
      // their pen colour as the fill.
      for (int i = 0; i < children.size(); i++) {
        SlideTarget st = (SlideTarget)children.get(i);
        if (st instanceof SlideShape) {
          found.setPenColour(st.getAnimation().getPenColour());
          found.setLineStyle(st.getAnimation().getLineStyle());
          found.setLineAlpha(st.getAnimation().getLineAlpha());
        } else {
          found.setFillColour(st.getAnimation().getPenColour());
        }
      }
    }
    return found;
  }

  @Override
  public TextStyle getWidthInfo() {
    return style;
  }

  @Override
  public void setInfo(TextStyle style, TextStyle extraStyle) {
    this.style = style;
    this.extraStyle = extraStyle;
  }

  @Override
  public SlideElement2 createElement(ShapeCollector sc) {
    if (childCount() > 0) {
      // Hide the shapes that the group element draws
      Iterator it = childIterator();
      while (it.hasNext()) {
        SlideTarget st = (SlideTarget)it.next();
        // The group element draws these shapes, so they are hidden here, and the change stays on
        // the children.
        if (st instanceof SlideShape) {
          ((SlideShape)st).setVisible(false);
        }
      }
    }
    // The flag tells the element whether the group has any children.
    return new GroupSlideElement(sc, this, childCount() > 0);
  }

}
