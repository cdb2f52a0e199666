package com.melrolin.animation;

/**
 * Empty marker type.
 */
class Placeholder
{

}
