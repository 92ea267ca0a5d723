package com.mivifen.ads.Constant;

/**
 * The ad positions in use. Slot i holds the preference key of the network shown at position
 * i + 1, or null; JsonUtils and InitBuild fill them from the stored lists.
 */
public class Constant_Pref {
    public static String[] PosAdsBanner = new String[6];
    public static String[] PosAdsInter = new String[6];
    public static String[] PosAdsVideo = new String[6];
}
