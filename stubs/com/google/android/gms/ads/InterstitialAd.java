// A stand-in for the Google Mobile Ads interstitial: no ad is fetched or shown, a log line is written.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

  private static final String TAG = "InterstitialAd";
  private String adUnitId;
  private AdListener adListener;
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /**
   * Marks the ad loaded and tells the listener on the main thread.
   */
  public void loadAd(AdRequest request) {
    Log.i(TAG, "loadAd " + adUnitId);
    // Loaded is set at once here, while the real InterstitialAd stays unloaded until the ad
    // arrives over the network.
    loaded = true;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (adListener != null) {
          adListener.onAdLoaded();
        }
      }
    });
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    Log.i(TAG, "show " + adUnitId);
    loaded = false;
  }
}
