package com.melrolin.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.log4j.Logger;

import com.melrolin.misc.SlideWriter;

public class StyledTextLayout
{
  private static final Logger LOG = Logger.getLogger(StyledTextLayout.class);

  private static final double RIGHT_ANGLE = Math.toRadians(90.0f);

  // Paragraph alignment that spreads every character across the line
  private static final int ALIGN_JUSTIFIED_HORIZONTAL = 4;

  private StyledDocument document = null;
  private List units = null;

  private float width = 0;
  private float height = 0;

  private float marginLeft = 0;
  private float marginRight = 0;
  private float marginTop = 0;
  private float marginBottom = 0;
  private int justifiedLayout = 0;
  private String delimiters = "";
  private String breakChars = "’";
  
  // rotation angle (radians) about the origin
  private double centerX = 0;

  private Point2D.Float origin = new Point2D.Float();

  private boolean wrapping = true;

  private Color background = null;

  private boolean dirty = true;
  private boolean advanceMode = false;
  private Map fontCache = null;
  
  private boolean widthsReady = false;
  private List spacings = null;
  
  // Upper bound on line-building passes before giving up on a line
  private static int MAX_ITERATIONS = 1000;

  /**
   * Constructor
   */
  public StyledTextLayout()
  {
    reset();
  }

  /**
   * Constructor
   * @param advanceMode - lay text out in advance mode
   * @param slideWriter - not used
   */
  public StyledTextLayout(boolean advanceMode, SlideWriter slideWriter)
  {
    this.advanceMode = advanceMode;
    reset();
  }
  
  private PositionedLayout unitAt(int pos)
  {
    PositionedLayout unit = null;
    for (Iterator i = units.iterator(); i.hasNext(); )
    {
      unit = (PositionedLayout) i.next();
      if ((unit.offset <= pos) && 
        (pos < unit.offset + unit.layout.getCharacterCount()))
        return unit;
    }
    return null;
  }

  private PositionedLayout previousUnit(int pos)
  {
    PositionedLayout u = null;
    PositionedLayout s = unitAt(pos);
    for (int i = pos; i >= 0; i--)
    {
      u = unitAt(i);
      if ((u != null) && (s != null) && (s.offset != u.offset))
        return u;
    }
    return null;
  }

  private void reset()
  {
    dirty = true;
    widthsReady = false;
    if (units != null)
      units.clear();
  }

  private void ensureLayout()
  {
    if (isDirty())
      layoutText();
  }

  private boolean isDirty()
  {
    return dirty;
  }

  private AffineTransform rotation()
  {
    AffineTransform t = null;
    t = AffineTransform.getRotateInstance(getRotation(), 
      getOrigin().getX(), getOrigin().getY());
    return t;
  }

  public final Point2D getCharLocation(int i)
  {
    AffineTransform xform = rotation();
    return xform.transform(locate(i), null);
  }
  
  private void justifySpaces()
  {
      spacings = new ArrayList();
      for (int i = 0; i < units.size(); i++)
      {
          PositionedLayout u = (PositionedLayout)units.get(i);
          PositionedLayout next = null;
          int rangeCount = 1;
          int startChar = u.offset;
          int endChar = u.layout.getCharacterCount();
          int spaceCount = 0;
          
          if(units.size() > i+1)
            next = (PositionedLayout)units.get(i+1);

          //Compute range of one or more units on the same line
          if (next != null)
          {
            while ((u.location.getY() == next.location.getY()) && units.size() > i + 1)
            {
              endChar += (next.offset - endChar - startChar) + next.layout.getCharacterCount();
              rangeCount++;
              i++;
              if(units.size() > i + 1)
                  next = (PositionedLayout)units.get(i+1); 
            }
          }
          //count number of spaces
          char checkChar = '\n';
          try
          {
            char [] cArray = document.getText(startChar, 
              endChar).toCharArray();
            checkChar = document.getText(
              startChar + endChar - 1, 1).toCharArray()[0];
            if(checkChar != '\n')
            {
              for(int k=0; k<endChar; k++)
                if(cArray[k] == ' ')
                  spaceCount++;
            }
          }
          catch (BadLocationException b)
          {b.printStackTrace();}

          float lineWidth = (float)widthOf(u.offset, endChar + u.offset);
          float remainingSpace = width + (float)u.location.getX() - marginLeft - marginRight - lineWidth;
          float add = 0;
          if(spaceCount != 0)
            add = remainingSpace / spaceCount;

          for(int j = 0; j<rangeCount; j++)
            spacings.add(new Float(add));           
      }      
      widthsReady = true;
  }
  
  private void justifyChars()
  {
      spacings = new ArrayList();
      for(int i=0; i<units.size(); i++)
      {
          PositionedLayout u = (PositionedLayout)units.get(i);
          
          PositionedLayout next = null;
          int rangeCount = 1;
          int endChar = u.layout.getCharacterCount();
          if(units.size() > i+1)
            next = (PositionedLayout)units.get(i+1);

          if(next != null)
          {
            while ((u.location.getY() == next.location.getY()) && units.size() > i + 1)
            {
              endChar += next.layout.getCharacterCount();
              rangeCount++;
              i++;
              if(units.size() > i + 1)
                  next = (PositionedLayout)units.get(i+1); 
            }
          }
          float lineWidth = (float)widthOf(u.offset, endChar + u.offset);
          float remainingSpace = width + (float)u.location.getX() - marginLeft - marginRight - lineWidth;
          float add = remainingSpace;
          if(endChar > 2) add /= endChar-2;
          for(int j = 0; j<rangeCount; j++)
            spacings.add(new Float(add));          
      }      
      widthsReady = true;
  }
  
  // Number of characters in earlier units on the same line as pos, minus one
  private int countCharsOnLine(int pos)
  {
      int numCharsOnLine = 0;
      PositionedLayout u = unitAt(pos);
      PositionedLayout next = null;
      for(int i = pos; i>=0; i--)
      {
          next = previousUnit(i);
          if(next == null)
            break;
          
          if(u.location.getY() == next.location.getY())
          {
              numCharsOnLine += next.layout.getCharacterCount();
              if(i == pos && i - numCharsOnLine >= u.offset)
                i = u.offset - 1;
              else
                i = i - (next.layout.getCharacterCount() - 1);
          }
          else if(u.location.getY() != next.location.getY())
            break;
      }
      numCharsOnLine--;
      return numCharsOnLine;
  }

