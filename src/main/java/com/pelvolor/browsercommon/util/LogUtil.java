package com.pelvolor.browsercommon.util;

/**
 * Logger under the second name some callers use; every method is Logger's.
 */
public final class LogUtil extends Logger {
}
