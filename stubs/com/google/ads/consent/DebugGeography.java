// Stand-in for the consent SDK (not served here): the debug geography that the library sets.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