  // Number of spaces in earlier units on the same line as pos
  private int countSpacesOnLine(int pos)
  {
      int numSpacesOnLine = 0;
      PositionedLayout u = unitAt(pos);
      PositionedLayout next = null;
      for(int i = pos; i>=0; i--)
      {
          next = previousUnit(i);
          if(next == null)
            break;
          
          if(u.location.getY() == next.location.getY())
          {
              //Count the number of spaces on the particular unit
              try
              {
                int startChar = next.offset;
                int endChar = next.layout.getCharacterCount();
                char [] cArray = document.getText(startChar, 
                  endChar).toCharArray();
                char checkChar = document.getText(startChar + endChar, 1).toCharArray()[0];
                if(!CharClass.isLineBreak(checkChar))
                {
                  for(int k=0; k<endChar; k++)
                    if(cArray[k] == ' ')
                      numSpacesOnLine++;            
                }
              }
              catch (BadLocationException b)
              {b.printStackTrace();}
              if(i == pos && i - numSpacesOnLine >= u.offset)
                i = u.offset - 1;
              else
                i = i - (next.layout.getCharacterCount() - 1);
          }
          else if(u.location.getY() != next.location.getY())
            break;
      }

      return numSpacesOnLine;
  }
  
  private Point2D locate(int pos)
  {
    Point2D pt2D = null;
    PositionedLayout start = null;

    ensureLayout();
    start = unitAt(pos);
    if (start != null)
    {
      int i = pos - start.offset;
      Font f = getFontAt(pos);
      String s = null;
      PositionedLayout t = null;
      float x = 0,
        y = 0;

      if (pos != 0)
        t = previousUnit(pos);
      try
      {
        s = document.getText(pos, 1);
      }
      catch (BadLocationException b)
      {
      }
      
      double extraSpacesTabs = 0.0f;
      
      final int paraAlign = StyleConstants.getAlignment(document.getParagraphElement(pos).getAttributes());
      
      if(paraAlign == StyleConstants.ALIGN_JUSTIFIED && !widthsReady)
        justifySpaces();
      else if(paraAlign == ALIGN_JUSTIFIED_HORIZONTAL && !widthsReady)
        justifyChars();
      
      //If we need to justify, adjust the position of the text at this index by the appropriate
      //spacing amount
      if(pos != 0 && t != null && t.location.getY() == start.location.getY() && widthsReady)
      {
          if(paraAlign == StyleConstants.ALIGN_JUSTIFIED)
            extraSpacesTabs = spacingAt(pos) * countSpacesOnLine(pos);
          else if(paraAlign == ALIGN_JUSTIFIED_HORIZONTAL)
            extraSpacesTabs = spacingAt(pos) * countCharsOnLine(pos);
      }       
      x = (float) (start.location.getX() + extraSpacesTabs + 
        widthOf(start.offset, start.offset + i));
      y = (float) start.location.getY();
    
      if (s != null && s.length() != 0)
      {
        FontRenderContext frc = CharMapper.contextFor(f, s);
        GlyphVector v = f.createGlyphVector(frc, s);

        if (advanceMode && !CharClass.isSideways(s.charAt(0)))
        {
          GlyphVector square = f.createGlyphVector(frc, "\u25A0");
          float baseline = y + f.getLineMetrics("a", frc).getDescent();
          if(CharClass.isSmallKana(s.charAt(0)))
          {
              GlyphVector charRef = f.createGlyphVector(frc, "\u3049");
              y = (float) ((float) (baseline + charRef.
                getLogicalBounds().getMaxX()) -       
                square.getLogicalBounds().getMaxX());              
          }
          else
          {
              y = (float) ((float) (baseline + v.getLogicalBounds().getCenterX()) -
                square.getLogicalBounds().getCenterX());
          }
        }
        else
        {
          Shape outline = v.getOutline();

          if (f instanceof FallbackFont)
            outline = ((FallbackFont)f).outline(outline, f.getSize());
          if (outline != null)
            x += outline.getBounds2D().getX();
        }
      }
      pt2D = new Point2D.Double(x, y);
    }
    else
      pt2D = new Point(0, 0);

    return pt2D;
  }  
  
  private double widthOf(int begin, int end)
  {
  		final int paraAlign = StyleConstants.getAlignment(document.getParagraphElement(begin).getAttributes());
        double w = 0;
        for(int i = begin; i < end; i++)
        {
            float widthExtra = 0.0f;
            String s = null;
            try
            {
              s = document.getText(i, 1);
            }
            catch (BadLocationException b)
            {b.printStackTrace();}

            if(spacings != null && widthsReady && 
              ((s.toCharArray()[0] == ' ' && paraAlign == StyleConstants.ALIGN_JUSTIFIED)
              || paraAlign == ALIGN_JUSTIFIED_HORIZONTAL))
              widthExtra = spacingAt(i);
            w += advanceWidth(i) + widthExtra;
        }
        return w;
  }  
  
  private double advanceWidth(int pos)
  {
    Font f = getFontAt(pos);
    double advance = 0;
    
    String s = null;
    try
    {
      s = document.getText(pos, 1);
    }
    catch (BadLocationException b)
    {
    }     
    
    if (s != null && s.length() != 0 && !CharClass.isLineBreak(s.charAt(0)))
    {
      FontRenderContext frc = CharMapper.contextFor(f, s);
      if (!advanceMode || CharClass.isSideways(s.charAt(0)))
      {
        GlyphVector v = f.createGlyphVector(frc, s);
        GlyphMetrics gm = v.getGlyphMetrics(0);
        advance = gm.getAdvance();
      }
      else
      {
        LineMetrics metrics = f.getLineMetrics(s, frc);
        
        if (CharClass.isTallGlyph(s.charAt(0)))
        {
          GlyphVector square = f.createGlyphVector(frc, s);
          advance = metrics.getDescent();
          advance += square.getVisualBounds().getHeight();
        }
        else
        {
            advance = (double) metrics.getAscent() + metrics.getDescent();
        }
      }
    }
    return advance;
  }
  
  private float spacingAt(int pos)
  {
      int i = 0;
      for (Iterator ui = units.iterator(); ui.hasNext(); )
      {
        PositionedLayout unit = (PositionedLayout) ui.next();
        if ((unit.offset <= pos) && 
          (pos < unit.offset + unit.layout.getCharacterCount()))
          break;
        i++;
      }
      return ((Float)spacings.get(i)).floatValue();
  }

