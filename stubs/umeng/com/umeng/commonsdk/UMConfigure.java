// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common), which reports to Umeng's servers and
// fails bytecode verification under Robolectric: it keeps only the members that the app calls and
// sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + appKey);
    }
}
