// Stand-in for the event SDK's start: it keeps the application context it is given.
package com.appsflyer.events;

import android.content.Context;

public class Events {
    public static Context context;

    public static void init(Context context) {
        Events.context = context.getApplicationContext();
    }
}