  public final void setDocument(StyledDocument doc)
  {
    if (doc == null)
      throw new NullPointerException("Document is null");
    if (doc != this.document)
    {
      this.document = doc;
      fontCache = null;
      reset();
    }
  }

  private List findBreakPositions(AttributedCharacterIterator aci)
  {
    List positions = new ArrayList();
    char prev = aci.current();
    char curr = aci.next();
    for (int i = 0; i < aci.getEndIndex() + 1; i++)
    {
      boolean isDelim = isDelimiter(prev);
      boolean isBreak = isBreakChar(curr);
      boolean isApos = isApostrophe(prev);
      boolean nextNotWord = CharClass.isWhitespace(curr);
      boolean nextNotLine = CharClass.isLineBreak(curr);
      boolean breakOnWord = isSpaceLike(curr);

      if (isDelim || isBreak || 
        (isApos && !nextNotWord && !nextNotLine && breakOnWord))
      {
        int pos = aci.getIndex();
        Integer brk = new Integer(pos);
        positions.add(brk);
      }
      prev = curr;
      curr = aci.next();
    }
    return positions; 
  }

  private void layoutText()
  {
    if (document == null) // Need document
      return;
    
    if (units != null)
      units.clear();
    else
      units = new ArrayList();

    boolean done = false;
    int pstart = 0;
    double y = 0;
    int docLen = document.getLength();
    int totalLen = 0;
    int paraCount = 0;
    Map foregroundMap = null;
    List paraTransforms = null;
    boolean i18n = false;
    Boolean b = (Boolean)document.getProperty("i18n");
    if(b != null)
      i18n = b.booleanValue();
    ArrayList paragraphHeights = new ArrayList();
    
    foregroundMap = ((StyledTextDocument) document).getForegroundMap();

    while (!done)
    {
      Element para = document.getParagraphElement(pstart);
      totalLen += (para.getEndOffset() - para.getStartOffset());
      
      if (para != null)
      {
        pstart = para.getEndOffset();
        if(pstart >= document.getLength())
          done = true;
          
        List paraUnits = new LinkedList();

        if(foregroundMap != null)
        {
            paraCount++;
            paraTransforms = (List) foregroundMap.get(Integer.toString(paraCount));
        }
          
        final float paraHeight =
          layoutParagraph(para, paraUnits, paraTransforms, paragraphHeights);
        PositionedLayout u = null;

        for (Iterator ui = paraUnits.iterator(); ui.hasNext(); )
        {
          u = (PositionedLayout) ui.next();
          u.translate(0, y);
        }

        y += paraHeight;
        units.addAll(paraUnits);
      }
      else
        done = true;
    }

    dirty = false;
    Rectangle2D textBnds = getTextBounds((totalLen > docLen) && i18n);
    Rectangle2D bnds = getBoundsRect();
    
    int offsetBegin = 0;
    int offsetEnd = 0;
    Integer [] pargHtsHex = (Integer [])paragraphHeights.toArray(
     new Integer[paragraphHeights.size()]);
    for(int i=0; i<pargHtsHex.length; i++)
    {
      if(pargHtsHex[i].intValue() != -1)
        offsetBegin += pargHtsHex[i].intValue();
      else
        break;
    }
  
    for(int i=pargHtsHex.length-1; i>=0; i--)
    {
      if(pargHtsHex[i].intValue() != -1)
        offsetEnd += pargHtsHex[i].intValue();
      else
        break;
    }

    double xdelta,
      ydelta;

    if (textBnds != null && bnds != null)
    {
      switch (getJustification())
      {
        // vertically centred
        case 1:
        case 7:
          xdelta = 0;
          ydelta = bnds.getCenterY() - textBnds.getCenterY() + 
            (offsetBegin - offsetEnd)/2;
          break;

        // bottom
        case 2:
          xdelta = 0;
          ydelta = bnds.getMaxY() - textBnds.getMaxY() - offsetEnd;
          break;

        // top, horizontally centred
        case 3:
        case 8:
          xdelta = bnds.getCenterX() - textBnds.getCenterX();
          ydelta = bnds.getY() + offsetBegin;
          break;

        // centred both ways
        case 4:
          xdelta = bnds.getCenterX() - textBnds.getCenterX();
          ydelta = bnds.getCenterY() - textBnds.getCenterY()
          + (offsetBegin - offsetEnd)/2;
          break;

        // bottom, horizontally centred
        case 5:
        case 9:
          xdelta = bnds.getCenterX() - textBnds.getCenterX();
          ydelta = bnds.getMaxY() - textBnds.getMaxY() - offsetEnd;
          break;

        default:
          xdelta = 0;
          ydelta = bnds.getY() + offsetBegin;
      }

      translateAll(xdelta, ydelta); 
    }
  } 

  public final float getHeight()
  {
    return height;
  }

  public final float getWidth()
  {
    return width;
  }

  public final void setMargins(float top, float left, 
    float bottom, float right)
  {
    if ((marginTop != top) || 
      (marginLeft != left) || 
      (marginBottom != bottom) || 
      (marginRight != right))
    {
      marginTop = top;
      marginLeft = left;
      marginBottom = bottom;
      marginRight = right;
      reset();
    }
  }

  public final void setSize(float width, float height)
  {
    if ((this.width != width) || (this.height != height))
    {
      this.width = width;
      this.height = height;
      reset();
    }
  }
  
  public final void setDelimiters(String breaks, String ddelimiters)
  {
    breakChars = "’";
    delimiters = "";
    if (breaks != null)
      breakChars += breaks;
    if (ddelimiters != null)
      delimiters += ddelimiters;
  }

  public final float getMarginBottom()
  {
    return marginBottom;
  }

  public final float getMarginLeft()
  {
    return marginLeft;
  }

  public final float getMarginRight()
  {
    return marginRight;
  }

  public final float getMarginTop()
  {
    return marginTop;
  }

  public final boolean isWrapping()
  {
    return wrapping;
  }

  public final void setWrapping(boolean flag)
  {
    if (flag != wrapping)
    {
      wrapping = flag;
      reset();
    }
  }

  public final Point2D getOrigin()
  {
    return origin;
  }

  public final double getRotation()
  {
    return centerX;
  }

  public final void setOrigin(float x, float y)
  {
    Point2D.Float p = new Point2D.Float(x, y);
    if (!p.equals(origin))
    {
      origin = p;
      reset();
    }
  }

  public final void setCenterX(double nctr)
  {
    if (nctr != centerX)
    {
      centerX = nctr;
      reset();
    }
  }

