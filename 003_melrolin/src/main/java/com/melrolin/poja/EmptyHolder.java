package com.melrolin.poja;

/**
 * Has no members or behaviour.
 */
class EmptyHolder {
    //empty class
}
