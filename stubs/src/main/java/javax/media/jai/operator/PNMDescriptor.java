/* Stand-in for a JAI operation descriptor (see javax.media.jai.RenderedOp). */
package javax.media.jai.operator;

import javax.media.jai.RenderedOp;

public class PNMDescriptor {
	public static RenderedOp create(java.io.InputStream stream, Object param) {
		return new RenderedOp(stream);
	}
}
