/*
 * Single-method callback contract: implementers react to refresh() calls.
 */
package com.pelvolor.browsercommon.bookmark;

public interface Refreshable {
    
    public void refresh();
}
