/*
 * Speed leaf tag; with only the default constructor, its value stays empty.
 */
package com.melrolin.oncue.script;

public class SpeedTag extends ScriptTag {

}
