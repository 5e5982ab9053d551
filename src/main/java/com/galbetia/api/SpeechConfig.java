/*
 * Groups speech settings: the production speech host from ApiUrls, two voice-type names and an on
 * flag.
 */
package com.galbetia.api;

public class SpeechConfig {
    public static final String speechBaseUrl = ApiUrls.speechBaseUrl;
    public static final String shortVoiceType = "shortvoice";
    public static final String longVoiceType = "longvoice";

    public static final boolean enabled=true;
}
