/*
 * Removes one object from a JSONArray on a background thread and returns a new array, leaving the
 * input unchanged. The array and index come from the constructor, and the arguments passed to
 * execute are ignored.
 */
package com.mivifen.ads.helper;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveJsonObjectCompat extends AsyncTask<JSONArray, JSONArray, JSONArray> {
    private JSONArray jsonArray;
    private int index = 0;

    public RemoveJsonObjectCompat(int index, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.index = index;
    }

    @Override
    protected JSONArray doInBackground(JSONArray... params) {
        return removeJsonObject(index, jsonArray);
    }

    /**
     * position counts only object entries, because asList drops everything else: in [a, 5, b],
     * position 1 removes b, and 5 is absent from the result. An out-of-range position makes
     * list.remove throw IndexOutOfBoundsException.
     */
    private JSONArray removeJsonObject(int position, JSONArray jsonArray) {
        List<JSONObject> list = asList(jsonArray);
        list.remove(position);
        JSONArray output = new JSONArray();
        for (JSONObject obj : list) {
            output.put(obj);
        }
        return output;
    }

    private List<JSONObject> asList(JSONArray jsonArray) {
        final int len = jsonArray.length();
        final List<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            final JSONObject obj = jsonArray.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }
}
