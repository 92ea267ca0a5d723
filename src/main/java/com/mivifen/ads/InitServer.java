/*
 * Each construction stores the Application and publisher name in statics and adds one to the
 * launch counter "aar", which InitBuild reads for the rate dialog. It also sets the dialog flag
 * "aa2a" back to true. It then starts analytics only when "aaz" is set, sends monitoring data and
 * initializes the Facebook Audience Network SDK.
 */
package com.mivifen.ads;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.mivifen.ads.Analistic.YandexAnalistic;
import com.mivifen.ads.helper.PrefsAdmob;
import com.mivifen.ads.server.MonitorApp;

import timber.log.Timber;

public class InitServer {
    public static Application mInstance;
    private static String godevName;
    private boolean isMonitor=true;

    public InitServer(Application instance, String Publisher) {
        try {
            godevName = Publisher;
            mInstance = instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int launchCount=PrefsAdmob.getIntPref(mInstance,"aar")+1;
        PrefsAdmob.saveIntPref(mInstance,"aar",launchCount);

        Timber.plant(new Timber.DebugTree());

        PrefsAdmob.saveBooleanPref(mInstance,"aa2a",true);

        //yandex metrica add aktif analistic
        if(PrefsAdmob.getBooleanPref(mInstance,"aaz")){
            YandexAnalistic.Init(mInstance,PrefsAdmob.getStringPref(mInstance,"YandexMetricaKey"));
        }

        //monitoring app
        if(isMonitor)
            new MonitorApp(mInstance).kirimDataApp();

        AudienceNetworkAds.initialize(mInstance);//facebook
    }

    public static String getGodevName() {
        return godevName;
    }
}
