package com.melrolin.common;

// marker interface
public interface Tagged {}
