/*
 * Callback contract notified when an Activity is resumed or paused.
 */
package app.lifecycle;

import android.app.Activity;

public interface ActivityStateListener {

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}
