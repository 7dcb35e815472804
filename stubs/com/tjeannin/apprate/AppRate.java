// A working replacement for the AppRate rating-prompt library, written from MainActivity's calls.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Counts the app's launches and, once enough launches and days have passed since the first one,
 * asks to rate the app: Rate opens its store page and never asks again, Remind me later starts
 * the count again.
 */
public class AppRate {

  private static final String PREFS_NAME = "apprate_prefs";
  private static final String KEY_LAUNCH_COUNT = "launch_count";
  private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
  private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

  private final Activity activity;
  private final SharedPreferences preferences;
  private AlertDialog.Builder dialogBuilder;
  private long minDaysUntilPrompt;
  private long minLaunchesUntilPrompt;

  public AppRate(Activity activity) {
    this.activity = activity;
    this.preferences = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
  }

  public AppRate setCustomDialog(AlertDialog.Builder builder) {
    dialogBuilder = builder;
    return this;
  }

  public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
    this.minDaysUntilPrompt = minDaysUntilPrompt;
    return this;
  }

  public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
    this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
    return this;
  }

  /**
   * Counts this launch and shows the dialog when it is due.
   */
  public void init() {
    if (preferences.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
      return;
    }
    long now = System.currentTimeMillis();
    long launches = preferences.getLong(KEY_LAUNCH_COUNT, 0) + 1;
    long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, now);
    preferences.edit().putLong(KEY_LAUNCH_COUNT, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();
    if (launches >= minLaunchesUntilPrompt && now - firstLaunch >= minDaysUntilPrompt * DAY_MILLIS) {
      showDialog();
    }
  }

  private void showDialog() {
    final AlertDialog dialog = dialogBuilder.create();
    dialog.show();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        preferences.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        dialog.dismiss();
      }
    });
    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        preferences.edit().remove(KEY_LAUNCH_COUNT).remove(KEY_FIRST_LAUNCH).commit();
        dialog.dismiss();
      }
    });
  }
}
