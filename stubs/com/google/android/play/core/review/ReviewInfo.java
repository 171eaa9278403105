/* Stand-in for Play Core's ReviewInfo: the ticket a review request hands out for launching the flow. */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
