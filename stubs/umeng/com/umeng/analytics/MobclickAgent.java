// Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:common), which reports to Umeng's servers and
// fails bytecode verification under Robolectric: it keeps only the members that the app calls and
// logs each event instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("MobclickAgent", "page collection " + mode);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
