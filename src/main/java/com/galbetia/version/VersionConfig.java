/*
 * Holds the app version string that ApiClient sends as the version header.
 */
package com.galbetia.version;

public class VersionConfig {
    public static final String version = "2.9.0";
}
