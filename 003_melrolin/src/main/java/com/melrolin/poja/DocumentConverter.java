package com.melrolin.poja;

/**
 * The converter of one presentation document into the output (PresentationProcessor). No caller
 * uses the type itself; the converter is reached through PresentationProcessor.
 */
public interface DocumentConverter {
}
