/*
 * Exercises two helpers under Robolectric. RemoveJsonObjectCompat runs as a task whose result is
 * read back with get(). UserUniqueID hands out an installation id that is cached in a static field
 * and stored under the "aau" preference.
 */
package com.mivifen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.mivifen.ads.helper.PrefsAdmob;
import com.mivifen.ads.helper.RemoveJsonObjectCompat;
import com.mivifen.ads.helper.UserUniqueID;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helpers: removing an object from a JSON array, and the installation id. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void removeGivesTheArrayWithoutThatObject() throws Exception {
        // Only objects count and survive: the number 1 is dropped and position 1 is the second
        // object {"b":2}, so just {"a":1} remains.
        JSONArray array = new JSONArray("[1,{\"a\":1},{\"b\":2}]");
        assertEquals("[{\"a\":1}]", new RemoveJsonObjectCompat(1, array).execute().get().toString());
        // The input array keeps all three elements, so the task returns a separate array.
        assertEquals(3, array.length());
        try {
            new RemoveJsonObjectCompat(2, array).execute().get();
            fail("no error for a position past the objects");
        } catch (ExecutionException e) {
            // get() wraps the task's failure in ExecutionException, so the index error is its
            // cause.
            assertTrue(e.getCause() instanceof IndexOutOfBoundsException);
        }
    }

    @Test
    public void installationIdIsMadeOnceAndKept() throws Exception {
        Field cached = UserUniqueID.class.getDeclaredField("uniqueID");
        cached.setAccessible(true);
        // Clearing the static cache by reflection makes id() go to the preference, creating an id
        // if none is stored there.
        cached.set(null, null);
        String id = UserUniqueID.id(app);
        assertEquals(id, UserUniqueID.id(app));
        assertEquals(id, PrefsAdmob.getStringPref(app, "aau"));

        cached.set(null, null);
        PrefsAdmob.saveStringPref(app, "aau", "kept-id");
        // With the cache empty, a stored "aau" value wins over making a fresh id.
        assertEquals("kept-id", UserUniqueID.id(app));
        assertNotEquals(id, "kept-id");
    }
}
