package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.SlideBuilder;

import java.util.Collections;

public class ListAnimation extends AnimationBase {

    private ListAnimation(boolean prs){
        super();
    }

    public ListAnimation(){
        super();
    }

    @Override
    public final void process(SlideBuilder x){

        super.process(x);
    }

   /**
    * Returns a list animation whose items is the shared immutable empty list, so adding to it
    * throws UnsupportedOperationException.
    */
   public static final ListAnimation createEmpty(){
      ListAnimation emptyList = new ListAnimation(false);
      emptyList.items = Collections.EMPTY_LIST;
      return emptyList;
   }
}
