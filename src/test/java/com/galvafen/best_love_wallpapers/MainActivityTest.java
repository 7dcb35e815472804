/*
 * Robolectric tests of MainActivity's drawer, tabs and section grids, with a local WallpaperCdn
 * behind the proxy settings for each test. The expected grid order is computed here by rotate from
 * today's day of the month, so the expected arrays change from day to day. grid reads the array
 * that the current fragment's adapter holds. Drawer moves are finished with Screen.slide, because
 * the slide only advances when the looper is stepped and the drawer is asked to scroll.
 */
package com.galvafen.best_love_wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import cdn.WallpaperCdn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * SECTIONS and TITLES are parallel by drawer row: row i shows SECTIONS[i] under TITLES[i].
   */
  static final String[][] SECTIONS = {Images_1.love_sayings_imageThumbUrls, Images_1.love_rose_imageThumbUrls,
          Images_1.love_heart_imageThumbUrls, Images_1.love_feelings_imageThumbUrls, Images_1.love_cute_imageThumbUrls,
          Images_1.love_cool_imageThumbUrls, Images_1.love_romance_imageThumbUrls};
  static final String[] TITLES = {"Love Sayings", "Love Rose", "Love Heart", "Love Feelings", "Love Cute",
          "Love Cool", "Love Romance"};

  private WallpaperCdn cdn;
  private MainActivity activity;

  @Before
  public void start() throws Exception {
    cdn = Screen.startCdn();
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @After
  public void stop() {
    Screen.stopCdn(cdn);
  }

  /** The day's image first, to the end, then the images before it. */
  static String[] newOrder(String[] urls) {
    // Rotates the whole array, so nothing is left as a fixed tail.
    return rotate(urls, urls.length);
  }

  /** The first 240 rotated the same way, the rest in order. */
  static String[] hotOrder(String[] urls) {
    // The section must hold at least 240 URLs, or the tail copy in rotate gets a negative length
    // and throws.
    return rotate(urls, 240);
  }

  private static String[] rotate(String[] urls, int length) {
    // The integer division happens first. For length 240 on day 10, 240/31 is 7, so the offset is
    // 70. Because getDate is at most 31, the offset never exceeds length.
    int offset = length / 31 * new Date().getDate();
    String[] order = new String[urls.length];
    // Three copies: urls[offset..length) goes first, then urls[0..offset), then the tail from
    // length onward unchanged. With 300 URLs, length 240 and offset 70, the result is
    // urls[70..240), then urls[0..70), then urls[240..300).
    System.arraycopy(urls, offset, order, 0, length - offset);
    System.arraycopy(urls, 0, order, length - offset, offset);
    System.arraycopy(urls, length, order, length, urls.length - length);
    return order;
  }

  static String[] grid(MainActivity activity) {
    return activity.current_fragment.adapter.imageUrls;
  }

  @Test
  public void startShowsTheDrawerTheTabsAndTheFirstSection() {
    assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
    assertTrue(activity.findViewById(R.id.container) instanceof FrameLayout);
    assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer));
    ActionBar actionBar = activity.getSupportActionBar();
    assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
    assertEquals(3, actionBar.getTabCount());
    assertEquals("New", actionBar.getTabAt(0).getText());
    assertEquals("Hot", actionBar.getTabAt(1).getText());
    assertEquals("Random", actionBar.getTabAt(2).getText());
    // The app opens on the first section, love_sayings, in New order.
    assertArrayEquals(newOrder(Images_1.love_sayings_imageThumbUrls), grid(activity));
  }

  @Test
  public void eachDrawerRowShowsItsSection() {
    NavigationDrawerFragment drawer = (NavigationDrawerFragment)
            activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    // The fragment's view wraps the ListView that onCreateView returned, so the list is its first
    // child.
    ListView list = (ListView) ((ViewGroup) drawer.getView()).getChildAt(0);
    // Going from row 6 down means every click changes the section, since row 0 is already selected
    // at start.
    for (int position = 6; position >= 0; position--) {
      list.performItemClick(list.getChildAt(position), position, position);
      // The close has to finish before onDrawerClosed rebuilds the menu, which brings back the
      // title and tabs that are checked next.
      Screen.slide(drawer.mDrawerLayout);
      assertEquals(TITLES[position], activity.getSupportActionBar().getTitle());
      assertArrayEquals(newOrder(SECTIONS[position]), grid(activity));
      assertFalse(drawer.isDrawerOpen());
    }
    // Selects Hot, opens the drawer and picks row 3, expecting the Hot tab to stay selected for
    // the new section.
    activity.getSupportActionBar().getTabAt(1).select();
    shadowOf(activity).clickMenuItem(android.R.id.home);
    Screen.slide(drawer.mDrawerLayout);
    list.performItemClick(list.getChildAt(3), 3, 3);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
    assertArrayEquals(hotOrder(SECTIONS[3]), grid(activity));
  }

  @Test
  public void homeButtonOpensAndClosesTheDrawer() throws Exception {
    NavigationDrawerFragment drawer = (NavigationDrawerFragment)
            activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    ActionBar actionBar = activity.getSupportActionBar();
    shadowOf(activity).clickMenuItem(android.R.id.home);
    // The test expects opening the drawer to have shut down the image loader's executor.
    assertTrue(loadingStopped());
    Screen.slide(drawer.mDrawerLayout);
    assertTrue(drawer.isDrawerOpen());
    assertEquals("Best Love Wallpapers", actionBar.getTitle());
    assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, actionBar.getNavigationMode());

    shadowOf(activity).clickMenuItem(android.R.id.home);
    Screen.slide(drawer.mDrawerLayout);
    assertFalse(drawer.isDrawerOpen());
    assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
    assertEquals(3, actionBar.getTabCount());
    final GridView grid = (GridView) activity.findViewById(R.id.photo_wall);
    // After the drawer closes, thumbnails must load again. The test waits until the first cell's
    // bitmap is wider than 32 pixels.
    Screen.idleUntil(() -> grid.getChildCount() > 0 && Screen.bitmapOf(firstImage(grid)).getWidth() > 32);
    assertTrue(Screen.bitmapOf(firstImage(grid)).getWidth() > 32);
  }

  private static ImageView firstImage(GridView grid) {
    return (ImageView) grid.getChildAt(0).findViewById(R.id.image);
  }

  /** Whether Universal Image Loader's task executor has been shut down by ImageLoader.stop(). */
  private static boolean loadingStopped() throws Exception {
    // Reads Universal Image Loader's private engine and taskExecutor fields by reflection. A
    // library without those field names makes this throw NoSuchFieldException.
    Field engineField = ImageLoader.class.getDeclaredField("engine");
    engineField.setAccessible(true);
    Object engine = engineField.get(ImageLoader.getInstance());
    Field executor = engine.getClass().getDeclaredField("taskExecutor");
    executor.setAccessible(true);
    return ((ExecutorService) executor.get(engine)).isShutdown();
  }

  @Test
  public void tabsShowTheSectionInTheirOrder() {
    ActionBar actionBar = activity.getSupportActionBar();
    String[] section = Images_1.love_sayings_imageThumbUrls;
    actionBar.getTabAt(1).select();
    shadowOf(Looper.getMainLooper()).idle();
    assertArrayEquals(hotOrder(section), grid(activity));
    actionBar.getTabAt(2).select();
    shadowOf(Looper.getMainLooper()).idle();
    // Clones are sorted so the adapter's array is left as it is. Equal sorted arrays mean Random
    // shows the same entries in some order.
    String[] random = grid(activity).clone();
    String[] sorted = section.clone();
    Arrays.sort(random);
    Arrays.sort(sorted);
    assertArrayEquals(sorted, random);
    actionBar.getTabAt(0).select();
    shadowOf(Looper.getMainLooper()).idle();
    assertArrayEquals(newOrder(section), grid(activity));
  }

  @Test
  public void newAndHotRotateFromTheDaysImageAndHotKeepsTheTail() {
    String[] section = Images_1.love_feelings_imageThumbUrls;
    // Section number 4 maps to love_feelings, which is SECTIONS[3], so newInstance takes a 1-based
    // section and a 1-based tab, with 1 for New and 2 for Hot.
    assertArrayEquals(newOrder(section), show(MainActivity.PlaceholderFragment.newInstance(4, 1)));
    assertArrayEquals(hotOrder(section), show(MainActivity.PlaceholderFragment.newInstance(4, 2)));
  }

  @Test
  public void fragmentShowsItsOwnSectionAndTab() {
    MainActivity.PlaceholderFragment fragment = MainActivity.PlaceholderFragment.newInstance(4, 2);
    // A second instance is made but never shown. It must not change the section or tab of the
    // first.
    MainActivity.PlaceholderFragment.newInstance(5, 1);
    assertArrayEquals(hotOrder(Images_1.love_feelings_imageThumbUrls), show(fragment));
  }

  private String[] show(MainActivity.PlaceholderFragment fragment) {
    // executePendingTransactions applies the commit at once, so the fragment's adapter exists
    // before its array is read.
    activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    activity.getSupportFragmentManager().executePendingTransactions();
    return fragment.adapter.imageUrls;
  }
}
