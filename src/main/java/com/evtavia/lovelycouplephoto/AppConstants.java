package com.evtavia.lovelycouplephoto;

/**
 * Values shared by the screens. imagePath is set by whatever saves the photo and read before any
 * photo may exist, so it starts empty, never null.
 */
public class AppConstants {
    public static String imagePath = "";
    public static final String shareMessage = "Made with this app, get it here:";
    public static final String appUrl = "https://play.google.com/store/apps/details?id=com.evtavia.lovelycouplephoto";
    public static final String moreAppsUrl = "https://play.google.com/store/apps/developer?id=Evtavia";
    public static final String fontPath = "fonts/title.ttf";
}