  private boolean isDelimiter(char c)
  { 
    return ((delimiters != null) ? 
      delimiters.indexOf(c) >= 0 : false);
  }
  
  private boolean isApostrophe(char c)
  {
    String aposes = "'’";
    return ((delimiters != null) ?
      aposes.indexOf(c) >= 0 : false);
  }
  
  private boolean isBreakChar(char c)
  {
    return ((breakChars != null) ?
      breakChars.indexOf(c) >= 0 : false);
  }

  private LineBox measureMetrics(final int pstart, final int len)
  {
    LineBox tm = new LineBox();
    int pos = pstart;
    while (pos < pstart + len)
    {
      final AttributeSet attr = 
        document.getCharacterElement(pos).getAttributes();

      if (!TextAttributes.isHidden(attr))
      {
        String s = null;
        Font f = TextAttributes.getFont(attr);
        try
        {
          s = document.getText(pos, 1);
        }
        catch (BadLocationException b)
        {
        }
        if ((s != null) && (s.length() != 0) && 
          ((pos == pstart) || 
            ((s.charAt(0) != '\n') && (s.charAt(0) != '\r'))))
        {
          if (f != null)
          {  
            tm.height = Math.max(tm.height, f.getSize());
          }
          else 
          {
            final Object fontSize = attr.getAttribute(StyleConstants.FontSize);
            if (fontSize != null)
            { 
              tm.height = Math.max(tm.height, StyleConstants.getFontSize(attr));
            }
          }
        }
      }
      pos++;
    }
    // Without a baseline, derive it from the line height.
    if (tm.baseline == 0)
      tm.baseline = (float) (tm.height / 1.2);
    return tm;
  }

  private static boolean notInList(int index, List list)
  {
    boolean valid = true;
    int foundIndex = Collections.binarySearch(list, new Integer(index));
    if(foundIndex >= 0 )
      valid = false;
    return valid;
  }
  
  private int findBreakIndex(Element paragraph, int start)
  {
    int breakIndex = -1;
    
    try
    {
      String textParagraph = document.getText(paragraph.getStartOffset() + start, 
        paragraph.getEndOffset() - paragraph.getStartOffset() - start);;
      for(int i=0; i<textParagraph.length(); i++)
      {
        if(isSpaceLike(textParagraph.charAt(i)))
        {
            breakIndex = i + start;
            break;
        }
      }
    }
    catch (BadLocationException e)
    {}
    return breakIndex;
  }
  
  protected static final boolean isSpaceLike(final char c)
  {
    return ( isTab(c)  || isSoftBreak(c) );
  }
  
  private static boolean isTab(char c)
  {
      return c=='\t';
  }
    
  public static final boolean isSoftBreak(char c) {
       return (c == '\uE009');
  }

  private static TabStop findTabStop(TabSet tabs, 
    float currentPixel, boolean softBreak)
  {
    TabStop tabStop = null;
    if (tabs == null)
      return null;
    int i = 0;
    if(softBreak)
    {
        for (i = 0; i < tabs.getTabCount(); i++)
        {
          TabStop foundTab = tabs.getTab(i);
          if(foundTab instanceof FlaggedTabStop && 
            ((FlaggedTabStop) foundTab).isFlag())
          {
            tabStop = foundTab;
            break;
          }
          else
            tabStop = null;       
      }
    }
    if(tabStop == null)
      tabStop = tabs.getTabAfter(currentPixel);
    return tabStop;
  }

