/*
 * Launches MainActivity once against a local WallpaperCdn, waits until every thumbnail has loaded,
 * draws the whole window into a bitmap and saves it as a PNG. It is a single run rather than a
 * check, and it asserts nothing.
 */
package com.galvafen.best_love_wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import cdn.WallpaperCdn;

/**
 * The app's start on its host here: launches MainActivity under Robolectric, with the CDN stand-in
 * behind the http proxy settings, and writes what the screen shows to target/start.png.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    WallpaperCdn cdn = Screen.startCdn();
    // finally stops the server and clears the proxy properties even when the wait, draw or write
    // throws.
    try {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      final GridView grid = (GridView) activity.findViewById(R.id.photo_wall);
      Screen.idleUntil(() -> Screen.thumbnailsDone(grid));
      View screen = activity.getWindow().getDecorView();
      // Native graphics mode is what makes draw produce real pixels at the decor view's laid-out
      // size.
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(bitmap));
      // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
      try (OutputStream png = new FileOutputStream("target/start.png")) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
      }
      System.out.println("The screen is drawn to target/start.png");
    } finally {
      Screen.stopCdn(cdn);
    }
  }
}
