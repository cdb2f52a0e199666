package com.melrolin.poja;

/**
 * Flag to indicate what kind of class will be doing the rendering.
 */
public enum RenderTarget
{
	/**
	 * Renderer classes.
	 */
	RENDERER,
	/**
	 * Editor classes.
	 */
	EDITOR
}
