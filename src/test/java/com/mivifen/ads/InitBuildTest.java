/*
 * Drives InitBuild against a Robolectric activity and checks its effects through PrefsAdmob keys
 * and Constant_Pref's position arrays. savePrefJson is fed fixed JSON, and its per-network
 * settings and six-slot position lists are read back. The three dialogs are scheduled on the main
 * looper and shown by advancing it one second, then driven by clicks or ratings. The Update
 * button's exit is caught by a temporary SecurityManager, so the test can still check what was
 * started and stored.
 */
package com.mivifen.ads;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivifen.ads.Constant.Constant_Pref;
import com.mivifen.ads.helper.MCrypt;
import com.mivifen.ads.helper.PrefsAdmob;
import com.mivifen.house.R;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stored set-up, savePrefJson's parsing and the three dialogs. */
@RunWith(RobolectricTestRunner.class)
public class InitBuildTest {
    /**
     * Each entry's Sort is a one-based slot. ADMOB_1 BANNER with Sort 2 lands in slot two of
     * "ixx432", STARTAPP INTER with Sort 1 in slot one of "ixx433", and FAN REWARD with Sort 6 in
     * slot six of "ixx434". SetKW and SetLoc are split on "|".
     */
    private static final String REPLY = "{\"id_apk\":\"9\",\"delay\":\"45\",\"is_tracker\":\"1\",\"id_yandex\":\"y-1\",\"data\":["
            + "{\"ID\":\"ADMOB_1 BANNER\",\"Sort\":\"2\",\"UnitID\":\"ca-1\",\"SetKW\":\"a|b\",\"SetGender\":\"MALE\","
            + "\"SetBirthDay\":\"2001-02-03\",\"SetLoc\":\"12.34|56.78\",\"Children\":\"1\"},"
            + "{\"ID\":\"STARTAPP INTER\",\"Sort\":\"1\",\"UnitID\":\"200\",\"SetAge\":\"25\",\"SetLoc\":\"-6.2|106.8\",\"SetCpm\":\"1.5\"},"
            + "{\"ID\":\"FAN REWARD\",\"Sort\":\"6\",\"UnitID\":\"fan-1\"}]}";

    private final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

    /**
     * Parses the JSON text saved under a per-network key.
     */
    private JSONObject stored(String key) throws Exception {
        return new JSONObject(PrefsAdmob.getStringPref(activity, key));
    }

