// Stand-in for the consent SDK (not served here): the statuses that the library reads.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
