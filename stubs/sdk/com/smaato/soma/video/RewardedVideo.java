// Stand-in for the Smaato SOMA ad SDK, which cannot be had here; see README.md.
package com.smaato.soma.video;

import android.content.Context;

public class RewardedVideo extends Video {
    public RewardedVideo(Context context) { super(context); }

    public void setRewardedVideoListener(RewardedVideoListener l) { setVastAdListener(l); }
}
