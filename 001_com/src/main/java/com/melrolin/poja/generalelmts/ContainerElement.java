/*
 * Keeps an ordered list of child elements and renders them by passing the same view to each child
 * in the order they were added. list() returns the field itself, so changes made through it show
 * up in the next render.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ContainerElement extends PresentationElement implements ChildrenView
{
  protected List children = new ArrayList();

  protected ContainerElement()
  {
    super();
  }

  public void addChild(PresentationElement element)
  {
    // The field starts as an empty list, so it is null only if a subclass has assigned null to it.
    if (children == null)
    {
      children = new ArrayList();
    }
    children.add(element);
  }

  public Iterator iterator()
  {
    return children.iterator();
  }

  public List list()
  {
    return children;
  }

  @Override
  public void render(PresentationView display)
  {
    Iterator iter = children.iterator();
    while (iter.hasNext())
    {
      PresentationElement child = (PresentationElement) iter.next();
      child.render(display);
    }
  }
}