  private float layoutParagraph(Element para, List out, 
    List transforms, ArrayList paragraphs)
  {
    AttributedString as = StyledTextDocument.getAttributedText(para);

    if (as == null)
      return 0;

    String sFromAs = null;
    int[] paraTransformEnds = null;
    AttributeSet attr = null;
    
    try
    {
      int paraLen = (para.getEndOffset() - para.getStartOffset());
      sFromAs = document.getText(para.getStartOffset(), paraLen);

      if (transforms != null)
      {
        // end offset in the paragraph text of each transform's string
        String transformStr = null;
        int paraTransformEndOffset = 0;
        paraTransformEnds = new int[transforms.size()];
        for (int i = 0; i < paraTransformEnds.length; i++)
        {
          transformStr = (String)transforms.get(i);
          String searchStr = transformStr;
          if((transformStr.charAt(transformStr.length() - 1)) == '\r')
          {
            if(transformStr.length() != 1)
              searchStr = transformStr.substring(0, transformStr.length() - 1);
            else
            {
              final int newLineOffset = sFromAs.indexOf('\n', paraTransformEndOffset);
              final int carReturnOffset = sFromAs.indexOf('\r', paraTransformEndOffset);
              if(newLineOffset != -1 && (carReturnOffset == -1 || newLineOffset < carReturnOffset))
                searchStr = "\n";
            }
          }
          final int transformEndOffset = sFromAs.indexOf(searchStr,
            paraTransformEndOffset);
          if(transformEndOffset == -1)
            paraTransformEndOffset += transformStr.length();
          else
            paraTransformEndOffset = transformEndOffset + transformStr.length();
          paraTransformEnds[i] = paraTransformEndOffset;
        }
        //check Last char -'\n' and transform value -'\n' 
        if(sFromAs.charAt(sFromAs.length()-1) == '\n' && transformStr.charAt(transformStr.length()-1) != '\n' && transformStr.charAt(transformStr.length()-1) != '\r' && paraTransformEnds[paraTransformEnds.length - 1] != -1)
        {
          paraTransformEnds[paraTransformEnds.length - 1] += 1;
        }
      }

    }
    catch(BadLocationException e)
    {
      return 0;
    }

    List breaks = findBreakPositions(as.getIterator());

    attr = para.getAttributes();

    float indent = StyleConstants.getFirstLineIndent(attr);

    int lineSpaceOptions =
      TextAttributes.getLineSpacingType(attr);
    int effectiveJustification = StyleConstants.getAlignment(attr);
    float width = (getWidth() - getMarginRight());
    float leftEdge = getMarginLeft()+ StyleConstants.getLeftIndent(attr);
    TabSet tabs = StyleConstants.getTabSet(attr);
    if(tabs == null)
        tabs = new TabSet(new TabStop[] {});

    AttributedCharacterIterator iter = as.getIterator();
    FontRenderContext frc = 
      CharMapper.contextFor(getFontAt(para.getStartOffset()), null);

    LineBreakMeasurer m = new LineBreakMeasurer(iter, 
      new WordBreakIterator(), frc);
    TextMeasurer textMeas = new TextMeasurer(iter, frc);
    BreakIterator wordBreakIterator = BreakIterator.getWordInstance();
    wordBreakIterator.setText(iter);
    
    List layouts = new LinkedList();
    ArrayList paraTabstops = new ArrayList();
    boolean useIndent = true;
    int lastWordBreak = 0;
    int sameBreakCount = 0;
    
    float deltaY = 0;
    
    //Reset the line metrics
    LineBox metrics = new LineBox();
    
    int lastStart = 0;
    int paragraphIndex = 0;
    
    while (m.getPosition() < iter.getEndIndex())
    {
      float x = leftEdge;
      
      // Add first line indent.
      if (m.getPosition() == 0 && TextAttributes.isBulletIndent(document.getCharacterElement(
        para.getStartOffset() + m.getPosition()).getAttributes()))
        x += indent;

      float keepLeft = x;
      int alignment = 0;
      
      List line = new LinkedList();
      List xList = new LinkedList();
      List posList = new LinkedList();
      int leftPos = m.getPosition();
      
      // set once the line holds text; later breaks must fall after a word
      boolean requireNextWord = false;
      boolean lineComplete = false;
      
      float tabAddissionalSpace = 0.01f;
      while (isSpaceLike(sFromAs.charAt(m.getPosition())))
      {
          TabStop tab = findTabStop(tabs, x - getMarginLeft()+ tabAddissionalSpace, 
              isSoftBreak(sFromAs.charAt(m.getPosition())));
          if(tab != null)
          {
              keepLeft = x;
              if(tab.getPosition() + getMarginLeft() > x)
              {
                  x = tab.getPosition() + getMarginLeft();
                  tabAddissionalSpace = 0.1f;
              }
              alignment = tab.getAlignment();
          }
          m.setPosition(m.getPosition() + 1);
      }
      
      int iterations = 0;
      while (!lineComplete && iterations < MAX_ITERATIONS)
      {
        iterations++;
        int spaceBreakIndex = findBreakIndex(para, m.getPosition());
        float wrappingWidth = Float.MAX_VALUE;
        if (isWrapping())
        {
          if (alignment == TabStop.ALIGN_RIGHT)
          {
            wrappingWidth = (width - keepLeft + 2);
            if(wrappingWidth < 0 && !requireNextWord)
              wrappingWidth = 0;
          }
          else if(alignment == TabStop.ALIGN_CENTER)
          {
            wrappingWidth = (width - keepLeft + 2);
            if(wrappingWidth < 0 && !requireNextWord)
              wrappingWidth = 0;        
          }
          else if(alignment == TabStop.ALIGN_DECIMAL)
          {
            wrappingWidth = (width - keepLeft + 2);
            if(wrappingWidth < 0 && !requireNextWord)
              wrappingWidth = 0;
          }
          else
          {
            wrappingWidth = (width - x + 2);
            if(wrappingWidth < 0 && !requireNextWord)
              wrappingWidth = 0;
          }
        }
        
        int softBreakIndex = sFromAs.indexOf('\r', m.getPosition());
        
        int lineFeedBreakIndex = sFromAs.indexOf('\u000B', m.getPosition() );
        if( lineFeedBreakIndex != -1
            && (lineFeedBreakIndex < softBreakIndex || softBreakIndex == -1) )
                softBreakIndex = lineFeedBreakIndex;
        if(softBreakIndex == -1)
            softBreakIndex = Integer.MAX_VALUE;
        int testBreak = 0;
        if(softBreakIndex == m.getPosition())
            testBreak = m.getPosition();
        else if(spaceBreakIndex >= 0)
            testBreak = m.nextOffset(wrappingWidth, Math.min(softBreakIndex, spaceBreakIndex), requireNextWord );
        else
            testBreak = m.nextOffset(wrappingWidth, Math.min(softBreakIndex, Integer.MAX_VALUE), requireNextWord );

        // Break where the transform of this line ends
        if (!advanceMode && paraTransformEnds != null
            && (testBreak != spaceBreakIndex && testBreak != softBreakIndex
                || paragraphIndex < paraTransformEnds.length
                   && testBreak > paraTransformEnds[paragraphIndex])
            && testBreak != lastWordBreak && paragraphIndex < paraTransformEnds.length
            && testBreak != paraTransformEnds[paragraphIndex])
        {
            testBreak = paraTransformEnds[paragraphIndex];
        }
                
        if (advanceMode)
        {
          float widthOfLine = (float)widthOf(m.getPosition() + 
            para.getStartOffset(), testBreak + para.getStartOffset());
          if (widthOfLine > ((wrappingWidth) + 5))
          {
            widthOfLine = (float)widthOf(m.getPosition() + 
              para.getStartOffset(), testBreak + para.getStartOffset());
            lineComplete = true;
          }
        }
        if(testBreak == softBreakIndex)
            lineComplete = true;
        if(testBreak < sFromAs.length() && 
          CharClass.isLineBreak(sFromAs.charAt(testBreak)) && testBreak == m.getPosition())
        {
          testBreak++;
          m.setPosition(testBreak);
        }
        else if(testBreak < sFromAs.length() && 
          (CharClass.isLineBreak(sFromAs.charAt(testBreak)) ||
          CharClass.isWhitespace(sFromAs.charAt(testBreak)) && 
            !isSpaceLike(sFromAs.charAt(testBreak))))
          testBreak++;
        boolean flag = false;
        int lowIndex = 0;
        // Check if the last break point is the same.

        if(lastWordBreak != testBreak)
        {
          if(lastWordBreak < testBreak)
          {
            lastWordBreak = testBreak;
            sameBreakCount = 0;
          }
        }
        else
          sameBreakCount++;

        // Step back while the break falls on a listed break position
        if((testBreak != spaceBreakIndex) && testBreak < sFromAs.length() && 
          sameBreakCount < 20)  
        {

          while( ((!requireNextWord && ((testBreak - 1) > m.getPosition())) ||
            (requireNextWord && testBreak > m.getPosition()))
            && !notInList(testBreak, breaks) )
          {
            testBreak = m.nextOffset(wrappingWidth, testBreak - 1, requireNextWord);
            if(!wordBreakIterator.isBoundary(testBreak))
            {
              int precedingBreak = wordBreakIterator.preceding(testBreak);
              if(precedingBreak != m.getPosition())
                testBreak = precedingBreak;
            }
            if(lowIndex == 0)
              lowIndex = 1;
          }
        }
        else
            sameBreakCount = 0;
          
        if(testBreak == m.getPosition() && (!flag || testBreak != spaceBreakIndex))
        {
          int bs = m.getPosition() - 1;
          while(bs > 0 && sFromAs.charAt(bs) == ' ')
            bs--;
          
          if(bs > (lastStart - para.getStartOffset()) && 
            isSpaceLike(sFromAs.charAt(bs)))
            m.setPosition(bs);
          int lp = 0;
          lineComplete = true;
        }
        else
        {
          int lp = 0;
          if(wrappingWidth < 1 && testBreak < sFromAs.length())
          {
            testBreak += 1;
          }
          requireNextWord = true;
          int ceStartBegin = para.getElementIndex(para.getStartOffset() + 
            m.getPosition());
          int ceEndBegin = para.getElementIndex(para.getStartOffset() + 
            testBreak - 1);
          
          for (int j = ceStartBegin; j <= ceEndBegin; j++)
          {
            Element ceText = para.getElement(j);
            int annoStart = Math.max(
              m.getPosition(), 
              (ceText.getStartOffset() - para.getStartOffset()));
            int annoEnd = Math.min(testBreak, 
              (ceText.getEndOffset() - para.getStartOffset()));
            
            String s = null;
            try
            {
              s = document.getText(annoStart + para.getStartOffset(), 
                annoEnd - annoStart);
            }
            catch(Exception e)
            {
              s = null;
            }
            
            if (s != null && s.length() != 0)
            {
              if(s.length() < (annoEnd - annoStart))
                annoEnd = annoEnd - 1;
              
              lastStart = annoStart + para.getStartOffset();
              posList.add(new Integer(
                annoStart + para.getStartOffset()));      
              TextLayout tl = textMeas.getLayout(annoStart, annoEnd);
              line.add(tl);
              tl.getAdvance();
              final float xWidth = 
                (float)widthOf(annoStart + para.getStartOffset(),
                annoEnd + para.getStartOffset());
              
              switch(alignment)
              {
                case TabStop.ALIGN_RIGHT:
                  if(x - xWidth < keepLeft)
                    x = keepLeft;
                  else
                    x = x - xWidth;
                  break;
                case TabStop.ALIGN_DECIMAL:
                {
                  int pointPos = -1;
                  if(s.length() > 0 && Character.isDigit(s.charAt(0)))
                  {
                      for(int k = 0; pointPos == -1 && k<s.length();k++)
                      {
                          if(!Character.isDigit(s.charAt(k)) && s.charAt(k) != ',')
                          {
                              pointPos = k;
                          }
                      }
                  }
                  else
                  {
                      pointPos = s.indexOf('.');                          
                  }
                  if(pointPos != -1)
                  {
                      float aboveDotWidth = 
                          (float)widthOf(annoStart + para.getStartOffset(),
                          annoStart + para.getStartOffset() + pointPos);
                      if(x - aboveDotWidth < keepLeft)
                        x = keepLeft;
                      else
                        x = x - aboveDotWidth;
                      break;
                  }
                  if(x - xWidth < keepLeft)
                    x = keepLeft;
                  else
                    x = x - xWidth;
                  break;
                }
                case TabStop.ALIGN_CENTER:
                  if((x - xWidth/2.0) < keepLeft)
                    x = keepLeft;
                  else
                    x = x - (float)(xWidth/2.0);
                  break;
              }
              xList.add(new Float(x));
              x += xWidth;
              keepLeft = x;
            }
          }
          
          if(m.getPosition() < testBreak)
            m.setPosition(testBreak);
        }
        
        if (m.getPosition() == (para.getEndOffset() - para.getStartOffset()))
          lineComplete = true;
        else if(lineComplete)
        {}
        else if (m.getPosition() <= testBreak)
        {
          float wSpace = 0.0f;
          while (isSpaceLike(sFromAs.charAt(m.getPosition())))
          {
              TabStop tab = findTabStop(tabs, x - getMarginLeft()+ wSpace, 
                  isSoftBreak(sFromAs.charAt(m.getPosition())));
              if(tab != null)
              {
                  keepLeft = x;
                  if(tab.getPosition() + getMarginLeft() > x)
                  {
                      x = tab.getPosition() + getMarginLeft();
                      wSpace = 0.1f;
                  }
                  alignment = tab.getAlignment();
                  m.setPosition(m.getPosition() + 1);
              }
              else
              {
                  lineComplete = true;
                  break;
              }
          }
        }
        else
          lineComplete = true;
        if(lowIndex != 0)
          lineComplete = true;  
      }
      
      if (iterations >= MAX_ITERATIONS)
      {
        LOG.debug("WARNING!!! Failure to do text layout " +
          "due to an error: lineComplete is never set to be true.");
      }

      paragraphIndex++;

      switch (lineSpaceOptions)
      {
        // fixed line height: keep the previous metrics
        case 2:
          break;

        default:
          metrics = computeLineMetrics(para, 
            (para.getStartOffset() + leftPos), 
            (m.getPosition() - leftPos));
      }
      Iterator xi = null;
      Iterator intyi = null;
      Iterator poi = null;
      float amount = 0;

      if(line.size() != 0)
      {
        switch (effectiveJustification)
        {
          case StyleConstants.ALIGN_JUSTIFIED:
            amount = 0;
            for(int i = 0; i < line.size(); i++)
            {
              TextLayout tl = (TextLayout)line.get(i);
              line.set(i, tl.getJustifiedLayout(width - leftEdge + 2));
            }
            break;
          case StyleConstants.ALIGN_CENTER:
          {
            TextLayout tl = (TextLayout) line.get(line.size()-1);
            float xPos = ((Float) xList.get(0)).floatValue();
            int startCE = tl.getCharacterCount() + 
              ((Integer) posList.get(line.size()-1)).intValue();
            
            int startOfLine = ((Integer) posList.get(0)).intValue();
            int len = startCE - startOfLine;
            try
            {
              String lineString = document.getText(startOfLine, len);
              
              for(int i = lineString.length() -1; i >= 0; i--)
              {
                char center = lineString.charAt(i);
                if(center == '\n' || 
                  center == ' ' || center == '　')
                {
                  len--;
                }
                else
                  break;
              }
            }
            catch(Exception e)
            {
            }
            //calculate the left xPos
            amount = ((width - leftEdge + 
              (useIndent ? indent : 0)) / 
              2) - ((float) widthOf(startOfLine, startOfLine + len) 
              + xPos) / 2;
            break;
          }
          case StyleConstants.ALIGN_RIGHT:
          {
            TextLayout tl = (TextLayout) line.get(line.size()-1);
            float xPos = ((Float) xList.get(0)).floatValue();
            int startCE = tl.getCharacterCount() + 
              ((Integer) posList.get(line.size()-1)).intValue();
            
            int startOfLine = ((Integer) posList.get(0)).intValue();
            int len = startCE - startOfLine;
            try
            {
              String lineString = document.getText(startOfLine, len);
              
              // skip leading blanks
              int lead = 0;
              while (lead < lineString.length() && 
                (lineString.charAt(lead) == ' ' || lineString.charAt(lead) == '　'))
              {
                lead++;
                startOfLine++;
                len--;
              }
              // drop trailing blanks
              int trail = lineString.length() - 1;
              while (trail >= 0 && 
                (lineString.charAt(trail) == ' ' || lineString.charAt(trail) == '　'))
              {
                trail--;
                len--;
              }
            }
            catch(Exception e)
            {
            }
            amount = width - (xPos + (float) widthOf(startOfLine, startOfLine + len));
            break;
          }
        }
      }

      poi = xList.iterator();
      xi = line.iterator();
      intyi = posList.iterator();
      ArrayList al = new ArrayList(line.size());
      

      // Position the text.
      while (xi.hasNext())
      {
        TextLayout tl = (TextLayout)xi.next();
        float xPos = ((Float)poi.next()).floatValue() + amount;
        int charOffset = ((Integer)intyi.next()).intValue();
        
        AttributeSet tAttr = getAttributesAt(charOffset);
        int percent = TextAttributes.getVarSuperScript(tAttr);
        int percentOrValue = 0;
        
        if(percent == 0)
          percentOrValue = 0;
        else
        {
          final float layoutHeight = tl.getLeading() +
            tl.getAscent() + tl.getDescent();
          final float shiftUp = layoutHeight * 1.33f;
          percentOrValue = Math.round(shiftUp * (percent/100f));
        }
        
        al.add(new PositionedLayout(tl, new Point2D.Float(xPos,
          deltaY + metrics.baseline - percentOrValue), 
          charOffset, tAttr));
      }

      int actualHeight = (int) (metrics.height);
      layouts.add(al);
      paraTabstops.add(new Integer(actualHeight));
      deltaY += metrics.height;

      useIndent = false;
    }
    
    float spaceBelow = 0;
    float spaceAbove = 0;
    
    List lLine = (List)layouts.get(layouts.size()-1);
    
    PositionedLayout u = null;
    
    Iterator ui;
    
    for (int i = 0; i < lLine.size(); i++)
    {
      u = (PositionedLayout)lLine.get(i);
      spaceAbove = Math.max(spaceAbove, spaceAboveFor(para, u.offset, 
        u.layout.getCharacterCount()));
    }

    ui = layouts.iterator();
    PositionedLayout v = null;
    
    int paraArrayIndex = 0;
    
    while (ui.hasNext())
    {
      List line = (List) ui.next();
      Iterator ci = line.iterator();
      while (ci.hasNext())
      {
        v = (PositionedLayout)ci.next();
        v.translate(0, spaceAbove);
        out.add(v);
      }
      
      if(line.size() != 0)
        paraTabstops.set(paraArrayIndex, new Integer(-1));
      paraArrayIndex++;
    }
  
    List l = null;
    for (int i = layouts.size(); i > 0; i--)
    {
      l = (List)layouts.get(i - 1);
      if (l.size() != 0)
        break;
    }
    
    if (l != null && l.size() != 0)
    {
      v = (PositionedLayout) l.get(l.size()-1);
      spaceBelow = spaceBelowFor(para, v.offset + v.layout.getCharacterCount());
    }
    paragraphs.addAll(paraTabstops);
    return spaceAbove + deltaY + spaceBelow;
  }

