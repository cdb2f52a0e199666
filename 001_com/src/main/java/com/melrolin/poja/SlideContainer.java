package com.melrolin.poja;

public class SlideContainer extends ParentRecord {
    public SlideContainer() {
    }
}
