/*
 * Full-screen activity that hosts the splash view passed to launch. Static weak references let
 * launch pass the view into onCreate and let destroySplash finish the activity from outside,
 * without keeping either one alive.
 */
package com.dorrelor.splashads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {
    private static WeakReference<SplashActivity> activityInstance;
    private static WeakReference<View> splashView;

    public static void destroySplash(){
        // Does nothing when the activity was never created or has already been collected.
        if (activityInstance!=null&&activityInstance.get()!=null){
            activityInstance.get().finish();
            activityInstance = null;
        }
        if (splashView!=null){
            splashView=null;
        }
    }

    /**
     * Empty so the back key cannot close the splash. It closes through destroySplash.
     */
    @Override
    public void onBackPressed() {
    }

    public static void launch(@NonNull Context context,View view) {
        // Held weakly, so the view must stay strongly referenced elsewhere until onCreate runs, or
        // the container stays empty.
        splashView =  new WeakReference<View>(view);
        Intent intent = new Intent(context, SplashActivity.class);
        // Needed because the caller may pass a non-Activity context, which cannot start an
        // activity without a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = new WeakReference<>(this);
        FrameLayout container = new FrameLayout(this);
        if (splashView!=null&&splashView.get()!=null){
            // addView throws IllegalStateException if the view already has a parent.
            container.addView(splashView.get());
        }
       setContentView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


}
