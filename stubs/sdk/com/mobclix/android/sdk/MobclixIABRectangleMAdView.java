// Stand-in for the Mobclix ad SDK, which cannot be had here; see README.md.
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixIABRectangleMAdView extends MobclixAdView {
    public MobclixIABRectangleMAdView(Context context) { super(context, 300, 250); }
}
