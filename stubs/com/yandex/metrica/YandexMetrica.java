// Stand-in for the analytics service's client (not served here): it sends nothing; after
// activate it keeps, in memory, each event and error that it is given.
package com.yandex.metrica;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YandexMetrica {
    public static String apiKey;
    public static final List<String> reports = new ArrayList<>();

    public static synchronized void activate(Context context, String key) {
        apiKey = key;
    }

    public static synchronized void reportEvent(String eventName, Map<String, Object> attributes) {
        if (apiKey != null) {
            reports.add(eventName + " " + attributes);
        }
    }

    public static synchronized void reportError(String message, Throwable error) {
        if (apiKey != null) {
            reports.add(message + " " + error);
        }
    }
}
