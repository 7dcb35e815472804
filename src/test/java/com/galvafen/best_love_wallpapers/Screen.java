/*
 * Shared by the tests and Start: startCdn and stopCdn must be called as a pair, since the proxy
 * properties they set and clear are JVM-wide. idleUntil and slide step the main looper by hand,
 * and thumbnailsDone and bitmapOf read the state that the tests assert on.
 */
package com.galvafen.best_love_wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.concurrent.Callable;

import cdn.WallpaperCdn;

/**
 * Helpers for the tests and the start: the CDN stand-in behind the JVM's http proxy settings, and
 * waiting for what the app does on other threads or over several frames.
 */
class Screen {

  static WallpaperCdn startCdn() throws Exception {
    WallpaperCdn cdn = WallpaperCdn.start();
    // These properties are process-wide, so plain http requests in this JVM go to the server until
    // stopCdn clears them.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", Integer.toString(cdn.port()));
    return cdn;
  }

  static void stopCdn(WallpaperCdn cdn) {
    cdn.stop();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  /** Runs the main looper until the condition holds, for ten seconds at the most. */
  static void idleUntil(Callable<Boolean> condition) throws Exception {
    // When the ten seconds run out, no exception is thrown, so callers assert the condition
    // themselves afterwards.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // A final idle runs whatever was posted during the last check.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets the drawer's slide finish: no frame is drawn, so it is stepped by hand. */
  static void slide(DrawerLayout drawerLayout) {
    // 100 steps of 16 ms give 1.6 seconds of looper time. Each step calls computeScroll to move
    // the drawer's scroller on.
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      drawerLayout.computeScroll();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Whether the grid has cells and none of them still shows its progress bar. */
  static boolean thumbnailsDone(GridView grid) {
    for (int i = 0; i < grid.getChildCount(); i++) {
      if (grid.getChildAt(i).findViewById(R.id.progress).getVisibility() != View.GONE) {
        return false;
      }
    }
    // An empty grid does not count as done.
    return grid.getChildCount() > 0;
  }

  static Bitmap bitmapOf(ImageView imageView) {
    Drawable drawable = imageView.getDrawable();
    // Returns null when there is no drawable or it is not a BitmapDrawable.
    return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
  }
}
