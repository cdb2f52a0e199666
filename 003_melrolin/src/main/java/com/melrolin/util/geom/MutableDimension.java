package com.melrolin.util.geom;

import java.awt.geom.Dimension2D;

/** <p>A mutable version of Java2D's Dimension2D class.</p>
<p>The MutableDimension class encapsulates the width and height of a component (in double precision) in a single object.</p>
*/
public class MutableDimension extends Dimension2D {
	/** <p>The width dimension; negative values can be used.</p>
	*/ 
	private double width  = 0;

	/** <p>The height dimension; negative values can be used.</p>
	*/ 
	private double height = 0;


	/** <p>Creates an instance of <code>MutableDimension</code> with a width of zero and a height of zero.</p>
	*/
	public MutableDimension() {
	}

	/** <p>Constructs a <code>MutableDimension</code> and initializes it to the specified width and specified height.</p>
	* @param w the specified width dimension
	* @param h the specified height dimension
	*/
	public MutableDimension(double w, double h) {
		setSize(w, h);
	}


	/** <p>Returns the height of the <code>MutableDimension</code> in double precision.</p>
	* @return the height.
	*/
	public final double getHeight() {
		return height;
	}

	/** <p>Returns the width of the <code>MutableDimension</code> in double precision.</p>
	* @return the width.
	*/
	public final double getWidth() {
		return width;
	}

	/** <p>Set the height of the <code>MutableDimension</code> to the specified value.</p>
	* @param h the new height for the <code>MutableDimension</code>.
	*/
	public final void setHeight(double h) {
		height = h;
	}
	
	/** <p>Sets the size of this <code>MutableDimension</code> object to the specified width and height.</p>
	* @param w the new width for the <code>MutableDimension</code>.
	* @param h the new height for the <code>MutableDimension</code>.
	**/
	public final void setSize(double w, double h) {
		setWidth(w);
		setHeight(h);
	}
	
	/** <p>Set the width of the <code>MutableDimension</code> to the specified value.</p>
	* @param w the new width for the <code>MutableDimension</code>.
	*/
	public final void setWidth(double w) {
		width = w;
	}

	/** <p>Returns the <code>String</code> representation of this <code>Dimension</code>'s values.</p>
	* @return a <code>String</code> representing this <code>Dimension</code> object's values.
	*/
	public final String toString() {
		// Values are rounded to four decimals for display only; 1.234567 shows as 1.2346.
		return "ImDimension2D: w= " + Math.round(width * 10000d) / 10000d + ", h= " + Math.round(height * 10000d) / 10000d;
	}
	
	/** <p>Determine if this <code>MutableDimension</code> equals another <code>Dimension2D</code>.</p>
	* @return	true, if both are of the same dimension, false otherwise.
	*/
	public final boolean equals(Object obj) {
		if (obj instanceof Dimension2D) {
			// Exact double comparison; any Dimension2D subclass with the same width and height is
			// equal.
			return (this.width == ((Dimension2D)obj).getWidth()) && (this.height == ((Dimension2D)obj).getHeight());
		}
		else {
			return false;
		}
	}
	
	/** <p>Returns a hash code consistent with <code>equals</code>.</p>
	* @return	the hash code of this <code>MutableDimension</code>.
	*/
	public int hashCode() {
		// Adding 0.0 maps -0.0 to 0.0, which compare equal above.
		long bits = Double.doubleToLongBits(width + 0.0d);
		bits = bits * 31 + Double.doubleToLongBits(height + 0.0d);
		return (int)(bits ^ (bits >>> 32));
	}
	
	/** <p>Deep-copies the <code>MutableDimension</code>.</p>
	* @return	the duplicate of the <code>MutableDimension</code> object.
	*/
	public final Object clone() {
		// A new instance is built instead of calling super.clone().
		return new MutableDimension(getWidth(), getHeight());
	}
}
