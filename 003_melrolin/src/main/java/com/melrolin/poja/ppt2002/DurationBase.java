/*
 * Marker parent record type that adds nothing to ParentRecord.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ParentRecord;

public class DurationBase extends ParentRecord {

}