    /** The dialogs show after their one-second delay. */
    private static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when nothing was scheduled or the dialog was already dismissed, which the negative
        // tests rely on.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String nextStartedUrl() {
        // Reads the data URI of the next activity the code started; fails with an exception if
        // none was started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /** The Update button ends the process; here the exit is stopped and seen. */
    private static void clickAndSeeExit(View button) {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is left empty so that everything but exit stays allowed, including
        // restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turning exit into an exception hands control back to the test, with the exit
                // status in the message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            button.performClick();
            fail("the process did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void storedListsAreLoadedAndThePackageIsStoredEncrypted() throws Exception {
        // A stored position list is split on "|" into PosAdsBanner, with "null" kept as text.
        PrefsAdmob.saveStringPref(activity, "ixx432", "zzaacg|null|aac|null|null|null");
        // A blank list leaves PosAdsInter as the very same array, which is checked by reference
        // below.
        PrefsAdmob.saveStringPref(activity, "ixx433", " ");
        String[] inter = Constant_Pref.PosAdsInter;
        new InitBuild(activity);

        assertArrayEquals(new String[]{"zzaacg", "null", "aac", "null", "null", "null"}, Constant_Pref.PosAdsBanner);
        assertSame(inter, Constant_Pref.PosAdsInter);
        // The package name is stored under "1acId" in encrypted form and reads back only through
        // MCrypt.decrypt.
        assertEquals("com.mivifen.house",
                new String(new MCrypt().decrypt(PrefsAdmob.getStringPref(activity, "1acId")), UTF_8));
    }

    @Test
    public void savePrefJsonStoresTheSettingsAndPositions() throws Exception {
        InitBuild initBuild = new InitBuild(activity);
        AtomicInteger loaded = new AtomicInteger();
        initBuild.setmOnSuksesLoadData(loaded::incrementAndGet);
        initBuild.savePrefJson(REPLY);
        // Parsing the reply twice still calls the listener only once, as the last assertion shows.
        initBuild.savePrefJson(REPLY);

        assertEquals("9", PrefsAdmob.getStringPref(activity, "aao"));
        assertEquals(45, PrefsAdmob.getIntPref(activity, "aan"));
        assertTrue(PrefsAdmob.getBooleanPref(activity, "aaz"));
        assertEquals("y-1", PrefsAdmob.getStringPref(activity, "YandexMetricaKey"));
        JSONObject admob = stored("zzaacg");
        assertEquals("ca-1", admob.getString("unitID"));
        assertEquals("[\"a\",\"b\"]", admob.getJSONArray("keyWord").toString());
        // Gender MALE and Children "1" become booleans; an ID without MEDIATED gives mediated
        // false.
        assertTrue(admob.getBoolean("male") && admob.getBoolean("children") && !admob.getBoolean("mediated"));
        assertEquals("2001-02-03", admob.getString("birthday"));
        assertEquals("12.34", admob.getString("latCode"));
        assertEquals("56.78", admob.getString("longCode"));
        JSONObject startApp = stored("zzaad");
        // StartApp stores SetAge as an int and marks each option it was given with ageSet, loc and
        // cpmSet.
        assertEquals(25, startApp.getInt("age"));
        assertTrue(startApp.getBoolean("ageSet") && startApp.getBoolean("loc") && startApp.getBoolean("cpmSet"));
        assertEquals("-6.2", startApp.getString("latCode"));
        assertEquals(1.5, startApp.getDouble("cpm"), 0);
        // FAN entries store their UnitID as a plain string, not as a JSON object.
        assertEquals("fan-1", PrefsAdmob.getStringPref(activity, "aaf"));
        assertEquals("null|zzaacg|null|null|null|null", PrefsAdmob.getStringPref(activity, "ixx432"));
        assertEquals("zzaad|null|null|null|null|null", PrefsAdmob.getStringPref(activity, "ixx433"));
        assertEquals("null|null|null|null|null|aaf", PrefsAdmob.getStringPref(activity, "ixx434"));
        // The in-memory array holds real nulls for empty slots, while the stored text spells them
        // "null".
        assertArrayEquals(new String[]{"zzaad", null, null, null, null, null}, Constant_Pref.PosAdsInter);
        assertEquals(1, loaded.get());
    }

    @Test
    public void savePrefJsonFallsBackOnMissingOrBadTargeting() throws Exception {
        // Sort "x" is not a slot, so the banner is stored but placed nowhere. SetAge "old" and
        // SetCpm "1,5" do not parse.
        new InitBuild(activity).savePrefJson("{\"data\":[{\"ID\":\"STARTAPP BANNER\",\"Sort\":\"x\",\"SetAge\":\"old\"},"
                + "{\"ID\":\"ADMOB MEDIATED REWARD\",\"Sort\":\"3\",\"UnitID\":\"m-1\"},"
                + "{\"ID\":\"STARTAPP INTER\",\"Sort\":\"1\",\"SetCpm\":\"1,5\"}]}");

        JSONObject startApp = stored("zzaac");
        // A bad age falls back to 40 and a bad CPM to 1.0, with both set flags false.
        assertEquals(40, startApp.getInt("age"));
        assertFalse(startApp.getBoolean("ageSet") || startApp.getBoolean("cpmSet"));
        assertEquals(1.0, startApp.getDouble("cpm"), 0);
        // ADMOB MEDIATED REWARD maps to "zzaacf" and sets mediated.
        assertTrue(stored("zzaacf").getBoolean("mediated"));
        assertEquals("null|null|null|null|null|null", PrefsAdmob.getStringPref(activity, "ixx432"));
        assertEquals("null|null|zzaacf|null|null|null", PrefsAdmob.getStringPref(activity, "ixx434"));
        // The inter entry still takes slot one even though its CPM did not parse.
        assertEquals("zzaad|null|null|null|null|null", PrefsAdmob.getStringPref(activity, "ixx433"));
        assertFalse(stored("zzaad").getBoolean("cpmSet"));
        assertEquals(1.0, stored("zzaad").getDouble("cpm"), 0);
    }

    @Test
    public void savePrefJsonIgnoresShortInputAndKeepsListsOnAnEntryWithoutId() {
        InitBuild initBuild = new InitBuild(activity);
        AtomicInteger loaded = new AtomicInteger();
        initBuild.setmOnSuksesLoadData(loaded::incrementAndGet);
        // Input such as "{}" stores nothing and does not call the listener.
        initBuild.savePrefJson("{}");
        assertEquals(0, loaded.get());

        PrefsAdmob.saveStringPref(activity, "ixx432", "old");
        // The second entry has no ID. The FAN banner before it is still stored, but the position
        // lists are not rewritten.
        initBuild.savePrefJson("{\"data\":[{\"ID\":\"FAN BANNER\",\"Sort\":\"1\",\"UnitID\":\"f-1\"},{\"Sort\":\"2\"}]}");
        assertEquals("f-1", PrefsAdmob.getStringPref(activity, "aac"));
        assertEquals("old", PrefsAdmob.getStringPref(activity, "ixx432"));
        // The listener still fires once for this reply.
        assertEquals(1, loaded.get());
    }

    @Test
    public void deactivationDialogShowsTheDefaultTextAndUpdateOpensTheStore() {
        PrefsAdmob.saveBooleanPref(activity, "aa2a", true);
        PrefsAdmob.saveBooleanPref(activity, "aak", true);
        PrefsAdmob.saveStringPref(activity, "aal", "com.mivifen.newhouse");
        // The dialog needs both "aa2a" and "aak" true, with "aal" naming the target; a null text
        // selects the built-in message.
        new InitBuild(activity).checkAppAntiBadai(activity, null);

        Dialog dialog = shownDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tvContent)).getText().toString().startsWith("This app/game has been deactivate"));
        clickAndSeeExit(dialog.findViewById(R.id.btnUpdate));
        assertEquals("market://details?id=com.mivifen.newhouse", nextStartedUrl());
        // "aa2a" is cleared before the exit happens.
        assertFalse(PrefsAdmob.getBooleanPref(activity, "aa2a"));
    }

    @Test
    public void deactivationDialogShowsTheGivenTextAndUpdateOpensTheUrl() {
        PrefsAdmob.saveBooleanPref(activity, "aa2a", true);
        PrefsAdmob.saveBooleanPref(activity, "aak", true);
        // A value already in URL form is opened as it stands, not as a market link.
        PrefsAdmob.saveStringPref(activity, "aal", "https://example.com/new");
        new InitBuild(activity).checkAppAntiBadai(activity, "Get the new one");

        Dialog dialog = shownDialog();
        assertEquals("Get the new one", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        clickAndSeeExit(dialog.findViewById(R.id.btnUpdate));
        assertEquals("https://example.com/new", nextStartedUrl());
    }

    @Test
    public void deactivationDialogNeedsItsFlags() {
        PrefsAdmob.saveBooleanPref(activity, "aak", true);
        PrefsAdmob.saveStringPref(activity, "aal", "com.mivifen.newhouse");
        new InitBuild(activity).checkAppAntiBadai(activity, null);
        // With "aa2a" unset the dialog stays away, even though "aak" and "aal" are set.
        assertNull(shownDialog());

        PrefsAdmob.saveBooleanPref(activity, "aa2a", true);
        PrefsAdmob.saveBooleanPref(activity, "aak", false);
        new InitBuild(activity).checkAppAntiBadai(activity, null);
        // With "aak" false it also stays away, even though "aa2a" is set.
        assertNull(shownDialog());
    }

    @Test
    public void rateDialogOnAnEvenLaunchOpensTheStoreForFourStars() {
        PrefsAdmob.saveBooleanPref(activity, "aa2a", true);
        // A launch count of 2 in "aar" is even, which lets the rate dialog show.
        PrefsAdmob.saveIntPref(activity, "aar", 2);
        // A nonzero drawable id is placed at the left of the title, read below as compound
        // drawable zero.
        new InitBuild(activity).showRateUsDialog(activity, R.drawable.ic_close_rate);

        Dialog dialog = shownDialog();
        assertNotNull(((TextView) dialog.findViewById(R.id.tvTitle)).getCompoundDrawables()[0]);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        // Four stars opens this app's own store page, sets "aaq" and dismisses the dialog.
        assertEquals("market://details?id=com.mivifen.house", nextStartedUrl());
        assertTrue(PrefsAdmob.getBooleanPref(activity, "aaq"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogThanksForALowRatingAndSkipsOddLaunchesAndRatedApps() {
        PrefsAdmob.saveBooleanPref(activity, "aa2a", true);
        PrefsAdmob.saveIntPref(activity, "aar", 3);
        // A count of 3 is odd, so nothing shows.
        new InitBuild(activity).showRateUsDialog(activity, 0);
        assertNull(shownDialog());

        PrefsAdmob.saveIntPref(activity, "aar", 4);
        new InitBuild(activity).showRateUsDialog(activity, 0);
        ((RatingBar) shownDialog().findViewById(R.id.ratingBar)).setRating(3);
        // Three stars only thanks the user: no store page opens and "aaq" stays false.
        assertEquals("Thanks for your rating", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsAdmob.getBooleanPref(activity, "aaq"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        PrefsAdmob.saveBooleanPref(activity, "aa2a", true);
        PrefsAdmob.saveBooleanPref(activity, "aaq", true);
        // Once "aaq" is true the dialog stays away, even on an even count.
        new InitBuild(activity).showRateUsDialog(activity, 0);
        assertNull(shownDialog());
    }

    @Test
    public void gameRateDialogClosesWithItsButtonUntilRated() {
        // The game variant shows here without any launch count or "aa2a" flag set.
        new InitBuild(activity).showRateUsDialogOnGame(activity);
        Dialog dialog = shownDialog();
        // The close button dismisses without marking the app as rated.
        dialog.findViewById(R.id.closerate).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PrefsAdmob.getBooleanPref(activity, "aaq"));

        new InitBuild(activity).showRateUsDialogOnGame(activity);
        ((RatingBar) shownDialog().findViewById(R.id.ratingBar)).setRating(5);
        // A five-star rating sets "aaq", after which the game dialog no longer shows.
        assertTrue(PrefsAdmob.getBooleanPref(activity, "aaq"));
        new InitBuild(activity).showRateUsDialogOnGame(activity);
        assertNull(shownDialog());
    }

    @Test
    public void releaseDropsAPendingDialog() {
        InitBuild initBuild = new InitBuild(activity);
        initBuild.showRateUsDialogOnGame(activity);
        // Calling release() before the one-second delay ends cancels the scheduled dialog.
        initBuild.release();
        assertNull(shownDialog());
    }
}
