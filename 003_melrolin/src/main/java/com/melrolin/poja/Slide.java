/*
 * A slide or master slide record that holds its flags, master reference, notes, timing, color
 * scheme and collected paragraph text, and drives its export. Text-style, color and master lookups
 * go through the parent DocumentContainer using masterId. write passes the slide's settings to the
 * PresentationExporter. If the exporter accepts the slide, write outputs notes, the last drawing
 * child, refreshed shape containers and the other children, then adds bullet and title text.
 * Indexes come from updateLastIndex, and until it runs slideIndex is -1.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.txtout.BulletText;
import com.melrolin.poja.txtout.QuickSort;
import com.melrolin.poja.txtout.Sortable;
import com.melrolin.util.NullableText;
import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class Slide extends ParentRecord implements Sortable, Marker {

  private static final Logger logger = Logger.getLogger(Slide.class);

  public static final Object GROUP_CONTAINER_KEY = new NullableText(
      "PowerPoint2002_animation_info_group_container");
  
  static final Object MAIN_MASTER_REF_KEY = new NullableText("mainMasterReference");

  static final Object TX_MASTER_STYLE_KEY = new NullableText("txMasterStyle");

  static final Object MASTER_SLIDE_KEY = new NullableText("masterSlide");

  /**
   * Set only by setGroupIdIfUnset, and only while the value is still zero or negative.
   */
  private int groupId = -1;
  private ShapeContainer m_notes = null;
  private boolean isMaster = true;
  private boolean isUseMasterStyle = false;
  private boolean isUseMasterFooter = false;
  private boolean isUseMasterScheme = false;
  private SlideTransition m_timing = null;
  private int masterId = 0;
  private Hashtable notesByType;

  private NotesContainer notesContainer = null;

  private int[] buildIds = null;

  private int slideIndex = -1;
  private int masterIndex = -1;

  private Hashtable styles = new Hashtable();

  ArrayList paragraphs;
  DrawingRecord rootShape = null;

  private ShapeContainer masterSlide;

  public final void setMasterSlide(ShapeContainer masterSlide) {
    this.masterSlide = masterSlide;
  }

  public final int getSlideIndex() {
    return slideIndex;
  }

  private int getMasterIndex() {
    return masterIndex;
  }

  /**
   * Adds the first-slide-number property, or 1 when it is absent, to the slide index; for example
   * index 4 with first number 10 gives 14.
   */
  final int nextSlideIndex() {
    return getSlideIndex()
        + (hasProperty(PresentationExporter.firstSlideNumKey) ? ((Integer) getProperty(PresentationExporter.firstSlideNumKey))
            .intValue()
            : 1);
  }

  /**
   * A master maps masterIndex through getSlideIndexRef and a normal slide maps slideIndex through
   * getSlideId; the result is -1 when there is no parent.
   */
  public int getSlideRefId() {
    int slideIndex = -1;
    ParentRecord cd = getParent();
    if (cd != null) {
      if (isMaster()) {
        slideIndex = ((DocumentContainer) cd).getSlideIndexRef(this
            .getMasterIndex());
      } else {
        slideIndex = ((DocumentContainer) cd).getSlideId(this
            .getSlideIndex());
      }
    }
    return slideIndex;
  }

  final boolean usesMasterScheme() {
    return this.isUseMasterScheme;
  }

  public final boolean isMaster() {
    return isMaster;
  }

  public final boolean isPlainSlide() {
    return !(this instanceof PlaceholderRecord) && isMaster;
  }

  /**
   * Uses the layout type of the first SlideLayoutAtom child; with no such child layoutType stays
   * -1, so only masterId 1 makes the slide hidden.
   */
  public final boolean isHiddenSlide() {
    int layoutType = -1;
    for (Iterator i = childIterator(); i.hasNext();) {
      RecordNode node = (RecordNode) i.next();
      if (node.isOfType(SlideLayoutAtom.class)) {
        SlideLayoutAtom atom = (SlideLayoutAtom) node;
        layoutType = atom.getLayoutType();
        break;
      }
    }
    boolean hidden = masterId == 1 || layoutType == 0;
    return hidden;
  }

  /**
   * Resolves masterId through the parent on every call, so the parent must be a DocumentContainer.
   */
  final Slide getMasterSlide() {
    return ((DocumentContainer) parent).getSlideById(masterId);
  }

  // looks the style up in the parent first, then locally, then in the master slide
  final TextTypeRecord getTextStyle(int type) {
    Object[] key = {TX_MASTER_STYLE_KEY, new Integer(type)};

    // A non-master slide takes only the parent's result, with no local or master fallback and no
    // type check.
    if (!isMaster()) {
      return (TextTypeRecord) getParent().findByKey(key);
    } else {
      TextTypeRecord style = null;
      Object result = getParent().findByKey(key);
      if (result != null && result instanceof TextTypeRecord) {
        style = (TextTypeRecord) result;
      }

      if (style == null) {
        style = (TextTypeRecord) findByKey(key);
      }

      if (style != null) {
        return style;
      } else {
        Slide masterSlide;
        if ((masterSlide = this.getMasterSlide()) != null) {
          return masterSlide.getTextStyle(type);
        } else {
          return null;
        }
      }
    }
  }

  final void setFlags(boolean isMaster, boolean isUseMasterStyle,
      boolean isUseMasterScheme, boolean isUseMasterFooter) {
    this.isMaster = isMaster;
    this.isUseMasterStyle = isUseMasterStyle;
    this.isUseMasterScheme = isUseMasterScheme;
    this.isUseMasterFooter = isUseMasterFooter;
  }

  /**
   * The master is looked up at this moment, so MASTER_SLIDE_KEY holds whatever the parent returns
   * for this id now.
   */
  final void setMasterId(int masterId) {
    this.masterId = masterId;
    setProperty(MAIN_MASTER_REF_KEY, new Integer(this.masterId));
    this.setProperty(MASTER_SLIDE_KEY, getMasterSlide());

  }

  final void setTiming(SlideTransition timing) {
    m_timing = timing;
  }

  private int soundIndex = -1;

  final void setSoundIndex(int soundIndex) {
    this.soundIndex = soundIndex;
  }

  final boolean isUseMasterFooter() {
    return isUseMasterFooter;
  }

  private ColorTable colorScheme;

  public final void setColorScheme(ColorTable scheme) {
    colorScheme = scheme;
  }

  public final ColorTable getColorScheme() {
    return colorScheme;
  }

  /**
   * With the master-scheme flag set, the color comes from the master and the local scheme is
   * ignored; null when neither source gives a color.
   */
  public final Color getColor(int index) {
    Color color = null;

    if (isUseMasterScheme) {
      Slide master;
      if ((master = getMasterSlide()) != null) {
        color = master.getColor(index);
      }
    } else if (colorScheme != null) {
      color = colorScheme.getColor(index);
    }

    return color;
  }

  public final void setGroupIdIfUnset(int view) {
    if(groupId <= 0) groupId = view;
  }

  public final void setNotes(ShapeContainer notes) {
    this.m_notes = notes;
  }

  public final ShapeContainer getNotes() {
    return m_notes;
  }

  public final boolean isTimingEnabled() {
    return m_timing != null ? m_timing.isBit2Set() : false;
  }

  public final void putNotes(int type, ShapeContainer note) {
    if (notesByType == null) {
      notesByType = new Hashtable();
    }
    notesByType.put(new Integer(type), note);
  }

  // maps the requested notes type to a stored one, with fallbacks for types 15 and 16
  public final ShapeContainer getNotesByType(int pptType) {
    ShapeContainer notes = null;

    if (notesByType != null) {
      int powerPointType;
      switch (pptType) {
      case 13:
        powerPointType = 1;
        break;
      case 14:
        powerPointType = 2;
        break;
      case 15:
        powerPointType = 3;
        break;
      case 16:
        powerPointType = 10;
        break;
      default:
        powerPointType = 2;
      }
      // Example: request 16 looks up stored type 10, then 2, then 4; request 15 looks up 3, then
      // 1; requests 13 and 14 map to 1 and 2, and any other value maps to 2 with no fallback.
      notes = (ShapeContainer) notesByType.get(new Integer(powerPointType));
      if (notes == null) {
        switch (pptType) {
        case 15:
          notes = (ShapeContainer) notesByType.get(new Integer(1));
          break;
        case 16:
          notes = (ShapeContainer) notesByType.get(new Integer(2));
          break;
        }
        if (notes == null && pptType == 16) {
          notes = (ShapeContainer) notesByType.get(new Integer(4));
        }
      }
    }
    return notes;
  }

  @Override
  public final int readBody(ChainedInputStream di) {
    int position = super.readBody(di);

    // A master registers itself with the parent DocumentContainer under a key made of
    // masterSlideKey and its slide ref id.
    if(isMaster()) {
      addKeyedChild(DocumentContainer.class, new Object[] {
          DocumentContainer.masterSlideKey, new Integer(getSlideRefId())
      }, this);
    }

    return position;
  }

  /**
   * Takes the first HeadersFootersContainer child and falls back to the parent's loader, which may be null.
   */
  final HeadersFootersContainer findAnimationContainer() {

    int size1 = childList.size();

    for(int i = 0; i < size1; i++) {

      Object obj = childList.get(i);
      if(obj instanceof HeadersFootersContainer) {
        return (HeadersFootersContainer)obj;
      }
    }

    return ((DocumentContainer) getParent()).getLoader();
  }

  /**
   * Without timing the defaults are advanceTime 1000 and sound true; the slide's content is
   * written only when addSlideFull returns true.
   */
  @Override
  public final void write() throws IOException {
    int slideId = -1;
    int effectType = 0;

    int advanceTime = 1000;
    boolean sound = true;
    int sound_id = -1;
    boolean isAdvanceOnClick = false;
    boolean hasSound = false;

    int effectDirection = 0;
    DocumentContainer parent = (DocumentContainer) getParent();
    PresentationExporter exporter = parent.getRenderer();
    parent.setNextSlide(this);

    if (m_timing != null) {
      slideId = m_timing.getAdvanceTime(); 
      effectType = m_timing.getTransitionEffect();
      advanceTime = m_timing.getDurationMillis();
      sound = m_timing.isBit0Set() == true;
      effectDirection = m_timing.hasDirectionalEffect() ? 1 : 0;
      sound_id = m_timing.getSoundRef();

      // A positive sound reference counts as having sound even when bit 8 is clear.
      hasSound = m_timing.isBit8Set() || sound_id > 0;

      isAdvanceOnClick = m_timing.isAdvanceAfterTime();
    }
    boolean proceed = exporter.addSlideFull(isMaster, isUseMasterStyle, isUseMasterFooter,
        masterId, slideId, effectType, advanceTime,
        effectDirection == 1, sound,
        hasSound, buildIds, isAdvanceOnClick, this.getSlideRefId());

    if(proceed) {
      // The sound reference is turned into a table handle through the embedding entries; the
      // result is -1 when the reference was not registered.
      if (sound_id > 0) {
        exporter.beginSlideItem(parent.getEmbeddedObjects().findIdByRefUnsaved(sound_id));
      }

      // Notes are refreshed for masters, for slides that do not use the master footer, and for
      // slides that use the master footer but not its scheme.
      if(m_notes != null
          && (isMaster || !isUseMasterFooter || isUseMasterFooter && !isUseMasterScheme)) {
        m_notes.refresh();
      }

      DrawingRecord rf = null;
      HeadersFootersContainer ef = null;

      // When there are several, only the last DrawingRecord and the last HeadersFootersContainer
      // child are kept.
      int size = childList.size();
      for(int i = 0; i < size; i++) {
        Object obj = childList.get(i);
        if(obj instanceof DrawingRecord) {
          rf = (DrawingRecord)obj;
        } else if(obj instanceof HeadersFootersContainer) {
          ef = (HeadersFootersContainer)obj;
        }
      }

      if(!isMaster()) {
        // decides whether the hidden state has to be passed on
        boolean setHidden;
        if (!isUseMasterStyle) {
          setHidden = false;
        } else if (isHiddenSlide()) {
          // With the master style and a hidden layout, the hidden state is passed on unless
          // omitTitlePlaceholderKey is set to true.
          Boolean show = (Boolean) getProperty(PresentationExporter.omitTitlePlaceholderKey);
          setHidden = !(show != null && show.booleanValue());
        } else {
          setHidden = true;
        }

        if (setHidden) {
          // The slide's own headers container receives the hidden state; otherwise the parent's
          // loader gets an override, and with neither nothing is set.
          HeadersFootersContainer loader = parent.getLoader();
          if (ef != null) {
            ef.setHidden(isHiddenSlide());
          } else if (loader != null) {
            loader.setHiddenOverride(isHiddenSlide());
          }
        }
      }

      // The last DrawingRecord child is written before any other child; header children are skipped
      // later.
      if(rf != null) {
        rf.write();
      }

      if(!isMaster()) {
        Enumeration e;
        // Hidden slides refresh the parent's containers in shapeLengthKeys order and other slides
        // in shapeOrdinalKeys order.
        if (isHiddenSlide()) {
          e = parent.shapeLengthKeys();
        } else {
          e = parent.shapeOrdinalKeys();
        }

        if (e != null) {
          while (e.hasMoreElements()) {
            ((ShapeContainer) e.nextElement()).refresh();
          }
        }

      }

      if (isMaster) {
      }
      // Every DrawingRecord is skipped here, not only the one written above, and so is every
      // HeadersFootersContainer.
      for(int i = 0; i < size; i++) {
        Object obj = childList.get(i);
        if(!(obj instanceof DrawingRecord|| obj instanceof HeadersFootersContainer)) {
          ((RecordNode)obj).write();
        }
      }
      String bulletText = formatBulletText();
      if (bulletText != null) {
        // Sorted items are keyed by the 1-based slide number.
        exporter.addSortedItem(getSlideIndex() + 1, bulletText);
      }
      String titleLine = formatTitleLine();
      if (titleLine != null) {
        exporter.addLine(titleLine);
      }

      // Masters keep slideIndex -1, so only normal slides update the parent's running count.
      if(this.getSlideIndex() >= 0) {
        parent.updateRunning(this.getSlideIndex() + 1);
      }
    }
  }

  @Override
  public final void dump() {
    System.out.println("instance " + getInstance());
    System.out.println("Slide Number " + getSlideIndex());
    System.out.println("-m_isMaster: " + isMaster);
    System.out.println("-m_masterId: " + masterId);
    System.out.println("-m_useMasterScheme: " + isUseMasterScheme);
    System.out.println("slideID: " + getSlideRefId());
  }


  /**
   * Masters get the next 0-based master index and other slides the next 0-based slide index, both
   * taken from the parent's counters after incrementing.
   */
  final void updateLastIndex() {

    if(isMaster()) {
    	
    	masterIndex = ((DocumentContainer) parent).incrementIterationCount() - 1;
    } else {
    	slideIndex = ((DocumentContainer) parent).incrementSlideCounter() - 1;
    }
  }

  public final void setNotesContainer(NotesContainer data) {
    this.notesContainer = data;
  }

  public final NotesContainer getNotesContainer() {
    return this.notesContainer;
  }

  /**
   * Uses the text of the first default-type element for this slide index; falls back to the
   * masterSlide container's text when none is found or the index is unset.
   */
  public String getTitle() {

    String title = null;
    if (slideIndex >= 0) {
      TextElement[] info =
        ((DocumentContainer) this.getParent()).getTextElementArray(getSlideIndex());
      if (info != null) {
        for (int i = 0; i < info.length; i++) {
          if (info[i] != null) {
            if (info[i].isDefaultType()) {
              title = info[i].getText();
              break;
            }
          }
        }
      }
    }

    if (title == null && (masterSlide != null)) {
      String masterTitle = masterSlide.getText();
      title = masterTitle;
    } 
    return title;
  }

  final void setBuildIds(int[] slide_id) {
    buildIds = slide_id;
  }

  public final void putStyle(Integer id, EffectSettings style) {
    styles.put(id, style);
  }

  public final EffectSettings getStyle(Integer id) {
    Object style = styles.get(id);
    return style instanceof EffectSettings ? (EffectSettings) style : null;
  }

  // collects the paragraphs of a non-master slide and keeps them sorted
  @Override
  public void sort(ArrayList p) {

    if (isMaster())
      return;

    // Paragraphs build up across calls and the whole list is re-sorted each time, so calling again
    // with the same items adds them twice.
    if (this.paragraphs == null) {
      this.paragraphs = new ArrayList();
    }

    int size = p.size();

    for (int i = 0; i < size; i++) {
      paragraphs.add(p.get(i));
    }

    QuickSort.sort(paragraphs, 0, paragraphs.size() - 1, true);

  }

  /**
   * Joins non-empty paragraph texts with newlines after a tag holding the 1-based slide number;
   * for example index 0 with texts A and B gives <i4b1>A, a newline, B, then CRLF. When no text is
   * non-empty the result is just CRLF, not null.
   */
  public final String formatBulletText() {

    if( this.paragraphs == null) return null;
	 
	  StringBuffer sb = new StringBuffer();
	 
	  int size = this.paragraphs.size();
	 
	  for (int i = 0; i < size; i++) {
	    BulletText text = (BulletText) this.paragraphs.get(i);
	    if (text != null && !text.getText().equals("")) {
	      if(sb.length() == 0) {
		      sb.append("<i4b" + (this.getSlideIndex() + 1) + ">");
	      } else {
	        sb.append("\n");
	      }
	      sb.append( text.getText());
	    }
	  }
	  //append the new line char
	  sb.append("\r\n");
    	   
	  return sb.toString();
	}

  /**
   * Returns null for a missing or empty title; otherwise index 2 with title Intro gives "3 Intro"
   * followed by CRLF.
   */
  public final String formatTitleLine() {

    String title =  this.getTitle();

    if (title == null) return null;
    if (title.equals("")) return null;

    StringBuffer sb = new StringBuffer();

    // add the line number
    sb.append(((this.getSlideIndex() + 1) + " "));

    //append the title
    sb.append(title);

    // append the new line char
    sb.append("\r\n");

    return sb.toString();
  }

  /**
   * Fills a full-size array with the non-empty texts, then copies only the filled part so the
   * result has no null slots.
   */
  public String[] getBulletTexts() {

    if (this.paragraphs == null)
      return null;

    String[] results = new String[this.paragraphs.size()];
    int actual = 0;

    int size = results.length;

    BulletText text;
    for (int i = 0; i < size; i++) {
      text = (BulletText) paragraphs.get(i);
      if (text != null) {
        String str = text.getText();
        if (!text.getText().equals("")) {
          results[actual++] = str;
        }
      }
    }

    final String[] realResults = new String[actual];

    System.arraycopy(results, 0, realResults, 0, actual);

    return realResults;
  }
}
