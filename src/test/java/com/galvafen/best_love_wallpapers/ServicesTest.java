/*
 * Robolectric tests of the rate prompt, the interstitial ad and the analytics sessions. The ad and
 * analytics checks count the log lines that InterstitialAd and FlurryAgent write under their tags.
 * The rate prompt is checked through the alert dialog shadow, and the launch count carries over
 * between launches within one test.
 */
package com.galvafen.best_love_wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

  private MainActivity activity;

  /** Starts the app once and returns the rate dialog that this start showed, or null. */
  private AlertDialog launch() {
    // If the newest dialog is the same object after the start as before it, this start showed
    // none.
    AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    return latest == before ? null : latest;
  }

  private void launchWithoutPrompt(int launches) {
    for (int i = 0; i < launches; i++) {
      assertSame(null, launch());
    }
  }

  @Test
  public void ratePromptFromTheThirdLaunch() {
    // The prompt first appears on the third launch. Remind me later restarts the count, so the
    // next prompt comes three launches later. After Rate, three more launches show none.
    launchWithoutPrompt(2);
    AlertDialog dialog = launch();
    assertEquals("Rate Best Love Wallpapers", shadowOf(dialog).getTitle().toString());
    assertEquals("Remind me later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    assertFalse(dialog.isShowing());

    launchWithoutPrompt(2);
    dialog = launch();
    assertEquals("Rate", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=com.galvafen.best_love_wallpapers", store.getDataString());
    launchWithoutPrompt(3);
  }

  @Test
  public void interstitialIsRequestedAtStartAndShownOnce() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Each call writes one log line. Log counts start from zero in each test, so exactly one of
    // each is expected.
    assertEquals(1, countLogs("InterstitialAd", "loadAd"));
    assertEquals(1, countLogs("InterstitialAd", "show"));
    assertFalse(activity.mInterstitialAd.isLoaded());
  }

  @Test
  public void eachStartOpensAndEachStopEndsAnAnalyticsSession() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    assertEquals(1, countLogs("FlurryAgent", "onStartSession"));
    assertEquals(0, countLogs("FlurryAgent", "onEndSession"));
    // pause then stop ends a session and restart then resume begins one, so the counts add up
    // across the cycle.
    controller.pause().stop();
    assertEquals(1, countLogs("FlurryAgent", "onEndSession"));
    controller.restart().resume();
    assertEquals(2, countLogs("FlurryAgent", "onStartSession"));
    controller.pause().stop();
    assertEquals(2, countLogs("FlurryAgent", "onEndSession"));
  }

  private static int countLogs(String tag, String prefix) {
    int count = 0;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      // Messages start with the method name followed by details, for example loadAd and the ad
      // unit id.
      if (item.msg.startsWith(prefix)) {
        count++;
      }
    }
    return count;
  }
}
