/*
 * Retargets the AnimEffect children of a group. remapRange replaces the children with clones whose
 * target ids are shifted when they match a referenced element's id. It then copies each child's
 * target id onto its parent effect. shiftBy keeps only children aimed at one id and points them at
 * another.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RetimingGroup extends AnimationGroup {

    @Override
    public final void remapRange(HashMap refs, int resetDelta, int priorityDelta) {
        ArrayList remapped = new ArrayList();
        // With an empty map the children stay as they are, and only the parent-effect sync below
        // runs.
        if(this.children != null && refs.size() > 0) {
            for(PresentationElement element : (List<PresentationElement>) this.children) {
                AnimEffect effect = (AnimEffect)element;
                // The child's id is compared in the reference range: target 105 with resetDelta
                // 100 matches a referenced element with id 5.
                int targetId = effect.getTargetId() - resetDelta;
                Set keys = refs.keySet();

                try {
                    for(Integer key : (Set<Integer>) keys) {
                        // One clone is made for each key, so a child referenced under two keys
                        // yields two separate copies.
                        AnimEffect copy = effect.clone();
                        ArrayList refList = (ArrayList)refs.get(key);
                        if(refList != null) {
                            for(int index = 0; index < refList.size(); ++index) {
                                if(((PresentationElement)((PresentationElement)refList.get(index)).clone()).getId() == targetId) {
                                    // New id = old id − resetDelta + priorityDelta. For example,
                                    // 105 − 100 + 200 = 205.
                                    copy.setTargetId(copy.getTargetId() - resetDelta + priorityDelta);
                                    if(copy.getParentEffect() != null) {
                                        copy.getParentEffect().setTargetId(copy.getTargetId());
                                    }

                                    remapped.add(copy);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Children that no reference matched are dropped from the group.
            this.children = remapped;
        }

        for(PresentationElement element : (List<PresentationElement>) this.children) {
            AnimEffect effect = (AnimEffect)element;
            if(effect.getParentEffect() != null) {
                effect.getParentEffect().setTargetId(effect.getTargetId());
            }
        }

    }

    @Override
    public final void shiftBy(int fromId, int toId) {
        ArrayList shifted = new ArrayList();
        for(PresentationElement element : (List<PresentationElement>) this.children) {
            AnimEffect effect = (AnimEffect)element;
            if(effect.getTargetId() == fromId) {
                effect.setTargetId(toId);
                shifted.add(effect);
            }
        }

        this.children = shifted;
    }
}
