/*
 * Hooks for accepting a film range and reporting per-handle errors.
 */
package com.melrolin.misc;

interface Callback {
    public boolean accept(FilmBuffer filmPlayer, int start, int stop);
    public void report(int id, String filmHandle, String error);
}
