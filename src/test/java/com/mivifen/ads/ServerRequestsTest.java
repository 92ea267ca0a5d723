/*
 * Runs InitServer and InitBuild's server load against a local ApiServer that answers from a JSON
 * data file. It checks what lands in PrefsAdmob, Constant_Pref, InitCustomAds and the server's
 * report list. Requests go through ServerRequest's shared Retrofit client, so each test points its
 * base URL at the server. Each test then waits for OkHttp's dispatcher and the main looper to go
 * quiet before asserting.
 */
package com.mivifen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import com.mivifen.ads.Constant.Constant_Pref;
import com.mivifen.ads.HouseAds.InitCustomAds;
import com.mivifen.ads.helper.PrefsAdmob;
import com.mivifen.ads.helper.UserUniqueID;
import com.mivifen.ads.server.ServerRequest;
import com.yandex.metrica.YandexMetrica;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start-up and the set-up requests, against the API server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    private void startServer(String dataFile) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into the base URL.
        server = new ApiServer(0, dataFile);
        ServerRequest.setBaseUrl("http://localhost:" + server.http.getAddress().getPort() + "/");
    }

    /** Waits until every request and the callbacks it starts are done. */
    private static void awaitReplies() throws Exception {
        // The Retrofit client's call factory is the OkHttpClient whose dispatcher tracks running
        // calls.
        OkHttpClient client = (OkHttpClient) ServerRequest.getClient().callFactory();
        // 500 rounds with a 10 ms sleep give the replies about five seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both checks are needed: a finished call may still have its callback waiting on the
            // main looper, and that callback may start another request.
            if (client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply");
    }

    @After
    public void stopServer() {
        // Stops the server at once, with no delay.
        server.http.stop(0);
    }

    @Test
    public void startUpCountsTheLaunchAndReportsTheApp() throws Exception {
        startServer("stubs/sample-data.json");
        // With "aaz" true and a stored key, start-up activates YandexMetrica with that key.
        PrefsAdmob.saveBooleanPref(app, "aaz", true);
        PrefsAdmob.saveStringPref(app, "YandexMetricaKey", "key-1");
        new InitServer(app, "Pub One");
        // Two starts count launch 2 in "aar" and send two reports.
        new InitServer(app, "Pub One");
        awaitReplies();

        assertEquals(2, PrefsAdmob.getIntPref(app, "aar"));
        assertTrue(PrefsAdmob.getBooleanPref(app, "aa2a"));
        assertEquals("key-1", YandexMetrica.apiKey);
        assertEquals(2, server.reports.size());
        String report = server.reports.get(1);
        // The second report carries the package, the installation id and the publisher name as
        // query values.
        assertTrue(report, report.contains("comApk=com.mivifen.house")
                && report.contains("uid=" + UserUniqueID.id(app)) && report.contains("godev=Pub One"));
    }

    @Test
    public void setUpFromTheServerFillsThePreferences() throws Exception {
        startServer("stubs/sample-data.json");
        InitBuild initBuild = new InitBuild(app);
        AtomicInteger loaded = new AtomicInteger();
        initBuild.setmOnSuksesLoadData(loaded::incrementAndGet);
        // One load fills the settings, the position lists, "aal" and "aak", the raw reply under
        // "aap", and the house-ad list.
        initBuild.loadRequestDataServer();
        awaitReplies();

        assertEquals("17", PrefsAdmob.getStringPref(app, "aao"));
        assertEquals(30, PrefsAdmob.getIntPref(app, "aan"));
        assertTrue(PrefsAdmob.getBooleanPref(app, "aaz"));
        assertEquals("sample-analytics-key", PrefsAdmob.getStringPref(app, "YandexMetricaKey"));
        assertTrue(PrefsAdmob.getStringPref(app, "a1ew").contains("ADMOB_1 BANNER"));
        assertEquals("zzaacg|zzaac|null|null|null|null", PrefsAdmob.getStringPref(app, "ixx432"));
        assertEquals("zzaah|zzaach|null|null|null|null", PrefsAdmob.getStringPref(app, "ixx433"));
        assertEquals("aaf|null|null|null|null|null", PrefsAdmob.getStringPref(app, "ixx434"));
        // Slot two of PosAdsInter matches the second stored inter position.
        assertEquals("zzaach", Constant_Pref.PosAdsInter[1]);
        assertEquals("com.mivifen.newhouse", PrefsAdmob.getStringPref(app, "aal"));
        assertFalse(PrefsAdmob.getBooleanPref(app, "aak"));
        assertTrue(PrefsAdmob.getStringPref(app, "aap").contains("\"result\":\"ok\""));
        assertEquals("Word Hunt", InitCustomAds.modelList.get(1).getString("name"));
        assertEquals(1, loaded.get());

        // A second load does not call the listener again.
        initBuild.loadRequestDataServer();
        awaitReplies();
        assertEquals(1, loaded.get());
    }

    @Test
    public void aReplyThatIsNotOkStoresNothing() throws Exception {
        // The server answers from a data file holding only an empty apps list. For that reply none
        // of the keys below are stored, and "aaw" stays false.
        Path data = Files.createTempFile("apps", ".json");
        Files.write(data, "{\"apps\":[]}".getBytes());
        startServer(data.toString());
        new InitBuild(app).loadRequestDataServer();
        awaitReplies();

        for (String key : Arrays.asList("aao", "a1ew", "ixx432", "aal", "aap")) {
            assertNull(key, PrefsAdmob.getStringPref(app, key));
        }
        assertFalse(PrefsAdmob.getBooleanPref(app, "aaw"));
    }
}
