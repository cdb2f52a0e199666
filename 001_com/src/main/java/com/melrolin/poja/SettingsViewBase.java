/*
 * Record type that adds nothing to what ParentRecord provides.
 */
package com.melrolin.poja;

public class SettingsViewBase extends ParentRecord {

}
