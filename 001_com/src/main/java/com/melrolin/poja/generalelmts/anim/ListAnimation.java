/*
 * A group animation that renders through the group's own logic. createEmpty returns an instance
 * whose children is the shared immutable Collections.EMPTY_LIST.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

import java.util.Collections;

public class ListAnimation extends AnimationGroup {

    private ListAnimation(boolean prs){
        super();
    }

    public ListAnimation(){
        super();
    }

    @Override
    public final void render(PresentationView x){

        super.render(x);
    }

   public static final ListAnimation createEmpty(){
      ListAnimation emptyList = new ListAnimation(false);
      emptyList.children = Collections.EMPTY_LIST;
      return emptyList;
   }
}
