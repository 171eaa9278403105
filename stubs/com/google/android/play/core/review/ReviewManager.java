/*
 * Stand-in for Play Core's ReviewManager: the request always succeeds and the launched flow always
 * completes, as Play does whether or not it shows the review card.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d("ReviewManager", "launchReviewFlow " + activity.getClass().getName());
        return Task.forResult(null);
    }
}
