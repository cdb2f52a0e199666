package com.melrolin.poja;

/**
 * A field marker found in the text of a RichTextSource: the offsets of its first and last
 * character and the key between the begin and end marks, which the replacements look up.
 */
class FieldMarker {
    /**
     * Both offsets are inclusive, so the marker spans end - start + 1 characters.
     */
    int start;
    int end;
    String key;
}
