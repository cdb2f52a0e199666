/*
 * Adds no members to ParentRecord and behaves exactly like it.
 */
package com.melrolin.poja;

public class GroupRecord extends ParentRecord
{

}
