/*
 * Declares an empty final class with no fields or methods.
 */
package com.pelvolor.browsercn;

public final class PlaceholderHolder {
}
