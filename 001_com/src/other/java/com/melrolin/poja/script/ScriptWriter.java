/*
 * Output contract: write a title, add slide headings and bullet lines, then finish.
 */
package com.melrolin.poja.script;

public interface ScriptWriter {

  public void finish();

  public void addBullet(String bullet);

  public void addSlide(String name, int visible, int number);

  public void writeTitle(String title);
}
