package com.lorritia.dicebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SplashOverlay {
	private View overlayView;

	// Static instance for singleton pattern
	@SuppressLint("StaticFieldLeak")
	private static SplashOverlay instance;

	// Static method to get the single instance of the class
	public static SplashOverlay getInstance() {
		if (instance == null) {
			instance = new SplashOverlay();
		}
		return instance;
	}

	// Method to show the overlay
	public void show(Activity activity, FrameLayout rootLayout) {
		// Create the overlay view
		overlayView = createOverlayView(activity);

		// Add overlay view to the root layout
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT,
			Gravity.CENTER);
		rootLayout.addView(overlayView, layoutParams);
	}

	private View createOverlayView(Activity activity) {
		// Create a RelativeLayout
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundResource(R.drawable.my_launcher); // Set the launch image

		// Programmatically create and add ProgressBar
		ProgressBar progressBar = new ProgressBar(activity);
		RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // Align at bottom
		progressBarParams.bottomMargin = 16; // Set bottom margin
		progressBar.setLayoutParams(progressBarParams);

		layout.addView(progressBar);

		return layout; // Return the created view
	}

	// Method to hide the overlay with a fade-out animation
	public void hide() {
		if (overlayView != null && overlayView.getParent() != null) {
			overlayView.animate()
				.alpha(0f)  // Fade out to fully transparent
				.setDuration(500)  // Set animation duration (500ms)
				.setListener(new android.animation.Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(android.animation.Animator animation) {
					}

					@Override
					public void onAnimationEnd(android.animation.Animator animation) {
						// After animation ends, remove the overlay view from the root layout
						if (overlayView != null && overlayView.getParent() != null) {
							((ViewGroup) overlayView.getParent()).removeView(overlayView);
						}
						overlayView = null;
					}

					@Override
					public void onAnimationCancel(android.animation.Animator animation) {
					}

					@Override
					public void onAnimationRepeat(android.animation.Animator animation) {
					}
				})
				.start();
		}
	}
}
