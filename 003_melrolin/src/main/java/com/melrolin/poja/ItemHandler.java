package com.melrolin.poja;

/**
 * The item that a ui.ProxyButton in a table cell stands for (the button keeps a link to it, so that
 * a click on the cell reaches its item). Callers use no members of it.
 */
public interface ItemHandler {
}
