/*
 * Asks the Google Consent SDK for the user's ad-consent status. When that status is unknown and
 * the request location is in the EEA or unknown, it builds, loads and shows the consent form.
 * Callers supply the publisher id and privacy URL, set the optional flags, then call
 * checkForConsent; requestConsent builds the form, and showForm displays it from the load
 * callback. The form offers an ad-free option only when a paid version URL was set. InitServer
 * must be constructed first, because the unknown-status branch reads its stored Application.
 */
package com.mivifen.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.net.MalformedURLException;
import java.net.URL;

import timber.log.Timber;

public class InitConsents {
    private ConsentForm form;
    private Context context;
    private String privacyUrl, pubID;
    /**
     * When true, checkForConsent tags the request as under the age of consent.
     */
    private boolean for13Age = false;
    /**
     * Null means the form offers no ad-free option.
     */
    private String  urlPaidAPK=null;

    public InitConsents(Context mContext, String pubID, String privacyUrl) {
        this.context = mContext;
        this.privacyUrl = privacyUrl;
        this.pubID = pubID;
    }

    public void setForUnderAdge13(boolean age) {
        //ada anak anak pada aplikasi ini ?
        this.for13Age = age;
    }

    /**
     * Makes the SDK treat the device as inside the EEA for testing; call it before
     * checkForConsent.
     */
    public void setTestForDebug(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA)  ; //DEBUG_GEOGRAPHY_NOT_EEA UNTUK NON EUROPA
    }

    /**
     * set Url paid version using add free option
     */
    public void setForAddFreePaidAPK(String url){
        this.urlPaidAPK = url;
    }

    public void checkForConsent() {
        // Create Parameters
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // The SDK takes an array of publisher ids, and only the id given to the constructor is
        // sent.
        String[] pubID = {this.pubID};

        //aqui set la edad a la que quieres configurar el consentimiento
        if (for13Age) {
            // The tag is set only when the flag is true, so a false flag never overwrites an
            // earlier tag.
            consentInformation.setTagForUnderAgeOfConsent(for13Age);
        }

        consentInformation.requestConsentInfoUpdate(pubID, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    // Known statuses are written back to the SDK unchanged.
                    case PERSONALIZED:
                        Timber.d("Showing Personalized ads");
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                        break;
                    case NON_PERSONALIZED:
                        Timber.d("Showing Non-Personalized ads");
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        break;
                    case UNKNOWN:
                        Timber.d("Requesting Consent");
                        // Uses InitServer.mInstance rather than this object's context. Outside the
                        // EEA, personalized ads are set without asking the user.
                        if (ConsentInformation.getInstance(InitServer.mInstance).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                        }
                        break;
                }
            }

            // On failure the stored status stays as it was and no form is shown.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                //No necesitas hacer nada aqui
            }
        });
    }

    // Este procedimiento pedira el consentimiento al usuario.
    private void requestConsent() {
        // If the privacy URL string is malformed, the exception is printed and this stays null
        // when it is passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(this.privacyUrl);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The two builders differ only in the ad-free option and in what happens when the user
        // picks it.
        if(urlPaidAPK!=null){
            form = new ConsentForm.Builder(context, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // Consent form loaded successfully.
                            Timber.d("Requesting Consent: onConsentFormLoaded");
                            // Calling show from the load callback means the form is shown only
                            // after loading has finished.
                            showForm();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            // Consent form was displayed.
                            Timber.d("Requesting Consent: onConsentFormOpened");
                        }

                        @Override
                        public void onConsentFormClosed(
                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            Timber.d("Requesting Consent: onConsentFormClosed");
                            // Choosing ad-free opens the paid version's URL with ACTION_VIEW and
                            // sets no consent status.
                            if (userPrefersAdFree) {
                                Timber.d("Requesting Consent: User prefers AdFree");
                                // Open the paid version
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlPaidAPK)));

                            } else {

                                Timber.d("Requesting Consent: Requesting consent again");
                                switch (consentStatus) {
                                    case PERSONALIZED:
                                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                                        break;
                                    case NON_PERSONALIZED:
                                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                        break;
                                    // An unknown result after the form closes is stored as
                                    // non-personalized.
                                    case UNKNOWN:
                                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            Timber.d("Requesting Consent: onConsentFormError. Error - " + errorDescription);
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption()
                    .build();
        }else{
            form = new ConsentForm.Builder(context, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // Consent form loaded successfully.
                            Timber.d("Requesting Consent: onConsentFormLoaded");
                            showForm();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            // Consent form was displayed.
                            Timber.d("Requesting Consent: onConsentFormOpened");
                        }

                        @Override
                        public void onConsentFormClosed(
                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            Timber.d("Requesting Consent: onConsentFormClosed");
                            // This branch only logs, because this form offers no ad-free option.
                            if (userPrefersAdFree) {
                                Timber.d("Requesting Consent: User prefers AdFree");

                            } else {

                                Timber.d("Requesting Consent: Requesting consent again");
                                switch (consentStatus) {
                                    case PERSONALIZED:
                                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                                        break;
                                    case NON_PERSONALIZED:
                                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                        break;
                                    case UNKNOWN:
                                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            Timber.d("Requesting Consent: onConsentFormError. Error - " + errorDescription);
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
        }
        // Carga el formulario de consentimiento.
        form.load();
    }

    /**
     * Logs and skips showing when the form is null; otherwise shows it.
     */
    private void showForm() {
        if (form == null) {
            Timber.d("Consent form is null");
        }
        if (form != null) {
            Timber.d("Showing consent form");
            form.show();
        } else {
            Timber.d("Not Showing consent form");
        }
    }

    /**
     * Drops the form and context, so the other methods should not be called afterwards.
     */
    public void release() {
        form = null;
        context = null;
    }
}
