/*
 * Callback that accepts or rejects an integer status and can be closed.
 */
package com.melrolin.oncue;

import com.melrolin.common.CloseableResource;

public interface StatusListener extends CloseableResource {
    public boolean accept(int status);
}
