package com.melrolin.oncue.script;

/**
 * ScriptTreeBuilder.java
 * 
 * The <code>ScriptTreeBuilder</code> builds an in-memory, tree-based
 * representation of the data stored in a script document from the callbacks
 * it receives while the script is parsed.
 */
public class ScriptTreeBuilder extends ScriptHandler {

    // -> document we're creating a tree from
    private ScriptDocument document = null;

    // -> current section
    SectionNode currentSection = null;

    // -> current subsection
    SectionNode currentSubsection = null;

    // -> current container we're working on
    ScriptBlock current = null;

    public ScriptTreeBuilder() {
        // Builds into a new empty document.
        this(new ScriptDocument());
    }

    public ScriptTreeBuilder(ScriptDocument document) {
        super();
        this.document = document;
        this.current = document;
    }

    @Override
    public final void onElement(int type, String value) {
        switch (type) {
            case 1 : { // section
                // The document already links top-level sections; the links set here are the same.
                SectionNode section = document.addSection(value);
                section.setPrevious(currentSection);
                if (currentSection != null) {
                    currentSection.setNext(section);
                }
                currentSection = section;
                current = section;
                currentSubsection = null;
                break;
            }
            case 2 : { // subsection
                // A subsection before any section throws a NullPointerException.
                SectionNode subsection = currentSection.addSubsection(value);
                subsection.setPrevious(currentSubsection);
                if (currentSubsection != null) {
                    currentSubsection.setNext(subsection);
                }
                currentSubsection = subsection;
                current = subsection;
                break;
            }
            case 0 : // paragraph
                // A paragraph goes into the current subsection, or into the section when no
                // subsection has started yet. It then becomes the container for the following tags.
                current = (currentSubsection != null ? currentSubsection : currentSection).addParagraph();
                break;
            case 6 : // comment
                current.addComment(value);
                break;
            case 5 : // title
                current.addTitle(value);
                break;
            case 7 : // text
                current.addTextTag(value);
                break;
            case 3 : // video
                current.addVideo(value);
                break;
            case 4 : // url
                current.addUrl(value);
                break;
            case 9 : // stamp
                current.addStamp(value);
                break;
            case 10 : // slide id
                current.addSlideId(value);
                break;
            case 12 : // frame
                current.addFrame(value);
                break;
            case 13 : // extra
                current.addExtra(value);
                break;
            case 14 : // audio only
                current.addAudioOnly();
                break;
            // Code 11 (speed) and unknown codes are dropped.
            default :
                break;
        }
    }

    @Override
    public final void onAttribute(String name, String value) {
        current.addAttribute(name, value);
    }

    @Override
    public final void onText(String text) {
        // Text goes to whichever container is current.
        current.addTextNode(text.toString());
    }

}
