package com.mivifen.ads.helper;

import android.content.Context;

import java.util.UUID;

/**
 * Manages the installation ID. The ID is generated once on first use and kept
 * in the preferences; later calls return the stored ID.
 */
public class UserUniqueID {

	private static String uniqueID = null;

	/**
	 * synchronized, so two first calls cannot each generate and save a different ID. After the
	 * first lookup the ID is served from memory.
	 */
	public synchronized static String id(Context context) {
		if (uniqueID == null) {
			uniqueID = PrefsAdmob
					.getStringPref(context, "aau");
		if (uniqueID == null) {
				// Generate a random code only once.
				uniqueID = UUID.randomUUID().toString();
				PrefsAdmob.saveStringPref(context, "aau",
						uniqueID);
			}
		}
		return uniqueID;
	}

}
