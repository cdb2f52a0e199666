package com.melrolin.poja;

/**
 * The handler that the API installs in place of the window's: the API answers through its
 * status queue and shows nothing.
 */
class ApiHandler {
    /**
     * Holds no state; creating it does nothing by itself.
     */
    ApiHandler() {
    }
}
