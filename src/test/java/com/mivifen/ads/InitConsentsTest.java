/*
 * Runs InitConsents against a Robolectric activity and reads the outcome from the consent SDK's
 * ConsentInformation. Each test sets the consent options and calls checkForConsent. It then taps a
 * button on the form shown as the latest AlertDialog, or checks that none showed, and reads back
 * the stored status.
 */
package com.mivifen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Asking for ad consent. */
@RunWith(RobolectricTestRunner.class)
public class InitConsentsTest {
    private final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    /**
     * Field initializers run first and the block below runs after them, so every test instance
     * also builds an InitServer on the activity's application with a publisher name.
     */
    private final InitConsents consents = new InitConsents(activity, "pub-1", "https://example.com/privacy");

    {
        new InitServer(activity.getApplication(), "Pub One");
    }

    private ConsentStatus storedStatus() {
        // A one-element array lets the anonymous listener write the status back.
        ConsentStatus[] status = new ConsentStatus[1];
        ConsentInformation.getInstance(activity).requestConsentInfoUpdate(new String[]{"pub-1"},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        status[0] = consentStatus;
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                    }
                });
        // Null unless the listener ran before requestConsentInfoUpdate returned.
        return status[0];
    }

    private static void tap(AlertDialog form, int button) {
        form.getButton(button).performClick();
        // Idling the main looper runs any work the button posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog form() {
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        return form;
    }

    @Test
    public void unknownStatusInTheEeaShowsTheFormAndStoresTheChoice() {
        consents.setTestForDebug();
        consents.checkForConsent();

        AlertDialog form = form();
        // With no paid-version URL set, the ad-free button is hidden.
        assertEquals(View.GONE, form.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        tap(form, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ConsentStatus.NON_PERSONALIZED, storedStatus());
    }

    @Test
    public void adFreeChoiceOpensThePaidVersion() {
        consents.setTestForDebug();
        consents.setForAddFreePaidAPK("https://example.com/paid");
        consents.setForUnderAdge13(true);
        consents.checkForConsent();

        tap(form(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("https://example.com/paid", shadowOf(activity).getNextStartedActivity().getDataString());
        // Choosing the paid version opens its URL and leaves the status UNKNOWN.
        assertEquals(ConsentStatus.UNKNOWN, storedStatus());
    }

    @Test
    public void outsideTheEeaOrWithAKnownStatusNoFormShows() {
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        consents.checkForConsent();
        // Without the debug set-up, a known status is left as it is.
        assertEquals(ConsentStatus.NON_PERSONALIZED, storedStatus());

        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.UNKNOWN);
        consents.checkForConsent();
        // An UNKNOWN status becomes PERSONALIZED without any form appearing.
        assertEquals(ConsentStatus.PERSONALIZED, storedStatus());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
