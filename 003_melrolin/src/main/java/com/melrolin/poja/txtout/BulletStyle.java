/*
 * Declares nothing; BulletText imports com.melrolin.slides.BulletStyle, not this one.
 */
package com.melrolin.poja.txtout;

public interface BulletStyle {
}