  private AttributeSet getAttributesAt(int pos)
  {
    Element charElement = document.getCharacterElement(pos);
    return charElement.getAttributes();
  }
  
  private LineBox scaledMetrics(Element elem, int pstart, int len)
  {
    final AttributeSet attr = elem.getAttributes();
    LineBox metrics = measureMetrics(pstart, len);
    if (TextAttributes.getLineHeightDefinition(attr) == 3)
    {
      metrics.height *= TextAttributes.getLineHeightFontRatio(attr);
      metrics.baseline *= TextAttributes.getLineHeightFontRatio(attr);
      metrics.descent *= TextAttributes.getLineHeightFontRatio(attr);
      metrics.leading *= TextAttributes.getLineHeightFontRatio(attr);
    }
    return metrics;
  }

  private LineBox computeLineMetrics(Element elem, int pstart, 
    int len)
  {
    AttributeSet attr = elem.getAttributes();
    int lineSpaceOptions = TextAttributes.getLineSpacingUnit(attr);
    float lineSpace = StyleConstants.getLineSpacing(attr);
    LineBox metrics = scaledMetrics(elem, pstart, len);
    metrics.height = resolveSpacing(lineSpaceOptions, 
      lineSpace, metrics.height);
    if (lineSpaceOptions != 1)
    {
      metrics.baseline = resolveSpacing(lineSpaceOptions, lineSpace, 
        metrics.baseline);
      metrics.descent = resolveSpacing(lineSpaceOptions, lineSpace, 
        metrics.descent);
      metrics.leading = resolveSpacing(lineSpaceOptions, lineSpace, 
        metrics.leading);
    }
    return metrics;
  }

