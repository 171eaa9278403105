/* Stand-in for Unity Ads' VideoPlayerView: a plain VideoView, so that the API outline compiles. */
package com.unity3d.services.ads.video;

import android.content.Context;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {
    public VideoPlayerView(Context context) {
        super(context);
    }
}
