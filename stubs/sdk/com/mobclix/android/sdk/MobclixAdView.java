// Stand-in for the Mobclix ad SDK, which cannot be had here; see README.md.
// A view of its format's size drawing a solid placeholder; getAd() reports a successful load a
// moment later, as an answer from the ad server would come.
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MobclixAdView extends View {
    private final int mFormatWidth;
    private final int mFormatHeight;
    private final List<MobclixAdViewListener> mListeners = new ArrayList<>();

    protected MobclixAdView(Context context, int width, int height) {
        super(context);
        mFormatWidth = width;
        mFormatHeight = height;
        setBackgroundColor(Color.rgb(40, 90, 160));
    }

    public void addMobclixAdViewListener(MobclixAdViewListener listener) {
        mListeners.add(listener);
    }

    public void getAd() {
        postDelayed(() -> {
            for (MobclixAdViewListener listener : mListeners) listener.onSuccessfulLoad(this);
        }, 100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mFormatWidth, mFormatHeight);
    }
}
