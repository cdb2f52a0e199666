package com.melrolin.oncue.script;

/**
 * Root of a script tree. Sections are added directly under it, subsections
 * under sections, and paragraphs under subsections.
 */
public class Document
   extends ElementNode
{
}
