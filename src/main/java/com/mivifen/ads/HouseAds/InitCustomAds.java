package com.mivifen.ads.HouseAds;

import android.content.Context;

import com.mivifen.ads.helper.JsonUtils;
import com.mivifen.ads.helper.PrefsAdmob;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the house ads of the ListAds2 reply that InitBuild stores whole under "aap".
 */
public class InitCustomAds {
    public static List<JSONObject> modelList = new ArrayList<>();

    /**
     * Replaces the list with the objects of the reply's data array. A missing or unreadable reply
     * leaves the list as it was.
     */
    public static void setModelList(Context context) {
        String data = JsonUtils.get_isResultData(PrefsAdmob.getStringPref(context, "aap"));
        if (data == null) {
            return;
        }
        try {
            JSONArray jarray = new JSONArray(data);
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject ad = jarray.optJSONObject(i);
                if (ad != null) {
                    list.add(ad);
                }
            }
            modelList = list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
