/*
 * Tests Google Play Games sign-in, leaderboards, achievements and billing through engine commands
 * and the static entry points. Results are read from posted scripts, from the activities started
 * for a result, and from the static state of the stubbed Play and billing classes. Each test
 * starts from an emptied billing stub and a freshly launched activity.
 */
package com.tallanor.axcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.games.Games;
import com.tallanor.engine.Engine;
import com.tallanor.engine.Launch;
import com.tallanor.magicwordsfree.AxCoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    static final String NOT_SIGNED_IN = "RunMacro(SOCIAL_SIGNIN,0,NOTSIGNEDIN,,,)";
    /**
     * The input photo URL at the sign-in test is https with no query; the posted form uses http
     * and adds ?sz=64, and 42 is the account id.
     */
    static final String SIGNED_IN = "RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES,Ann,http://example.com/ann.png?sz=64,42)";

    AxCoreActivity activity;
    ShadowActivity shadow;

    @Before
    public void setUp() {
        BillingClient.catalogue.clear();
        BillingClient.owned.clear();
        // Purchases are refused unless a test sets this flag; the catalogue and owned items are
        // static and would otherwise leak between tests.
        BillingClient.letNextPurchaseThrough = false;
        // Launching already posts NOT_SIGNED_IN, which the first test checks as the last script.
        activity = Launch.launch(0).get();
        shadow = shadowOf(activity);
    }

    void command(String cmd, String param) {
        Launch.frame(activity, 11, cmd, param, "", 0f);
    }

    String lastScript() {
        return Engine.scripts.get(Engine.scripts.size() - 1);
    }

    // Answers the sign-in screen; a null account is a failed sign-in.
    void signIn(GoogleSignInAccount account) {
        command("SYS_SIGNIN_GOOGLEPLAY", "");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        Intent request = started.intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.getAction());
        // The sign-in screen is started with request code 9001; receiveResult hands the answer
        // back through onActivityResult.
        assertEquals(9001, started.requestCode);
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT, account));
    }

    @Test
    public void signInScreenResultPostsTheAccountAndALaterRequestPostsItAgain() {
        assertEquals(NOT_SIGNED_IN, lastScript());
        signIn(new GoogleSignInAccount("42", "Ann", "https://example.com/ann.png"));
        assertEquals(SIGNED_IN, lastScript());
        assertTrue(AxGooglePlayGames.isSignedIn());

        Engine.scripts.clear();
        command("SYS_SIGNIN_GOOGLEPLAY", "");
        // Once signed in, another request reposts the stored account and starts no screen.
        assertEquals(SIGNED_IN, lastScript());
        assertNull(shadow.getNextStartedActivityForResult());

        AxGooglePlayGames.signOut();
        assertFalse(AxGooglePlayGames.isSignedIn());
        command("SYS_SIGNIN_GOOGLEPLAY", "");
        // After signOut, the next request opens the sign-in screen again.
        assertEquals(9001, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void failedSignInPostsNotSignedIn() {
        Engine.scripts.clear();
        signIn(null);
        assertEquals(NOT_SIGNED_IN, lastScript());
        assertFalse(AxGooglePlayGames.isSignedIn());

        // A cancelled sign-in screen gives no result intent.
        Engine.scripts.clear();
        command("SYS_SIGNIN_GOOGLEPLAY", "");
        // A cancelled result with a null intent must still post NOT_SIGNED_IN rather than failing.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(NOT_SIGNED_IN, lastScript());
    }

    @Test
    public void silentSignInOpensNoScreen() {
        Engine.scripts.clear();
        command("SYS_SILENTSIGNIN_GOOGLEPLAY", "");
        assertEquals(NOT_SIGNED_IN, lastScript());
        // A silent sign-in with no account posts NOT_SIGNED_IN but never opens the sign-in screen.
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void leaderboardsAndAchievementsReachGamesAndShow() {
        AxGooglePlayGames.SubmitLeaderboardEvent("board", 1200);
        AxGooglePlayGames.SubmitAchievementEvent("first_word", 50f);
        // The score reaches the stub as a Long keyed by leaderboard id; an achievement submitted
        // with 50f shows up as unlocked.
        assertEquals(Long.valueOf(1200), Games.Leaderboards.scores.get("board"));
        assertTrue(Games.Achievements.unlocked.contains("first_word"));

        AxGooglePlayGames.ShowLeaderboards("board");
        ShadowActivity.IntentForResult shown = shadow.getNextStartedActivityForResult();
        assertEquals("board", shown.intent.getStringExtra("leaderboardId"));
        // Leaderboards use request code 1006 and carry the board id as the leaderboardId extra;
        // achievements use 1007.
        assertEquals(1006, shown.requestCode);
        AxGooglePlayGames.ShowAchievements();
        assertEquals(1007, shadow.getNextStartedActivityForResult().requestCode);

        int signOuts = Auth.GoogleSignInApi.signOuts;
        AxGooglePlayGames.signOut();
        // signOut calls the Google sign-in API once, raising its counter by exactly one.
        assertEquals(signOuts + 1, Auth.GoogleSignInApi.signOuts);
    }

    @Test
    public void billingListsProductsHandsOnOwnedPurchasesAndBuys() {
        BillingClient.catalogue.put("gems", new SkuDetails("gems", "0.99", "Gems", "A bag"));
        String token = BillingClient.own("gems", activity.getPackageName()).getPurchaseToken();
        command("SYS_BILLING_ADDSKU", "gems");
        command("SYS_BILLING_ADDSKU", "unknown");
        Engine.scripts.clear();
        command("SYS_BILLING_INIT", "");
        // On init, the owned purchase is reported first, then the known SKU's definition and price
        // string. The SKU "unknown" is not in the catalogue and produces nothing.
        assertEquals("[RunMacro(ON_PURCHASE_RECEIPT,0,GOOGLEPLAY,gems," + token + ",com.tallanor.magicwordsfree),"
                + " RunMacro(AxItemDef,0,gems,0.99,Gems,A bag), AddDynString(PRICE_gems,0.99)]", Engine.scripts.toString());
        // The owned purchase is consumed during init, leaving the stub's owned set empty.
        assertTrue(BillingClient.owned.isEmpty());

        Engine.scripts.clear();
        command("SYS_BILLING_PURCHASE", "gems");
        // A refused purchase posts no script.
        assertTrue(Engine.scripts.isEmpty());

        BillingClient.letNextPurchaseThrough = true;
        command("SYS_BILLING_PURCHASE", "gems");
        assertTrue(lastScript().startsWith("RunMacro(ON_PURCHASE_RECEIPT,0,GOOGLEPLAY,gems,"));
        // A purchase let through posts a receipt, and the item is consumed again at once.
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void billingBeforeInitializeOnlyLogs() {
        // Clears the singleton so every call below meets the not-yet-initialized branch.
        ReflectionHelpers.setStaticField(AxGoogleBilling.class, "sInstance", null);
        ShadowLog.clear();
        Engine.scripts.clear();
        AxGoogleBilling.AddSku("gems");
        AxGoogleBilling.Purchase("gems");
        AxGoogleBilling.ConnectToStoreInterface();

        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        // Purchase logs under the AxGoogleBilling tag, while the other two calls log under AX; the
        // messages must match exactly.
        assertEquals("AX: AxGoogleBilling must be initialize before adding sku:gems\n"
                + "AxGoogleBilling: AxGoogleBilling must be initialize before calling Purchase:gems\n"
                + "AX: AxGoogleBilling must be initialize before calling ConnectToStoreInterface\n", logged.toString());
        assertTrue(Engine.scripts.isEmpty());
    }
}
