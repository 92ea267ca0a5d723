package com.mivifen.example;

import android.app.Application;

import com.mivifen.ads.InitServer;
import com.mivifen.ads.server.ServerRequest;

/** The example host's Application: it points the library at its server and starts it. */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ServerRequest.setBaseUrl(System.getProperty("adsServer", "http://localhost:8080/"));
        new InitServer(this, "Example Publisher");
    }
}
