/*
 * Exception that adds an integer error code to an EncodeError's cause, source file and line
 * number, and puts that code first in its string form.
 */
package com.melrolin.poja;

import com.melrolin.ui.EncodeError;

public class ConversionException extends EncodeError {

    int errorCode;

    public ConversionException(int errorCode,Exception causeException, String sourceFile, int lineNumber) {
        super(causeException, sourceFile, lineNumber);
        this.errorCode=errorCode;

    }

    @Override
    public final String toString() {
        return errorCode+", "+getCause() + ", " + getMessage() + ", " + getLine();

    }

    public final int getErrorCode(){
        return (errorCode);
    }
}
