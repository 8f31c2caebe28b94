/*
 * Declares an empty interface with no members, usable only as a marker type.
 */
package com.pelvolor.browsercommon.search;

public interface EngineTag {
}
