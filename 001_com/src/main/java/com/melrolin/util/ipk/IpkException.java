package com.melrolin.util.ipk;

/**
 * Thrown when an ipk package or one of its files cannot be written.
 */
public class IpkException extends Exception {
    /**
     * Package-private, so only classes in this package can throw it.
     */
    IpkException (final String msg) {
        super(msg);
        return ;
    }
}
