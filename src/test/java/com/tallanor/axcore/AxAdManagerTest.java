package com.tallanor.axcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.smaato.soma.video.RewardedVideoListener;
import com.tallanor.engine.Engine;
import com.tallanor.engine.Launch;
import com.tallanor.magicwordsfree.AxCoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AxAdManagerTest {
    static final String REWARDED = "RunMacro(AXADEVENT_COMPLETE,0,1,";
    static final String INTERSTITIAL = "RunMacro(AXADEVENT_COMPLETE,0,0,";

    ActivityController<AxCoreActivity> controller;
    AxCoreActivity activity;

    // An activity of another package, where none of the ad strings can be found.
    public static class OtherPackageActivity extends FragmentActivity {
        @Override
        public String getPackageName() { return "android"; }
    }

    @Before
    public void setUp() {
        controller = Launch.launch(0);
        activity = controller.get();
    }

    void command(String cmd) {
        Launch.frame(activity, 11, cmd, "", "", 0f);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    void init(String config) {
        AxAdManager.initialize(config, activity.getApplication(), activity, new RelativeLayout(activity));
        idle();
    }

    static AxAdManager manager() { return ReflectionHelpers.getStaticField(AxAdManager.class, "sInstance"); }

    static <T> T firebase(String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AxFirebaseAds.class, "sInstance"), field);
    }

    static int count(String script) {
        return (int) Engine.scripts.stream().filter(script::equals).count();
    }

    @Test
    public void initChoosesAdMobAndPreloadsAgainOnASecondInit() {
        command("SYS_AD_INIT");
        assertEquals(Arrays.asList("PURE", "ADMOB"), manager().mAdActiveList);
        assertEquals(0, manager().m_CurrentMode);
        assertEquals(1, count(REWARDED + "PRELOADSUCCESS,0)"));
        assertEquals(1, count(INTERSTITIAL + "PRELOADSUCCESS,0)"));

        command("SYS_AD_INIT");
        assertEquals(2, count(REWARDED + "PRELOADSUCCESS,0)"));
        assertEquals(2, count(INTERSTITIAL + "PRELOADSUCCESS,0)"));
    }

    @Test
    public void configWithUnknownWordsFallsBackToDefault() {
        init("PURE,EVADING");
        assertEquals(Arrays.asList("PURE", "ADMOB"), manager().mAdActiveList);
    }

    @Test
    public void altModeRotatesTheServiceAndPreloadsNothing() {
        init("ALT,ADMOB,SMAATO");
        assertEquals(1, manager().m_CurrentMode);
        assertTrue(Engine.scripts.stream().noneMatch(s -> s.contains("AXADEVENT")));
        int first = manager().m_CurrentService;
        assertEquals(1, AxAdManager.OnRewardAdClosed());
        assertEquals(3 - first, manager().m_CurrentService);
        AxAdManager.OnRewardAdClosed();
        assertEquals(first, manager().m_CurrentService);
    }

    @Test
    public void adMobShowsReportsNoInventoryReloadsAndPostsEachEvent() {
        command("SYS_AD_INIT");
        command("SYS_ADVIDEO_REWARDED");
        assertEquals(1, count(REWARDED + "ADCLOSED,0)"));
        assertEquals(2, count(REWARDED + "PRELOADSUCCESS,0)"));
        RewardItem reward = new RewardItem() {
            public String getType() { return "coins"; }
            public int getAmount() { return 3; }
        };
        AxFirebaseAds listener = ReflectionHelpers.getStaticField(AxFirebaseAds.class, "sInstance");
        listener.onRewarded(reward);
        assertEquals(1, count(REWARDED + "COMPLETED,3)"));

        command("SYS_ADVIDEO");
        assertEquals(1, count(INTERSTITIAL + "ADCLOSED,0)"));
        assertEquals(2, count(INTERSTITIAL + "PRELOADSUCCESS,0)"));

        AxAdManager.ShowInterstitial();
        AxAdManager.ShowInterstitial();
        AxAdManager.ShowRewardedVideo();
        AxAdManager.ShowRewardedVideo();
        assertEquals(1, count(INTERSTITIAL + "NOINVENTORY,0)"));
        assertEquals(1, count(REWARDED + "NOINVENTORY,0)"));
        idle();

        InterstitialAd interstitial = firebase("mInterstitialAd");
        RewardedVideoAd rewarded = firebase("mRewardedAd");
        int interstitialLoads = interstitial.loads;
        int rewardedLoads = rewarded.loads;
        command("SYS_ADVIDEO_RELOAD");
        command("SYS_ADVIDEO_REWARDED_RELOAD");
        assertEquals(interstitialLoads + 1, interstitial.loads);
        assertEquals(rewardedLoads + 1, rewarded.loads);
    }

    @Test
    public void closeDoesNotReloadInAltMode() {
        AxFirebaseAds.initialize(activity.getApplication(), activity, null);
        init("ALT,ADMOB,SMAATO");
        AxFirebaseAds.ShowRewardedVideo();
        AxFirebaseAds.ShowInterstitial();
        idle();
        assertEquals(1, count(REWARDED + "ADCLOSED,0)"));
        assertEquals(1, count(INTERSTITIAL + "ADCLOSED,0)"));
        assertEquals(1, ((RewardedVideoAd) firebase("mRewardedAd")).loads);
        assertEquals(1, ((InterstitialAd) firebase("mInterstitialAd")).loads);
    }

    @Test
    public void smaatoLoadsShowsAndPostsItsMacros() {
        init("PURE,SMAATO");
        assertEquals(1, count(REWARDED + "PRELOADSUCCESS,0)"));
        command("SYS_ADVIDEO_REWARDED");
        assertEquals(1, count(REWARDED + "ADCLOSED,0)"));
        assertEquals(2, count(REWARDED + "PRELOADSUCCESS,0)"));
        AxSmaatoAds smaato = ReflectionHelpers.getStaticField(AxSmaatoAds.class, "sInstance");
        ((RewardedVideoListener) smaato.mRewardedVideo.listener).onRewardedVideoCompleted();
        assertEquals(1, count(REWARDED + "COMPLETED,5)"));

        command("SYS_ADVIDEO_RELOAD");
        command("SYS_ADVIDEO_REWARDED_RELOAD");
        assertEquals(2, smaato.mVideoAd.loads);
        assertEquals(3, smaato.mRewardedVideo.loads);
    }

    @Test
    public void smaatoWithoutAPublisherIdStaysInactive() {
        FragmentActivity other = Robolectric.buildActivity(OtherPackageActivity.class).setup().get();
        AxSmaatoAds.initialize(other, other, null);
        AxSmaatoAds smaato = ReflectionHelpers.getStaticField(AxSmaatoAds.class, "sInstance");
        assertFalse(smaato.mActive);
        AxSmaatoAds.ShowRewardedVideo();
        AxSmaatoAds.ShowInterstitial();
        AxSmaatoAds.ManualReloadRewardedVideoAd();
        AxSmaatoAds.ManualReloadVideoAd();
        assertNull(smaato.mRewardedVideo);
        assertNull(smaato.mVideoAd);
    }

    @Test
    public void lifecycleHooksPassOnAndBackIsNotConsumed() {
        command("SYS_AD_INIT");
        controller.pause().resume();
        activity.onBackPressed();
        assertEquals("RunMacro(SYS_BACKBTN)", Engine.scripts.get(Engine.scripts.size() - 1));
        controller.pause().stop().destroy();
    }
}
