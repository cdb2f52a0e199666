/*
 * Combines the AWT drop-target, drag-gesture and drag-source listener contracts with list-style
 * access, so that one implementer can act as both drag source and drop target. Implementers expose
 * items by index and as an enumeration, selection and scrolling control, a highlight index, and a
 * hook for adding a dropped file along with the archive it may have come from.
 */
package com.melrolin.common;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.Enumeration;

public interface DragDropList extends DropTargetListener, DragGestureListener, DragSourceListener {
  /**
   * The DragSource overloads cover the list as the drag origin, and the same-named DropTarget
   * overloads below cover it as the drop destination.
   */
  public abstract void dragDropEnd(DragSourceDropEvent dragsourcedropevent);

  public abstract void dragEnter(DragSourceDragEvent dragsourcedragevent);

  public abstract void dragExit(DragSourceEvent dragsourceevent);

  public abstract void dragOver(DragSourceDragEvent dragsourcedragevent);

  public abstract void dropActionChanged(DragSourceDragEvent dragsourcedragevent);

  public abstract void dragEnter(DropTargetDragEvent droptargetdragevent);

  public abstract void dragExit(DropTargetEvent droptargetevent);

  public abstract void dragOver(DropTargetDragEvent droptargetdragevent);

  public abstract void dropActionChanged(DropTargetDragEvent droptargetdragevent);

  public abstract void drop(DropTargetDropEvent droptargetdropevent);

  /**
   * isZipFile and zipFile describe the archive the file came from; implementations decide what the
   * returned boolean means.
   */
  public abstract boolean addDroppedFile(File file, boolean isZipFile, File zipFile);

  public abstract void setHighlightIndex(int i);

  public abstract void dragGestureRecognized(DragGestureEvent draggestureevent);

  public abstract Object getItemAt(int i);

  public abstract int getItemCount();

  public abstract void setSelectedIndex(int i);

  public abstract void ensureIndexIsVisible(int i);

  public abstract Object getSelectedValue();

  public abstract int getSelectedIndex();

  public abstract void updateUI();

  public abstract Enumeration getItems();
}
