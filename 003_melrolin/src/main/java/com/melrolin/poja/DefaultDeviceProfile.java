/*
 * An empty ParentRecord subclass that adds no fields or behaviour.
 */
package com.melrolin.poja;

public class DefaultDeviceProfile extends ParentRecord
{
}
