/*
 * Forwards events and errors to the YandexMetrica client, and drops them while a static flag shows
 * the client is not yet activated.
 */
package com.mivifen.ads.Analistic;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;

import java.util.Collections;

/**
 * Hands the library's events and errors on to the analytics client. Until Init has activated
 * the client, every call does nothing.
 */
public class YandexAnalistic {
    /**
     * Set only by Init and never cleared, so once Init has run, every later call reports.
     */
    private static boolean active = false;

    public static void Init(Application app, String key) {
        YandexMetrica.activate(app, key);
        active = true;
    }

    public static void SendEvent(String category, String action) {
        // With no value, the action is sent with an empty string.
        send(category, action, "");
    }

    public static void SendEvent(String category, String action, String value) {
        send(category, action, value);
    }

    public static void SendEvent(String category, String action, float value) {
        send(category, action, value);
    }

    public static void SendError(String tag, Throwable error) {
        if (active) {
            YandexMetrica.reportError(tag, error);
        }
    }

    /**
     * The category becomes the event name, and the action becomes the key of a one-entry attribute
     * map that holds the value.
     */
    private static void send(String category, String action, Object value) {
        if (active) {
            YandexMetrica.reportEvent(category, Collections.singletonMap(action, value));
        }
    }
}
