/*
 * Four plain constants naming browser families; the enum carries no data or behavior.
 */
package com.melrolin.imp4ppt.preview;

public enum BrowserFamily {
	IMV,      
	CORTADO,  
	MOZILLA ,
	WEBKIT;
}
