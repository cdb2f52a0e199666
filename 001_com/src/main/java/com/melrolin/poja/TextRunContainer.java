package com.melrolin.poja;

/**
 * A slide's text runs as PptFileContainer keeps them (addSlideRecord) and PresentationExporterV4 joins
 * them into the caption and subtitle of a text layout.
 */
public interface TextRunContainer
{
    /**
     * The caption text of the slide's runs.
     */
    String getCaptionText();

    String getSubtitleText();
}
