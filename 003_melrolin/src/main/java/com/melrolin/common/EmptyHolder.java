/*
 * Package-private class with no state that only this package can construct.
 */
package com.melrolin.common;

class EmptyHolder {
	EmptyHolder() {

	}
}
