/*
 * A keyed element that draws itself into a PresentationView.
 */
package com.melrolin.poja.generalelmts;

public interface Renderable extends Keyed
{
    void render(PresentationView view);
}
