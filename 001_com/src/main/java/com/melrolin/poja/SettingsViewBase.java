package com.melrolin.poja;

/**
 * Empty subclass of GroupRecord.
 */
public class SettingsViewBase extends GroupRecord {

}
