// Stand-in for the Mobclix ad SDK, which cannot be had here; see README.md.
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixMMABannerXLAdView extends MobclixAdView {
    public MobclixMMABannerXLAdView(Context context) { super(context, 320, 50); }
}
