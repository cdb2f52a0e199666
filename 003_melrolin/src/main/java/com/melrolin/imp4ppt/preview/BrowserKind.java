/*
 * Names the same four browser constants as BrowserFamily, as a separate type.
 */
package com.melrolin.imp4ppt.preview;

public enum BrowserKind {
	IMV,      
	CORTADO,  
	MOZILLA ,
	WEBKIT;
}