  private float spaceAboveFor(Element elem,int pstart, int len)
  {
    AttributeSet attr = elem.getAttributes();
    int spaceAboveOption = 
      TextAttributes.getSpaceAboveUnit(attr);
    float spaceAboveAmount =
      StyleConstants.getSpaceAbove(attr);
    LineBox metrics = scaledMetrics(elem, pstart, len);
    float result = resolveSpacing(spaceAboveOption, spaceAboveAmount,
      metrics.height);

    return result;
  }

  private float spaceBelowFor(Element elem,int endPos)
  {
    AttributeSet attr = elem.getAttributes();
    int spaceBelowOption = TextAttributes.getSpaceBelowUnit(attr);
    float spaceBelowAmount = StyleConstants.getSpaceBelow(attr);
    LineBox metrics = scaledMetrics(elem, 
      elem.getStartOffset(),
      endPos - elem.getStartOffset());
    float result = 
      resolveSpacing(spaceBelowOption, spaceBelowAmount, metrics.height);
    
    return result;
  }

  // Option 1 means an absolute amount; otherwise a percentage of actual
  private static float resolveSpacing(int option, float current, 
    float actual)
  {
    float result = current;

    if (option != 1)
      result = (current / 100) * actual;
    return result;
  }

  private Rectangle2D getTextBounds(boolean i18nDoc)
  {
    Rectangle2D b1 = null;

    ensureLayout();

    TextLayout last = null;
    Rectangle2D b2 = null;
    PositionedLayout u = null;
    Iterator ul = units.iterator();
    while (ul.hasNext())
    {
      u = (PositionedLayout) ul.next();
      b2 = u.getLayoutBounds();
      last = u.layout;
      if (b1 == null)
        b1 = b2;
      else
        b1.add(b2);
    }
  
    if(last != null)
    {
      final int charCount = last.getCharacterCount();
      if(charCount >= 1 && !i18nDoc)
      {
        String lastChar = null;
        try
        {
          lastChar = document.getText(u.offset + charCount - 1, 1);
        }
        catch (Exception e)
        {}

        if (lastChar != null && (lastChar.equals("\u000B") || 
           lastChar.equals("\n") || lastChar.equals("\b")))
        {
          Rectangle2D newLineLoc = new Rectangle2D.Double(b2.getX(),
          b2.getY() + b2.getHeight() + last.getLeading() , b2.getWidth(), b2.getHeight());
          b1.add(newLineLoc);
        }
      }
    }
    return b1;
  }

