package com.melrolin.poja;

public class BaseElement {
    public BaseElement(int id) {}
    public BaseElement(byte type, long fileStart, int shapeType, int id) {}
}
