package com.melrolin.poja.generalelmts;

import com.melrolin.util.DrawingMlUtils;

public class TypefaceName extends TreeElement {

    private String typeface;

    public TypefaceName(String name) {
        typeface = null;
        typeface = name;
    }

    public final String getTypeface() {
        String theme = typeface;
        // Names starting with "+", "major" or "minor" are resolved through the nearest
        // Slide layout style or Theme; without such an ancestor the style passed on
        // is null.
        if (typeface != null && (typeface.startsWith("+") || typeface.startsWith("major") || typeface.startsWith("minor"))) {

            TreeNode anc = findAncestorOfTypes(new Class[] {Slide.class, Theme.class});
            Theme styleItem = null;

            if (anc instanceof Theme) {
                styleItem = (Theme) anc;
            } else if (anc instanceof Slide) {
                Slide sldl = (Slide) anc;
                styleItem = sldl.findLayoutStyle();
            }

            theme = DrawingMlUtils.themeFontName(typeface, styleItem);
        }

        return theme;
    }
}