  public final void setBackground(Color bg)
  {
    background = bg;
  }

  public final int getJustification()
  {
    return justifiedLayout;
  }

  public final void setJustifiedLayout(int layout)
  {
    if (justifiedLayout != layout)
    {
      justifiedLayout = layout;
      reset();
    }
  }

  private void translateAll(double dxt, double dyt)
  {
    PositionedLayout ct = null;
    for (Iterator cti = units.iterator(); cti.hasNext(); )
    {
      ct = (PositionedLayout) cti.next();
      ct.translate(dxt, dyt);
    }
  }

  private Rectangle2D getBoundsRect()
  {
    return new Rectangle2D.Float(getMarginLeft(), 
      getMarginTop(), 
      getWidth() - getMarginLeft() - getMarginRight(),
        getHeight()- getMarginTop() - getMarginBottom());
  }

  public final float getCharWidth(int pos)
  {
    String s = null;
    try
    {
      s = document.getText(pos, 1);
    }
    catch (BadLocationException e)
    { return 0.0f;}
     
    if (s.length() == 0)
    {
      return 0.0f;
    }
    else
    {
      Font f = getFontAt(pos);
      return (float) GlyphWidths.charWidth(f, s);
    }
  }

  public final FloatRect getDecorationAt(int pos, double rotation, float lineWidth)
  {
    String s = null;

    try
    {
      s  = document.getText(pos, 1);
    }
    catch(BadLocationException e)
    { return null;}
    if (s.length() == 0)
      return null;

    Font f = getFontAt(pos);
   
    FontRenderContext frc = CharMapper.contextFor(f, s);
    LineMetrics lm = f.getLineMetrics(s, frc);
    GlyphVector v = f.createGlyphVector(frc, s);

    float capSize = lm.getAscent()/12.0f;
    
    float dLine = capSize * 1.2f;
    if(dLine < 1.0f)
      dLine = 1.0f;

    float pixels = capSize/2.0f;
    
    if (f.isBold())
      pixels = (float) Math.floor(capSize);

    if(pixels < 1.0f)
      pixels = 1.0f;

    float y1=0,
          x1=0,
          y2=0;
    
    Shape outline = v.getOutline();
      
    if (f instanceof FallbackFont)
      outline = ((FallbackFont)f).outline(outline, f.getSize());
    
    GlyphMetrics gm;

    if(advanceMode && !CharClass.isSideways(s.charAt(0)))   //setting height, top position and width
    {
      y1 = lm.getAscent();
      x1 = (float)advanceWidth(pos);
    }
    else
    {
      y1 = lm.getUnderlineOffset() + dLine;
      if (advanceMode)
        y1 = -y1;

      if (outline != null)
      {
        Rectangle2D outlineBounds = outline.getBounds2D();
        if (outlineBounds.getWidth() != 0)
          y2 = (float) -outlineBounds.getX();
      }

      gm = v.getGlyphMetrics(0);
      x1 = gm.getAdvance();
    }
    
    if (advanceMode)
    {
        float wTemp = x1;
        x1 = pixels;
        pixels = wTemp;
        wTemp = y2;
        y2 = y1;
        y1 = wTemp;
      if(!CharClass.isSideways(s.charAt(0)))
      {
          y2 -= x1;
          y1 += lineWidth;
      }      
    }

    float xx=0,
          yy=0;
    xx = (float) (y1*Math.cos(rotation+RIGHT_ANGLE) + y2*Math.cos(rotation));
    yy = (float) (y2*Math.sin(rotation) + y1*Math.sin(rotation+RIGHT_ANGLE));
    
    if (advanceMode)
    {
      xx = Math.round(xx);
    }
    else
    {
      yy = Math.round(yy);
    }

    return new FloatRect(xx, yy, x1, pixels);
  }

  public final Font getFontAt(int pos)
  {
    Font font = null;
    
    if (fontCache != null && fontCache.containsKey(new Integer(pos)))
    {
      return (Font)fontCache.get(new Integer(pos));
    }

    Element charElement = document.getCharacterElement(pos);
    AttributeSet charAttr = charElement.getAttributes();
    String fontFamily;
    int fontSize;
    int fontStyle;

    if (TextAttributes.getFont(charAttr) != null)
    {
      font = TextAttributes.getFont(charAttr);
      fontFamily = font.getFamily();
      fontSize = font.getSize();
      fontStyle = font.getStyle();
    }
    else
    {
      fontFamily = StyleConstants.getFontFamily(charAttr);
      fontSize = StyleConstants.getFontSize(charAttr);
      fontStyle = StyledTextDocument.getFontStyle(charAttr);
    }

    // first, get the sized font
    font = FallbackFont.resolve(fontFamily, fontStyle, fontSize);

    if (fontCache == null)
      fontCache = new HashMap((int) Math.ceil(
        document.getLength() / 
          0.75), 0.75f);

    for (int position = charElement.getStartOffset(); 
      position < charElement.getEndOffset(); position++)
    {
      fontCache.put(new Integer(position), font);
    } 

    return font;
  }
}
