/*
 * Drives the ad manager through engine commands and direct static calls under Robolectric, and
 * checks the result through the exact macros posted to Engine.scripts. Private state (the chosen
 * list, the mode, the current service, the load counters of the ad stubs) is read by reflection
 * from the static sInstance singletons. The checks cover AdMob and Smaato, the pure and alt modes,
 * and fallback from missing or bad configuration strings. The rest of the lifecycle is covered
 * too: activity recreation, pause and resume, and the back button.
 */
package com.tallanor.axcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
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
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AxAdManagerTest {
    /**
     * Both prefixes are completed with an event word and an amount, e.g. REWARDED +
     * "PRELOADSUCCESS,0)"; the third argument, 1 or 0, is the only difference between the rewarded
     * and interstitial forms.
     */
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
        // The map is static, so it is emptied before each test or a missing-string entry from one
        // test would carry over into the next.
        StringsActivity.strings.clear();
        // As LaunchTest shows with 2, the argument is the number of steps Engine.steps holds after
        // launch.
        controller = Launch.launch(0);
        activity = controller.get();
    }

    void command(String cmd) {
        // Type 11 is the queue type the tests use for named commands; the command name travels in
        // the first string.
        Launch.frame(activity, 11, cmd, "", "", 0f);
    }

    void idle() {
        // Advances the main looper by 10 ms so callbacks posted during init, show or reload run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // An activity whose strings named here read as given, or as missing where null.
    public static class StringsActivity extends FragmentActivity {
        static final Map<String, String> strings = new HashMap<>();
        Resources mResources;

        @Override
        public Resources getResources() {
            Resources real = super.getResources();
            // The wrapper is built once per activity and cached, so every lookup goes through the
            // same overriding getString.
            if (mResources == null) mResources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                @Override
                public String getString(int id) {
                    String name = real.getResourceEntryName(id);
                    // A name absent from the map reads the real resource; a name mapped to null
                    // throws NotFoundException as if the string did not exist; any other entry
                    // returns the mapped value, including an empty string.
                    if (!strings.containsKey(name)) return real.getString(id);
                    if (strings.get(name) == null) throw new NotFoundException(name);
                    return strings.get(name);
                }
            };
            return mResources;
        }
    }

    void init(String config) {
        initFrom(activity, config);
    }

    void initFrom(FragmentActivity from, String config) {
        // Each call passes a new RelativeLayout as the ad container, so no views are shared
        // between inits.
        AxAdManager.initialize(config, from.getApplication(), from, new RelativeLayout(from));
        idle();
    }

    /**
     * Returns whichever instance the most recent initialize left in the private static field.
     */
    static AxAdManager manager() { return ReflectionHelpers.getStaticField(AxAdManager.class, "sInstance"); }

    static <T> T firebase(String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AxFirebaseAds.class, "sInstance"), field);
    }

    static int count(String script) {
        // Counts exact matches only. Scripts accumulate over the whole test, which is why the same
        // macro's count goes 1, 2, 3.
        return (int) Engine.scripts.stream().filter(script::equals).count();
    }

    @Test
    public void initChoosesAdMobAndPreloadsAgainOnASecondInit() {
        // With no config given, the default list is used; mode 0 matches the PURE word here, as
        // mode 1 matches ALT below.
        command("SYS_AD_INIT");
        assertEquals(Arrays.asList("PURE", "ADMOB"), manager().mAdActiveList);
        assertEquals(0, manager().m_CurrentMode);
        assertEquals(1, count(REWARDED + "PRELOADSUCCESS,0)"));
        assertEquals(1, count(INTERSTITIAL + "PRELOADSUCCESS,0)"));

        // A second init preloads both ad kinds again rather than skipping, so each PRELOADSUCCESS
        // count goes from 1 to 2.
        command("SYS_AD_INIT");
        assertEquals(2, count(REWARDED + "PRELOADSUCCESS,0)"));
        assertEquals(2, count(INTERSTITIAL + "PRELOADSUCCESS,0)"));
    }

    @Test
    public void configWithUnknownWordsFallsBackToDefault() {
        // EVADING is not recognised, so the whole config is dropped for the default, not only the
        // unknown word.
        init("PURE,EVADING");
        assertEquals(Arrays.asList("PURE", "ADMOB"), manager().mAdActiveList);
    }

    // The compatibility list names only networks, so the mode word is kept past the filter.
    @Test
    public void altModePreloadsTheChosenServiceAndEachOneItRotatesTo() {
        init("ALT,ADMOB,SMAATO");
        assertEquals(Arrays.asList("ALT", "ADMOB", "SMAATO"), manager().mAdActiveList);
        assertEquals(1, manager().m_CurrentMode);
        assertEquals(1, count(REWARDED + "PRELOADSUCCESS,0)"));
        int first = manager().m_CurrentService;
        assertEquals(1, AxAdManager.OnRewardAdClosed());
        idle();
        // The expression 3 - first maps 1 to 2 and 2 to 1, so the test holds only if each close
        // moves to the other service. A second close returns to the first, and each move preloads
        // once more, taking the count from 1 to 2 to 3.
        assertEquals(3 - first, manager().m_CurrentService);
        assertEquals(2, count(REWARDED + "PRELOADSUCCESS,0)"));
        AxAdManager.OnRewardAdClosed();
        idle();
        assertEquals(first, manager().m_CurrentService);
        assertEquals(3, count(REWARDED + "PRELOADSUCCESS,0)"));
    }

    // Compatibility missing falls back to the default; with the default missing too there is no
    // service and nothing is shown; an empty interstitial unit reports no inventory.
    @Test
    public void missingOrEmptyAdStringsCrashNothing() {
        StringsActivity.strings.put("ADCOMPATIBILITY", null);
        initFrom(Robolectric.buildActivity(StringsActivity.class).setup().get(), "PURE,SMAATO");
        // SMAATO was asked for, but because the compatibility string throws, the default list
        // wins.
        assertEquals(Arrays.asList("PURE", "ADMOB"), manager().mAdActiveList);

        StringsActivity.strings.put("ADDEFAULT", null);
        Engine.scripts.clear();
        initFrom(Robolectric.buildActivity(StringsActivity.class).setup().get(), "PURE,SMAATO");
        AxAdManager.ShowRewardedVideo();
        AxAdManager.ShowInterstitial();
        AxAdManager.ManualReloadRewardedVideoAd();
        AxAdManager.ManualReloadVideoAd();
        // With the default string missing as well, no service is chosen, and none of the four
        // calls posts any macro or throws.
        assertTrue(Engine.scripts.isEmpty());

        StringsActivity.strings.clear();
        StringsActivity.strings.put("AdmobNonRewardedVideoID", "");
        initFrom(Robolectric.buildActivity(StringsActivity.class).setup().get(), "PURE,ADMOB");
        AxAdManager.ShowInterstitial();
        // An empty unit id loads nothing, so the first show reports no inventory.
        assertEquals(1, count(INTERSTITIAL + "NOINVENTORY,0)"));
    }

    @Test
    public void aRecreatedActivityGetsItsOwnAds() {
        command("SYS_AD_INIT");
        // Recreation replaces the activity; the second SYS_AD_INIT must point both the manager and
        // the Firebase singleton at the new one, not the destroyed one.
        controller.recreate().windowFocusChanged(true);
        AxCoreActivity recreated = controller.get();
        Launch.frame(recreated, 11, "SYS_AD_INIT", "", "", 0f);
        assertSame(recreated, manager().mActivity);
        assertSame(recreated, firebase("mActivity"));
    }

    @Test
    public void adMobShowsReportsNoInventoryReloadsAndPostsEachEvent() {
        command("SYS_AD_INIT");
        command("SYS_ADVIDEO_REWARDED");
        // In pure mode, closing a rewarded ad posts ADCLOSED and at once preloads again, so the
        // preload count rises to 2.
        assertEquals(1, count(REWARDED + "ADCLOSED,0)"));
        assertEquals(2, count(REWARDED + "PRELOADSUCCESS,0)"));
        RewardItem reward = new RewardItem() {
            public String getType() { return "coins"; }
            public int getAmount() { return 3; }
        };
        AxFirebaseAds listener = ReflectionHelpers.getStaticField(AxFirebaseAds.class, "sInstance");
        listener.onRewarded(reward);
        // The amount comes from the RewardItem, so getAmount() returning 3 gives COMPLETED,3.
        assertEquals(1, count(REWARDED + "COMPLETED,3)"));

        command("SYS_ADVIDEO");
        assertEquals(1, count(INTERSTITIAL + "ADCLOSED,0)"));
        assertEquals(2, count(INTERSTITIAL + "PRELOADSUCCESS,0)"));

        AxAdManager.ShowInterstitial();
        AxAdManager.ShowInterstitial();
        AxAdManager.ShowRewardedVideo();
        AxAdManager.ShowRewardedVideo();
        // Two back-to-back shows of each kind give exactly one NOINVENTORY each; idle() has not
        // run yet, so no reload can finish between them.
        assertEquals(1, count(INTERSTITIAL + "NOINVENTORY,0)"));
        assertEquals(1, count(REWARDED + "NOINVENTORY,0)"));
        idle();

        InterstitialAd interstitial = firebase("mInterstitialAd");
        RewardedVideoAd rewarded = firebase("mRewardedAd");
        int interstitialLoads = interstitial.loads;
        int rewardedLoads = rewarded.loads;
        command("SYS_ADVIDEO_RELOAD");
        command("SYS_ADVIDEO_REWARDED_RELOAD");
        // Each manual reload command calls load on its ad exactly once more.
        assertEquals(interstitialLoads + 1, interstitial.loads);
        assertEquals(rewardedLoads + 1, rewarded.loads);
    }

    @Test
    public void closeDoesNotReloadInAltMode() {
        init("ALT,ADMOB,SMAATO");
        // A null third argument is passed directly; the Firebase layer must then still show and
        // close both ad kinds.
        AxFirebaseAds.initialize(activity.getApplication(), activity, null);
        idle();
        int rewardedLoads = ((RewardedVideoAd) firebase("mRewardedAd")).loads;
        int interstitialLoads = ((InterstitialAd) firebase("mInterstitialAd")).loads;
        AxFirebaseAds.ShowRewardedVideo();
        AxFirebaseAds.ShowInterstitial();
        idle();
        assertEquals(1, count(REWARDED + "ADCLOSED,0)"));
        assertEquals(1, count(INTERSTITIAL + "ADCLOSED,0)"));
        // In alt mode, a close posts ADCLOSED but leaves both load counters where they were,
        // unlike pure mode.
        assertEquals(rewardedLoads, ((RewardedVideoAd) firebase("mRewardedAd")).loads);
        assertEquals(interstitialLoads, ((InterstitialAd) firebase("mInterstitialAd")).loads);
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
        // Smaato's completion posts an amount of 5, whereas AdMob's amount came from the
        // RewardItem.
        assertEquals(1, count(REWARDED + "COMPLETED,5)"));

        command("SYS_ADVIDEO_RELOAD");
        command("SYS_ADVIDEO_REWARDED_RELOAD");
        // Video: the init load plus one manual reload make 2. Rewarded: the init load, the reload
        // on close and one manual reload make 3.
        assertEquals(2, smaato.mVideoAd.loads);
        assertEquals(3, smaato.mRewardedVideo.loads);
    }

    @Test
    public void smaatoWithoutAPublisherIdStaysInactive() {
        FragmentActivity other = Robolectric.buildActivity(OtherPackageActivity.class).setup().get();
        // The activity reports the "android" package, so the publisher id cannot be read and the
        // network stays inactive.
        AxSmaatoAds.initialize(other, other, null);
        AxSmaatoAds smaato = ReflectionHelpers.getStaticField(AxSmaatoAds.class, "sInstance");
        assertFalse(smaato.mActive);
        AxSmaatoAds.ShowRewardedVideo();
        AxSmaatoAds.ShowInterstitial();
        AxSmaatoAds.ManualReloadRewardedVideoAd();
        AxSmaatoAds.ManualReloadVideoAd();
        // Inactive, none of the calls above creates an ad object, so both stay null.
        assertNull(smaato.mRewardedVideo);
        assertNull(smaato.mVideoAd);
    }

    @Test
    public void lifecycleHooksPassOnAndBackIsNotConsumed() {
        command("SYS_AD_INIT");
        // Pause and resume must pass through to the ad manager without throwing.
        controller.pause().resume();
        activity.onBackPressed();
        assertEquals("RunMacro(SYS_BACKBTN)", Engine.scripts.get(Engine.scripts.size() - 1));
        // Also runs the stop and destroy hooks after ads were initialised.
        controller.pause().stop().destroy();
    }
}
