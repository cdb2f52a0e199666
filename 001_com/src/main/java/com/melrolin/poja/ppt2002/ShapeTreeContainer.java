/*
 * Creates one AnimationContainerGroup per instance and adds it to the given group list at
 * construction. Each 61764 child becomes a ShapeContainer that adds its own step list to that
 * group. Together they build a three-level structure: group list, group, step containers.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.RecordNode;

public class ShapeTreeContainer extends AnimationContainer2 {
        private AnimationContainerGroup container = new AnimationContainerGroup();

        public ShapeTreeContainer(final AnimationGroupList timing) {
                super();
                // Registration happens before any child is parsed, so the group is in the list
                // even if it ends up empty.
                timing.addGroup(this.container);
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61733:
                        return new ParentRecord();
                case 61735:
                        return new PlaceholderAtom();
                case 61757:
                        return new SubContainer();
                case 61764:
                        return new ShapeContainer(this.container);
                default:
                        return null;
                }
        }
}
