/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.pelvolor.browsercn.weibo.ui;

public interface ListScrollable {
}
