/*
 * Holds a start, end and step, plus a pending count that starts at zero.
 */
package com.melrolin.slides;

class Span
{
	protected int start;
	protected int end;
	protected int step;
	protected int pending = 0;
	public Span(int start, int end, int step) {
		this.end = end;
		this.start = start;
		this.step = step;
	}
}
