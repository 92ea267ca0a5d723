// Stand-in for the consent SDK (not served here). It asks no server: one instance per
// application keeps the status, the debug geography and the under-age tag in memory; only the
// debug geography EEA counts as a location inside the EEA.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;
    private final Context application;
    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private DebugGeography debugGeography;
    private boolean underAgeOfConsent;

    private ConsentInformation(Context application) {
        this.application = application;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(status);
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }
}
