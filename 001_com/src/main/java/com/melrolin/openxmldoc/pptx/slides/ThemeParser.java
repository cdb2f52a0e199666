/*
 * Reads a DrawingML theme into a ColorScheme tagged with the index given at construction.
 * getContent resolves each of the twelve clrScheme slots to a java.awt.Color and stores it through
 * a distinct setter. It also copies the Latin typefaces of the major and minor fonts and converts
 * the format scheme's fill, line and background fill lists through their own builders. When the
 * theme has object defaults, it builds ShapeBinding objects for the shape and text defaults.
 * Builder results are stored only when they have the expected type, so a mismatched result leaves
 * that property unset.
 */
package com.melrolin.openxmldoc.pptx.slides;

import java.awt.Color;

import org.apache.log4j.Logger;
import org.openxmlformats.schemas.drawingml.x2006.main.CTBackgroundFillStyleList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTBaseStyles;
import org.openxmlformats.schemas.drawingml.x2006.main.CTColorScheme;
import org.openxmlformats.schemas.drawingml.x2006.main.CTDefaultShapeDefinition;
import org.openxmlformats.schemas.drawingml.x2006.main.CTFillStyleList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTFontScheme;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLineStyleList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTObjectStyleDefaults;
import org.openxmlformats.schemas.drawingml.x2006.main.CTOfficeStyleSheet;
import org.openxmlformats.schemas.drawingml.x2006.main.CTStyleMatrix;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextListStyle;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorScheme;
import com.melrolin.poja.generalelmts.ItemGroup;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.FillCollection;
import com.melrolin.poja.generalelmts.ParagraphList;
import com.melrolin.poja.generalelmts.ShapeBinding;
import com.melrolin.poja.generalelmts.ShapeStyle;
import com.melrolin.poja.generalelmts.TextShape;
import com.melrolin.util.GeneralUtils;
import com.melrolin.util.DrawingMlUtils;

public class ThemeParser implements ContentSource {
    /**
     * The logger is registered under the ColorScheme class, so its debug output appears in that
     * category rather than under this parser.
     */
    private static final Logger log = Logger.getLogger(ColorScheme.class);
    private CTOfficeStyleSheet styleSheet;
    /**
     * Passed unchanged to the ColorScheme constructor; the -1 set in the constructor is always
     * overwritten by the argument.
     */
    private int index;

    /**
     * Stores both arguments only; the style sheet is not read until getContent runs.
     */
    public ThemeParser(CTOfficeStyleSheet styleSheet, int index) {
        this.styleSheet = null;
        this.index = -1;
        this.styleSheet = styleSheet;
        this.index = index;
    }

