/*
 * Names the three deployments that ServerConfig.configure picks server URLs for.
 */
package com.pelvolor.cloud;

public enum Environment {
    DEVELOP,
    TEST,
    PRODUCTION
}
