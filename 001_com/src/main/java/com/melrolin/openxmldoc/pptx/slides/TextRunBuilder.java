/*
 * Converts a regular DrawingML text run into a TextRun. Its style comes from the run properties
 * through TextCharacterPropsBuilder when they are set, otherwise from
 * TextRunProperties.defaultStyle(). The run text is copied as is.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.TextRun;
import com.melrolin.poja.generalelmts.TextRunProperties;

import org.openxmlformats.schemas.drawingml.x2006.main.CTRegularTextRun;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextCharacterProperties;

public class TextRunBuilder implements ContentSource
{

  /**
   * Storage for the source
   */
  private CTRegularTextRun source = null;

  /**
   * Constructor
   * @param run the source from the MS OOXML document
   */
  protected TextRunBuilder( CTRegularTextRun run )
  {
    source = run;
  }

  /**
   * @see ContentSource#getContent()
   */
  @Override
  public final ParentAware getContent()
  {
    TextRun myRun = new TextRun();
    TextRunProperties props = null;
    if ( source.isSetRPr() )
    {
      CTTextCharacterProperties srcProps = source.getRPr();
      TextCharacterPropsBuilder builder = new TextCharacterPropsBuilder(
          srcProps );
      ParentAware wrt = builder.getContent();
      // getContent is declared to return ParentAware, so the result is checked before the cast. A
      // result of any other type leaves props null, and the run falls back to the default style.
      if ( wrt instanceof TextRunProperties )
        props = (TextRunProperties)wrt;
    }
    // Every run ends up with a non-null style, whether or not rPr was present.
    if (props != null) 
    {
      myRun.setStyle( props );
    }
    else 
    {
      myRun.setStyle( TextRunProperties.defaultStyle() );
    }

    myRun.setText( source.getT() );
    return myRun;
  }

}
