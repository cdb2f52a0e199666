package com.melrolin.poja;

public class SlideContainer extends GroupRecord {
    public SlideContainer() {
    }
}
