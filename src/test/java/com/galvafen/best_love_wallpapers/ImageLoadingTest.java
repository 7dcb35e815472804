/*
 * Runs MainActivity and ImagePagerActivity under Robolectric with native graphics, so decoded
 * bitmaps have real sizes and pixels. A local WallpaperCdn is started before each test and stopped
 * after it. The tests check that thumbnails are requested at the cell's size and that a failed
 * load shows ic_empty. They also check that tapping a cell starts the pager with the grid's URLs
 * and position, and that the pager shows a wallpaper in the colour WallpaperCdn gives that path.
 */
package com.galvafen.best_love_wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cdn.WallpaperCdn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {

  private WallpaperCdn cdn;

  @Before
  public void startCdn() throws Exception {
    cdn = Screen.startCdn();
  }

  @After
  public void stopCdn() {
    Screen.stopCdn(cdn);
  }

  private static GridView startGrid() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs the work that the start posted to the main looper, so the grid's cells exist before
    // they are counted.
    shadowOf(Looper.getMainLooper()).idle();
    return (GridView) activity.findViewById(R.id.photo_wall);
  }

  private static ImageAdapter.ViewHolder cell(GridView grid, int index) {
    // ImageAdapter keeps each cell's ViewHolder as the cell view's tag, and this cast relies on
    // that.
    return (ImageAdapter.ViewHolder) grid.getChildAt(index).getTag();
  }

  @Test
  public void thumbnailsLoadAtTheCellsSize() throws Exception {
    final GridView grid = startGrid();
    final int cells = grid.getChildCount();
    assertTrue(cells >= 4);
    // Images load on the loader's threads, so the test polls until every cell's progress bar is
    // gone.
    Screen.idleUntil(() -> Screen.thumbnailsDone(grid));
    for (int i = 0; i < cells; i++) {
      ImageAdapter.ViewHolder holder = cell(grid, i);
      Bitmap bitmap = Screen.bitmapOf(holder.imageView);
      assertEquals(View.GONE, holder.progressBar.getVisibility());
      int width = holder.imageView.getLayoutParams().width;
      assertEquals(width, bitmap.getWidth());
      // The server draws the size named in the thumbnail query, so this checks that the app asked
      // for width by width*1.3, with the fraction dropped. For example, a 200-pixel cell gives
      // 260.
      assertEquals((int) (width * 1.3), bitmap.getHeight());
    }
  }

  @Test
  public void failedLoadShowsTheEmptyImage() throws Exception {
    // The image loader is a shared singleton, so its caches are cleared to force a network request
    // that then fails against the stopped server.
    cdn.stop();
    ImageLoader.getInstance().clearMemoryCache();
    ImageLoader.getInstance().clearDiskCache();
    final GridView grid = startGrid();
    Screen.idleUntil(() -> cell(grid, 0).progressBar.getVisibility() == View.GONE);
    assertEquals(View.GONE, cell(grid, 0).progressBar.getVisibility());
    assertEquals(R.drawable.ic_empty, shadowOf(cell(grid, 0).imageView.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void tappedThumbnailOpensItsWallpaper() throws Exception {
    GridView grid = startGrid();
    // Position and id are both 3, the fourth cell.
    grid.performItemClick(grid.getChildAt(3), 3, 3);
    MainActivity activity = (MainActivity) grid.getContext();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
    // The pager receives the same array, in the same order, that the grid's adapter shows.
    assertArrayEquals(activity.current_fragment.adapter.imageUrls, intent.getStringArrayExtra(Constants.IMAGES));
    assertEquals(3, intent.getIntExtra(Constants.IMAGE_POSITION, -1));

    // Robolectric only records the started intent, so the pager activity is built by hand from
    // that intent.
    ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
    final ImageView page = currentPage((ViewPager) pager.findViewById(R.id.pager));
    Screen.idleUntil(() -> Screen.bitmapOf(page) != null && Screen.bitmapOf(page).getHeight() > 100);
    Bitmap wallpaper = Screen.bitmapOf(page);
    assertNotNull(wallpaper);
    // The expected colour comes from the URL's path, the same value the server used to fill the
    // wallpaper.
    int expected = WallpaperCdn.color(Uri.parse(intent.getStringArrayExtra(Constants.IMAGES)[3]).getPath());
    int shown = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
    // A tolerance of 16 per channel allows for JPEG loss and for RGB_565, which keeps only 5 or 6
    // bits per channel.
    assertTrue(Math.abs(Color.red(shown) - Color.red(expected)) < 16);
    assertTrue(Math.abs(Color.green(shown) - Color.green(expected)) < 16);
    assertTrue(Math.abs(Color.blue(shown) - Color.blue(expected)) < 16);
  }

  /** The page that the pager shows: the one at its scroll position. */
  private static ImageView currentPage(ViewPager pager) {
    for (int i = 0; i < pager.getChildCount(); i++) {
      // With no page margin or padding, page n starts at n times the pager width. For example,
      // page 3 of a 480-pixel pager has left 1440, which equals scrollX when that page is shown.
      if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
        return (ImageView) pager.getChildAt(i).findViewById(R.id.image);
      }
    }
    // Fails the test when no laid-out page lines up with the scroll position.
    throw new AssertionError("no page at " + pager.getScrollX());
  }
}
