/*
 * Converts a DrawingML theme style sheet into a Theme node in one pass. Each of the twelve
 * colour-scheme entries is resolved to a java.awt.Color and stored in colours 1 to 12. The major
 * and minor Latin typefaces are read. The fill, line and background style lists, and the default
 * shape and text definitions, are handed to separate converters. A converter result is kept only
 * when it has the expected type or, for the defaults, when the definition is present. Apart from
 * the style sheet and index given to the constructor, no state is kept.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.ItemGroup;
import com.melrolin.poja.generalelmts.ElementStyles;
import com.melrolin.poja.generalelmts.FillProperties;
import com.melrolin.poja.generalelmts.PropertyList;
import com.melrolin.poja.generalelmts.ShapeProperties2;
import com.melrolin.poja.generalelmts.ShapeStyle;
import com.melrolin.poja.generalelmts.TextBody;
import com.melrolin.poja.generalelmts.Theme;
import com.melrolin.util.MiscUtils;
import com.melrolin.util.DrawingMlUtils;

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

public class ThemeReader implements com.melrolin.openxmldoc.ContentSource {


	private static final Logger logger = Logger.getLogger(Theme.class);
	private CTOfficeStyleSheet styleSheet = null;
	/**
	 * Passed to the Theme constructor, so the returned Theme carries the index given to this
	 * reader.
	 */
	private int themeIndex = -1;

	public ThemeReader(CTOfficeStyleSheet styleSheet, int index) {
		this.styleSheet = styleSheet;
		this.themeIndex = index;
	}

	@Override
	public final TreeNode getContent() {

		Theme txStyle = new Theme(themeIndex);
		logger.debug("Reading theme: " + styleSheet.getName());
		// process theme elements
		CTBaseStyles themeElements = styleSheet.getThemeElements();

		// process color scheme
		CTColorScheme colorScheme = themeElements.getClrScheme();

		// Each colour entry is resolved the same way. The srgbClr value bytes are used first.
		// Failing that, the sysClr lastClr bytes are used. When a sysClr has no lastClr, its val
		// is mapped through DrawingMlUtils.systemColor. accent1 to accent6 go to colours 1 to 6.
		if (colorScheme.getAccent1() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getAccent1().getSrgbClr() != null) {
				color = colorScheme.getAccent1().getSrgbClr().getVal();
			} else {
				if (colorScheme.getAccent1().getSysClr() != null) {
					if (colorScheme.getAccent1().getSysClr().getLastClr() != null) {
						color = colorScheme.getAccent1().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getAccent1().getSysClr().getVal());
					}		
				}
			}
			// jColor is still null unless the system-colour mapping ran, so the bytes are
			// converted. If the entry has neither srgbClr nor sysClr, the byte array passed here
			// is null.
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor1(jColor);
		}

		// accent2 is stored as colour 2.
		if (colorScheme.getAccent2() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getAccent2().getSrgbClr() != null) {
				color = colorScheme.getAccent2().getSrgbClr().getVal();
			} else {
				if (colorScheme.getAccent2().getSysClr() != null) {
					if (colorScheme.getAccent2().getSysClr().getLastClr() != null) {
						color = colorScheme.getAccent2().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getAccent2().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor2(jColor);

		}


		// accent3 is stored as colour 3.
		if (colorScheme.getAccent3() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getAccent3().getSrgbClr() != null) {
				color = colorScheme.getAccent3().getSrgbClr().getVal();
			} else {
				if (colorScheme.getAccent3().getSysClr() != null) {
					if (colorScheme.getAccent3().getSysClr().getLastClr() != null) {
						color = colorScheme.getAccent3().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getAccent3().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor3(jColor);

		}
		// accent4 is stored as colour 4.
		if (colorScheme.getAccent4() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getAccent4().getSrgbClr() != null) {
				color = colorScheme.getAccent4().getSrgbClr().getVal();
			} else {
				if (colorScheme.getAccent4().getSysClr() != null) {
					if (colorScheme.getAccent4().getSysClr().getLastClr() != null) {
						color = colorScheme.getAccent4().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getAccent4().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor4(jColor);

		}

		// accent5 is stored as colour 5.
		if (colorScheme.getAccent5() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getAccent5().getSrgbClr() != null) {
				color = colorScheme.getAccent5().getSrgbClr().getVal();
			} else {
				if (colorScheme.getAccent5().getSysClr() != null) {
					if (colorScheme.getAccent5().getSysClr().getLastClr() != null) {
						color = colorScheme.getAccent5().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getAccent5().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor5(jColor);

		}
		// accent6 is stored as colour 6.
		if (colorScheme.getAccent6() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getAccent6().getSrgbClr() != null) {
				color = colorScheme.getAccent6().getSrgbClr().getVal();
			} else {
				if (colorScheme.getAccent6().getSysClr() != null) {
					if (colorScheme.getAccent6().getSysClr().getLastClr() != null) {
						color = colorScheme.getAccent6().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getAccent6().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor6(jColor);

		}
		// dark 1
		if (colorScheme.getDk1() != null) {
			Color jColor = null;
			byte[] color = null;
			if (colorScheme.getDk1().getSrgbClr() != null) {
				color = colorScheme.getDk1().getSrgbClr().getVal();
			} else {
				if (colorScheme.getDk1().getSysClr() != null) {
					if (colorScheme.getDk1().getSysClr().getLastClr() != null) {
						color = colorScheme.getDk1().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getDk1().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor7(jColor);
		}
		// dark 2
		if (colorScheme.getDk2() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getDk2().getSrgbClr() != null) {
				color = colorScheme.getDk2().getSrgbClr().getVal();
			} else {
				if (colorScheme.getDk2().getSysClr() != null) {
					if (colorScheme.getDk2().getSysClr().getLastClr() != null) {
						color = colorScheme.getDk2().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getDk2().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor8(jColor);
		}
		// light 1
		if (colorScheme.getLt1() != null) {
			Color jColor = null;
			byte[] color = null;
			if (colorScheme.getLt1().getSrgbClr() != null) {
				color = colorScheme.getLt1().getSrgbClr().getVal();
			} else {
				if (colorScheme.getLt1().getSysClr() != null) {
					if (colorScheme.getLt1().getSysClr().getLastClr() != null) {
						color = colorScheme.getLt1().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getLt1().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor9(jColor);
			
		}
		// light 2
		if (colorScheme.getLt2() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getLt2().getSrgbClr() != null) {
				color = colorScheme.getLt2().getSrgbClr().getVal();
			} else {
				if (colorScheme.getLt2().getSysClr() != null) {
					if (colorScheme.getLt2().getSysClr().getLastClr() != null) {
						color = colorScheme.getLt2().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getLt2().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor10(jColor);
			
		}
		// link
		if (colorScheme.getHlink() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getHlink().getSrgbClr() != null) {
				color = colorScheme.getHlink().getSrgbClr().getVal();
			} else {
				if (colorScheme.getHlink().getSysClr() != null) {
					if (colorScheme.getHlink().getSysClr().getLastClr() != null) {
						color = colorScheme.getHlink().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getHlink().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor11(jColor);
			
		}
		// hyperlink followed
		if (colorScheme.getFolHlink() != null) {
			byte[] color = null;
			Color jColor = null;
			if (colorScheme.getFolHlink().getSrgbClr() != null) {
				color = colorScheme.getFolHlink().getSrgbClr().getVal();
			} else {
				if (colorScheme.getFolHlink().getSysClr() != null) {
					if (colorScheme.getFolHlink().getSysClr().getLastClr() != null) {
						color = colorScheme.getFolHlink().getSysClr().getLastClr();
					} else {
						jColor = DrawingMlUtils.systemColor(colorScheme.getFolHlink().getSysClr().getVal());
					}		
				}
			}
			if (jColor == null) {
				jColor = MiscUtils.bytesToColor(color);
			}
			txStyle.setColor12(jColor);		
		}
		CTFontScheme fontSchema = themeElements.getFontScheme();
		// When a font scheme is present, both its major and minor fonts must have a Latin entry,
		// because they are dereferenced without checks. The major typeface becomes the title and
		// the minor typeface becomes the description.
		if (fontSchema != null) {
			// major Font
			txStyle.setTitle(fontSchema.getMajorFont().getLatin().getTypeface());
			// minor Font
			txStyle.setDescription(fontSchema.getMinorFont().getLatin().getTypeface());
		}

		// process format scheme
		CTStyleMatrix fmtScheme = themeElements.getFmtScheme();
		// fills
		CTFillStyleList fillLst = fmtScheme.getFillStyleLst();
		// The fill-style list is converted by FillStyleListConverter. The result is kept only if
		// it is a FillProperties, so a null result or one of another type leaves the Theme's fill
		// unset.
		TreeNode fillProps = (TreeNode) new FillStyleListConverter(fillLst).getContent();

		if (fillProps instanceof FillProperties) {
			FillProperties prp = (FillProperties) fillProps;
			txStyle.setFillProperties(prp);
		}
		// line styles
		CTLineStyleList lnStyleList = fmtScheme.getLnStyleLst();

		TreeNode elmList = (TreeNode) new LineStyleListConverter(lnStyleList).getContent();
		
		// The line-style list is stored as the Theme's elements only when LineStyleListConverter
		// returns an ItemGroup.
		if (elmList instanceof ItemGroup){
		txStyle.setElements((ItemGroup) elmList);
		}
		// background fill style list
		CTBackgroundFillStyleList bgStyle = fmtScheme.getBgFillStyleLst();
		TreeNode propsList = (TreeNode) new BackgroundFillConverter(bgStyle).getContent();
		
		// The background fill list is stored through setOutlineProperties only when the converter
		// returns a FillProperties.
		if (propsList instanceof FillProperties){
		 txStyle.setOutlineProperties((FillProperties)propsList);
		};

		// put object default
		CTObjectStyleDefaults objectDefauls = styleSheet.getObjectDefaults();
		// The shape default is built from four parts. Shape properties become properties, and body
		// properties become the text body. The list style is stored through setPosition and is
		// converted even when absent. The shape style is stored through setSizeInfo only when
		// present.
		if (objectDefauls != null && objectDefauls.getSpDef() != null) {
			CTDefaultShapeDefinition spDef = objectDefauls.getSpDef();
			ElementStyles shapeDef = new ElementStyles();
			
			ShapeProperties2 def = (ShapeProperties2) new ShapePropertiesBuilder(spDef.getSpPr()).getContent();
			shapeDef.setProperties(def);
			// convert text body
			TextBody txBody = (TextBody) new TextBodyBuilder(spDef.getBodyPr()).getContent();
			shapeDef.setTextBody(txBody);
			// convert list style
			PropertyList lstStyle = (PropertyList) new ListStyleConverter(spDef.getLstStyle()).getContent();
			shapeDef.setPosition(lstStyle);
			// convert shape style
			if (spDef.getStyle() != null) {
				ShapeStyle style = (ShapeStyle) new ShapeStyleConverter(spDef.getStyle()).getContent();
				shapeDef.setSizeInfo(style);
			}
			
			txStyle.setPrimaryStyles(shapeDef);
		}

		// The text default differs from the shape default in one way. Its list style is attached
		// to the converted text body rather than to the ElementStyles, and only when both the body
		// and the list style are non-null.
		if (objectDefauls != null && objectDefauls.getTxDef() != null) {
			CTDefaultShapeDefinition txDef = objectDefauls.getTxDef();
			ElementStyles txTheme = new ElementStyles();
			
			ShapeProperties2 def = (ShapeProperties2) new ShapePropertiesBuilder(txDef.getSpPr()).getContent();
			txTheme.setProperties(def);
			// convert text body
			TextBody txBody = (TextBody) new TextBodyBuilder(txDef.getBodyPr()).getContent();
			txTheme.setTextBody(txBody);
			// convert list style
			CTTextListStyle lstStyle = txDef.getLstStyle();
			if (!(txBody==null || lstStyle==null)){
			PropertyList lStyle = (PropertyList) new ListStyleConverter(lstStyle).getContent();
			txBody.setStyles(lStyle);
			}			
			
			// convert shape style
			if (txDef.getStyle() != null) {
				ShapeStyle style = (ShapeStyle) new ShapeStyleConverter(txDef.getStyle()).getContent();
				txTheme.setSizeInfo(style);
			}
			txStyle.setSecondaryStyles(txTheme);
		}
		// Every part that was missing or failed its type check is simply left unset on the
		// returned Theme.
		return txStyle;
	}
}
