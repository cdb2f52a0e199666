package com.melrolin.hyperlinks;

/**
 * Marker interface for document sources.
 */
public interface DocumentSource {


}
