/*
 * Converts a diagram rule list into a StyleList. Each non-null rule, in array order, becomes one
 * StyleProperties entry, and each of the rule's attributes is copied into a property of that
 * entry.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.smartart.StyleList;
import com.melrolin.poja.generalelmts.smartart.StyleProperties;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTNumericRule;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTRules;

public class RulesConverter implements ContentSource {
	private CTRules rules;
	
	public RulesConverter(CTRules rules) {
		this.rules = rules;
	}
	
	@Override
	public final Object getContent() {
		// Unlike ConstraintsConverter, this returns an empty StyleList for an empty rule list;
		// only a null list gives null.
		if (rules == null) {
            return null;
		}

    	final StyleList styleList = new StyleList();

    	final CTNumericRule[] ruleArray = rules.getRuleArray();
    	for (CTNumericRule rule : ruleArray) {
            if (rule != null) {
            	StyleProperties set = new StyleProperties();
                // Precondition: each rule must have for, ptType and type values, because toString
                // is called on them without a null check. The max, fact and val values are copied
                // as they are.
                set.setId(rule.getFor().toString());
                set.setLabel(rule.getForName());
                set.setOpacity(rule.getMax());
                set.setRotation(rule.getFact());
                set.setText(rule.getPtType().toString());
                set.setType(rule.getType().toString());
                set.setPadding(rule.getVal());

                styleList.addStyle(set);
            }
    	}			
    	return styleList;
	}

}