    /**
     * The same resolution is repeated for every scheme color: an sRGB value wins, then a system
     * color's lastClr bytes, and only when lastClr is absent is the system color name converted by
     * DrawingMlUtils.systemColor.
     */
    public final Object getContent() {
        // Assumes the theme has themeElements with a clrScheme, and later a fmtScheme; none of
        // these three is null-checked. The style sheet name is used only for the debug log.
        ColorScheme colors = new ColorScheme(this.index);
        log.debug("Reading theme: " + this.styleSheet.getName());
        CTBaseStyles baseStyles = this.styleSheet.getThemeElements();
        CTColorScheme clrScheme = baseStyles.getClrScheme();
        // accent1 becomes the line color. In the srgbClr case accentColor2 stays null, so the
        // value bytes go through colorFromBytes below, and a sysClr with lastClr follows the same
        // byte path. A sysClr without lastClr sets accentColor2 directly, and the byte conversion
        // is skipped.
        if (clrScheme.getAccent1() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getAccent1().getSrgbClr() != null) {
                accentColor = clrScheme.getAccent1().getSrgbClr().getVal();
            } else if (clrScheme.getAccent1().getSysClr() != null) {
                if (clrScheme.getAccent1().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getAccent1().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getAccent1().getSysClr().getVal());
                }
            }
            // accentColor2 is non-null only after systemColor supplied a result, so this fallback
            // handles every byte-sourced case. When the slot has neither srgbClr nor sysClr, or
            // systemColor yields null, colorFromBytes is called with a null array.
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setLineColor(accentColor2);
        }
        // accent2 is stored as the secondary color.
        if (clrScheme.getAccent2() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getAccent2().getSrgbClr() != null) {
                accentColor = clrScheme.getAccent2().getSrgbClr().getVal();
            } else if (clrScheme.getAccent2().getSysClr() != null) {
                if (clrScheme.getAccent2().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getAccent2().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getAccent2().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setSecondaryColor(accentColor2);
        }
        // accent3 is stored as the shadow color.
        if (clrScheme.getAccent3() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getAccent3().getSrgbClr() != null) {
                accentColor = clrScheme.getAccent3().getSrgbClr().getVal();
            } else if (clrScheme.getAccent3().getSysClr() != null) {
                if (clrScheme.getAccent3().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getAccent3().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getAccent3().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setShadowColor(accentColor2);
        }
        // accent4 is stored as the effect color.
        if (clrScheme.getAccent4() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getAccent4().getSrgbClr() != null) {
                accentColor = clrScheme.getAccent4().getSrgbClr().getVal();
            } else if (clrScheme.getAccent4().getSysClr() != null) {
                if (clrScheme.getAccent4().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getAccent4().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getAccent4().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setEffectColor(accentColor2);
        }
        // accent5 is stored as the fill color.
        if (clrScheme.getAccent5() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getAccent5().getSrgbClr() != null) {
                accentColor = clrScheme.getAccent5().getSrgbClr().getVal();
            } else if (clrScheme.getAccent5().getSysClr() != null) {
                if (clrScheme.getAccent5().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getAccent5().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getAccent5().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setFillColor(accentColor2);
        }
        // accent6 is stored as the text color.
        if (clrScheme.getAccent6() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getAccent6().getSrgbClr() != null) {
                accentColor = clrScheme.getAccent6().getSrgbClr().getVal();
            } else if (clrScheme.getAccent6().getSysClr() != null) {
                if (clrScheme.getAccent6().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getAccent6().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getAccent6().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setTextColor(accentColor2);
        }
        // dk1 is stored as the back color; the dark and light slots go through the same resolution
        // as the accents.
        if (clrScheme.getDk1() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getDk1().getSrgbClr() != null) {
                accentColor = clrScheme.getDk1().getSrgbClr().getVal();
            } else if (clrScheme.getDk1().getSysClr() != null) {
                if (clrScheme.getDk1().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getDk1().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getDk1().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setBackColor(accentColor2);
        }
        // dk2 is stored as the accent color, not in any of the setters used by the six accent
        // slots above.
        if (clrScheme.getDk2() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getDk2().getSrgbClr() != null) {
                accentColor = clrScheme.getDk2().getSrgbClr().getVal();
            } else if (clrScheme.getDk2().getSysClr() != null) {
                if (clrScheme.getDk2().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getDk2().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getDk2().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setAccentColor(accentColor2);
        }
        // lt1 is stored as the highlight color.
        if (clrScheme.getLt1() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getLt1().getSrgbClr() != null) {
                accentColor = clrScheme.getLt1().getSrgbClr().getVal();
            } else if (clrScheme.getLt1().getSysClr() != null) {
                if (clrScheme.getLt1().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getLt1().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getLt1().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setHighlightColor(accentColor2);
        }
        // lt2 is stored as the outline color.
        if (clrScheme.getLt2() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getLt2().getSrgbClr() != null) {
                accentColor = clrScheme.getLt2().getSrgbClr().getVal();
            } else if (clrScheme.getLt2().getSysClr() != null) {
                if (clrScheme.getLt2().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getLt2().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getLt2().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setOutlineColor(accentColor2);
        }
        // The hyperlink color is stored as the border color.
        if (clrScheme.getHlink() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getHlink().getSrgbClr() != null) {
                accentColor = clrScheme.getHlink().getSrgbClr().getVal();
            } else if (clrScheme.getHlink().getSysClr() != null) {
                if (clrScheme.getHlink().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getHlink().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getHlink().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setBorderColor(accentColor2);
        }
        // The followed-hyperlink color is stored as the glow color, completing the twelve scheme
        // slots; any absent slot leaves its setter uncalled and that color unset.
        if (clrScheme.getFolHlink() != null) {
            byte[] accentColor = null;
            Color accentColor2 = null;
            if (clrScheme.getFolHlink().getSrgbClr() != null) {
                accentColor = clrScheme.getFolHlink().getSrgbClr().getVal();
            } else if (clrScheme.getFolHlink().getSysClr() != null) {
                if (clrScheme.getFolHlink().getSysClr().getLastClr() != null) {
                    accentColor = clrScheme.getFolHlink().getSysClr().getLastClr();
                } else {
                    accentColor2 = DrawingMlUtils.systemColor(clrScheme.getFolHlink().getSysClr().getVal());
                }
            }
            if (accentColor2 == null) {
                accentColor2 = GeneralUtils.colorFromBytes(accentColor);
            }
            colors.setGlowColor(accentColor2);
        }
        // When a font scheme is present, majorFont, minorFont and their latin entries are
        // dereferenced without checks; the major typeface becomes the heading font and the minor
        // one the font family.
        CTFontScheme fontScheme = baseStyles.getFontScheme();
        if (fontScheme != null) {
            colors.setHeadingFont(fontScheme.getMajorFont().getLatin().getTypeface());
            colors.setFontFamily(fontScheme.getMinorFont().getLatin().getTypeface());
        }
        // The three style lists are each passed to a builder, and only a result of the expected
        // type is stored, so a builder returning anything else leaves that property unset. Note
        // that the background fill list is stored through setOutlines.
        CTStyleMatrix styleMatrix = baseStyles.getFmtScheme();
        CTFillStyleList fillStyles = styleMatrix.getFillStyleLst();
        ParentAware fillsparser = (new FillStyleListBuilder(fillStyles)).getContent();
        if (fillsparser instanceof FillCollection) {
            colors.setFills((FillCollection) fillsparser);
        }
        // Line styles are accepted only as an ItemGroup and are stored as the element list.
        CTLineStyleList lineStyles = styleMatrix.getLnStyleLst();
        Object lineparser = (new LineStyleListConverter(lineStyles)).getContent();
        if (lineparser instanceof ItemGroup) {
            colors.setElementList((ItemGroup)lineparser);
        }
        CTBackgroundFillStyleList bgStyles = styleMatrix.getBgFillStyleLst();
        ParentAware bgParser = (new BackgroundFillListBuilder(bgStyles)).getContent();
        if (bgParser instanceof FillCollection) {
            colors.setOutlines((FillCollection)bgParser);
        }

        // One variable serves both bindings; each branch assigns a new ShapeBinding before use, so
        // the shape and text defaults never share an instance.
        ShapeBinding shapeDefault;
        // Object defaults are optional, so a theme lacking objectDefaults leaves both bindings
        // unset.
        CTObjectStyleDefaults defaults = this.styleSheet.getObjectDefaults();
        if (defaults != null && defaults.getSpDef() != null) {
            // For the shape default, spPr becomes the title, bodyPr the body and the list style
            // the layout; the cast to ParagraphList assumes TextListStyleConverter returns one.
            CTDefaultShapeDefinition shapeDef = defaults.getSpDef();
            shapeDefault = new ShapeBinding();
            ShapePropertiesConverter cropros = new ShapePropertiesConverter(shapeDef.getSpPr());
            shapeDefault.setTitle(cropros.getContent());
            TextBodyConverter textBodyProps = new TextBodyConverter(shapeDef.getBodyPr());
            TextShape bodyProps = (TextShape) textBodyProps.getContent();
            shapeDefault.setBody(bodyProps);
            TextListStyleConverter listStyle = new TextListStyleConverter(shapeDef.getLstStyle());
            ParagraphList styles = (ParagraphList) listStyle.getContent();
            shapeDefault.setLayout(styles);
            // The style element is optional, so setStyle is called only when it exists and the
            // binding's style otherwise stays unset.
            if (shapeDef.getStyle() != null) {
                ShapeStyleConverter ssc = new ShapeStyleConverter(shapeDef.getStyle());
                ShapeStyle shapeStyle = (ShapeStyle) ssc.getContent();
                shapeDefault.setStyle(shapeStyle);
            }
            colors.setTitleBinding(shapeDefault);
        }

        // The text default differs from the shape default: its list style is attached to the
        // body's level props instead of becoming a layout, and only when both the body and the
        // list style are non-null.
        if (defaults != null && defaults.getTxDef() != null) {
            CTDefaultShapeDefinition txDef = defaults.getTxDef();
            shapeDefault = new ShapeBinding();
            ShapePropertiesConverter cropros = new ShapePropertiesConverter(txDef.getSpPr());
            shapeDefault.setTitle(cropros.getContent());
            TextBodyConverter textBodyProps = new TextBodyConverter(txDef.getBodyPr());
            TextShape bodyProps = (TextShape) textBodyProps.getContent();
            shapeDefault.setBody(bodyProps);
            CTTextListStyle liStyle = txDef.getLstStyle();
            // Because the list styles hang off the body, a text default whose bodyPr converts to
            // null drops its list style entirely.
            if(bodyProps != null && liStyle != null) {

                TextListStyleConverter textStyles = new TextListStyleConverter(liStyle);
                ParagraphList styles = (ParagraphList) textStyles.getContent();
                bodyProps.setLevelProps(styles);
            }
            if (txDef.getStyle() != null) {
                ShapeStyleConverter ssc = new ShapeStyleConverter(txDef.getStyle());
                ShapeStyle shapeStyle = (ShapeStyle) ssc.getContent();
                shapeDefault.setStyle(shapeStyle);
            }
            colors.setBodyBinding(shapeDefault);
        }

        // The scheme is returned even when colors, fonts or defaults were missing, with those
        // properties left unset.
        return colors;
    }
}
