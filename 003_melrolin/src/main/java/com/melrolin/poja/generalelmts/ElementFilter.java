package com.melrolin.poja.generalelmts;

/**
 * Filter used for element retrieval.
 */
public interface ElementFilter {
    /**
     * Tests whether a specific integer value is accepted by the filter.
     *
     * @param candidate An integer value
     * @return true if the value is accepted, false otherwise.
     */
    boolean accepts(int candidate);

    /**
     * Tests whether a range of integer values is accepted by the filter.
     *
     * @param first An integer value
     * @param last  An integer value
     * @return true if the range is accepted, false otherwise.
     */
    boolean acceptsRange(int first, int last);

    /**
     * Tests whether a range of integer values is rejected by the filter.
     *
     * @param first An integer value
     * @param last  An integer value
     * @return true if the range is rejected, false otherwise.
     */
    boolean rejectsRange(int first, int last);
}
