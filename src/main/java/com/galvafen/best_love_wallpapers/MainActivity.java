/*
 * Hosts the wallpaper browser. A navigation drawer picks a category and three action bar tabs pick
 * an ordering; each choice replaces the container with a new PlaceholderFragment built from the
 * 1-based pair (section, tab). onCreate must fill in screen metrics, image options and the
 * ImageLoader before any fragment view is built, because PlaceholderFragment reads them from the
 * activity to size its grid and build its ImageAdapter. The fragment reorders the chosen URL list
 * by tab and opens ImagePagerActivity with that list and the tapped position. The activity also
 * starts a rating prompt, an interstitial ad and analytics sessions.
 */
package com.galvafen.best_love_wallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tjeannin.apprate.AppRate;

import java.util.Arrays;
import java.util.Date;

public class MainActivity extends SherlockFragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,ActionBar.TabListener {

  /**
   * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
   */
  private NavigationDrawerFragment mNavigationDrawerFragment;
  public PlaceholderFragment current_fragment;

  /**
   * Used to store the last screen title. For use in {@link #restoreActionBar()}.
   */
  private CharSequence mTitle;
  private String[] mNavMenuTitles;
  public float screen_density;
  public int screen_width,screen_height,screen_densityDpi;
  InterstitialAd mInterstitialAd;
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  DisplayImageOptions options;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The ImageLoader singleton is configured here, before any fragment builds an ImageAdapter
    // that calls displayImage.
    imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    setContentView(R.layout.activity_main);
    // Screen width and density must be read before the first PlaceholderFragment view is created,
    // since they set its column width.
    get_metric();
    get_image_options();
    //title
    mNavMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
    set_tab();
    mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    mTitle = getTitle();
    // Set up the drawer.
    mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.rate_title) + " " + getResources().getString(R.string.app_name))
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_rate, null)
            .setNeutralButton(R.string.rate_remindLater, null);
    // The rating dialog may appear from the third launch, with no minimum day count, using the
    // builder above for its title, message and buttons.
    new AppRate(this)
            .setCustomDialog(builder)
            .setMinDaysUntilPrompt(0)
            .setMinLaunchesUntilPrompt(3)
            .init();

    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
    // The ad is shown as soon as it finishes loading; requestNewInterstitial is called once here,
    // so each activity creation asks for one ad.
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        if (mInterstitialAd.isLoaded()) {
          mInterstitialAd.show();
        }
      }
    });

    // Load ads into Interstitial Ads
    requestNewInterstitial();
  }



  private void requestNewInterstitial() {
    AdRequest adRequest = new AdRequest.Builder()
            .build();

    mInterstitialAd.loadAd(adRequest);
  }
  @Override
  protected void onStart() {
    super.onStart();
    // The analytics session follows the visible lifetime: it starts in onStart and ends in onStop.
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  public void get_image_options(){
    // Shared by every ImageAdapter: a stub while loading, the empty image for an empty URI or a
    // failure, memory and disk caching, EXIF orientation applied, and RGB_565 bitmaps at two bytes
    // per pixel.
    options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_empty)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
  }

  /**
   * Adds three tabs in fixed order (new, hot, random). Their positions 0, 1 and 2 become tab
   * numbers 1, 2 and 3 in PlaceholderFragment, which chooses the ordering. Tab navigation mode is
   * only switched on later, by restoreActionBar.
   */
  public void set_tab(){
    ActionBar actionBar = getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    ActionBar.Tab tab = actionBar.newTab().setText(R.string.tab_new).setTabListener(this);
    actionBar.addTab(tab);

    tab = actionBar.newTab().setText(R.string.tab_hot).setTabListener(this);
    actionBar.addTab(tab);

    tab = actionBar.newTab().setText(R.string.tab_random).setTabListener(this);
    actionBar.addTab(tab);
  }

  private void get_metric(){
    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    screen_width = metric.widthPixels;  // 屏幕宽度（像素）
    screen_height = metric.heightPixels;  // 屏幕高度（像素）
    screen_density  = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
    screen_densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
  }
  @Override
  public void onNavigationDrawerItemSelected(int position) {
    // restoreActionBar switches to tab mode and applies the old mTitle; the lines below then
    // replace the title and icon with those of the selected drawer item.
    restoreActionBar();
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(mNavMenuTitles[position]);
    TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
    // The icon comes from the parallel icon array at the same position, with -1 if that entry has
    // no resource; the TypedArray is recycled at once since it is not kept.
    actionBar.setIcon(navMenuIcons.getResourceId(position, -1));
    navMenuIcons.recycle();
    // update the main content by replacing fragments
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Sections are 1-based, and a drawer selection opens the tab that stays selected.
    current_fragment = PlaceholderFragment.newInstance(position + 1,actionBar.getSelectedNavigationIndex() + 1);
    // If no tab is selected, getSelectedNavigationIndex gives -1, so the tab number is 0. The
    // fragment then takes its default case and keeps the list in stored order.
    fragmentManager.beginTransaction().replace(R.id.container, current_fragment).commit();
  }

  /**
   * Called from PlaceholderFragment.onAttach with a 1-based section number, so number 1 maps to
   * mNavMenuTitles[0]. The stored title is applied by the next restoreActionBar.
   */
  public void onSectionAttached(int number) {
    //change the title
    mTitle = mNavMenuTitles[number-1];
  }

  /**
   * Puts the action bar back into tab mode with the title of the last attached section. It runs on
   * each drawer selection and each time the options menu is built while the drawer is closed.
   */
  public void restoreActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(mTitle);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // While the drawer is open, the menu is left to the superclass and the tabs are not restored.
    if (!mNavigationDrawerFragment.isDrawerOpen()) {
      // Only show items in the action bar relevant to this screen
      // if the drawer is not showing. Otherwise, let the drawer
      // decide what to show in the action bar.
      getSupportMenuInflater().inflate(R.menu.main, menu);
      restoreActionBar();
    return true;
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public  void  onConfigurationChanged(Configuration newConfig) {
    // Any exception from the superclass handling is caught and discarded, so none escapes this
    // callback.
    try{
      super.onConfigurationChanged(newConfig);
    }catch (Exception ex) {
    }
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    // When navigating, update the main content by
    // replacing fragments by the selected tab number.
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Pairs the drawer's current section with the chosen tab, both made 1-based. For example,
    // drawer position 2 and tab position 1 give section 3, tab 2: the hot ordering of the third
    // category. The transaction passed in is not used; a separate one is committed.
    current_fragment = PlaceholderFragment.newInstance(mNavigationDrawerFragment.mCurrentSelectedPosition + 1,tab.getPosition() + 1);
    fragmentManager.beginTransaction().replace(R.id.container, current_fragment).commit();
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // Only the home item acts, toggling the drawer. Every item is reported as handled by returning
    // true, without calling the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        if(!mNavigationDrawerFragment.isDrawerOpen()) {
          mNavigationDrawerFragment.mDrawerLayout.openDrawer(mNavigationDrawerFragment.mFragmentContainerView);
          mNavigationDrawerFragment.showGlobalContextActionBar();
          // Opening the drawer stops the shared ImageLoader, and closing it calls resume.
          imageLoader.stop();
        }
        else {
          //Close the drawer
          mNavigationDrawerFragment.mDrawerLayout.closeDrawer(mNavigationDrawerFragment.mFragmentContainerView);
          imageLoader.resume();
        }
        break;
    }
    return true;
  }

  /**
   * One grid of thumbnails for a drawer section and a tab. It must be created through newInstance,
   * since onCreateView and onAttach read both numbers from getArguments.
   */
  public static class PlaceholderFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "drawer_section_number";
    private static final String ARG_TAB_NUMBER = "tab_number";
    private GridView mPhotoWall;
    String[] tab_imageThumbUrls;

    protected AbsListView listView;
    public ImageAdapter adapter;
    protected boolean pauseOnScroll = true;
    protected boolean pauseOnFling = true;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PlaceholderFragment newInstance(int sectionNumber,int tabNumber) {
      PlaceholderFragment fragment = new PlaceholderFragment();
      Bundle args = new Bundle();
      args.putInt(ARG_SECTION_NUMBER, sectionNumber);
      args.putInt(ARG_TAB_NUMBER, tabNumber);
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * Converts with the horizontal physical dpi over the 160 baseline rather than the logical
     * density; at xdpi 320, 10 dp gives 20 px. pxToDp divides by the same factor, so 20 px gives
     * 10 dp.
     */
    public int dpToPx(int dp) {
      DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
      return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public int pxToDp(int px) {
      DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
      return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public PlaceholderFragment() {
    }

    //Set the listview
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
      String[] imageThumbUrls;
      View rootView = inflater.inflate(R.layout.fragment_main,container,false);

      mPhotoWall = (GridView) rootView.findViewById(R.id.photo_wall);
      listView = mPhotoWall;

      MainActivity mainActivity = (MainActivity) getActivity();
      int column_num = 2;

      int margin_dp = 1;
      // Two columns share the screen width minus a 1 dp margin on each side, and 5 px more comes
      // off each column. For example, 1080 px at density 3.0 gives (int)((1080 − 6) / 2) − 5 = 537
      // − 5 = 532 px, which ImageAdapter also uses as the cell width.
      final int width_px =(int) ((mainActivity.screen_width - margin_dp * mainActivity.screen_density * 2)/ column_num) -5;
      mPhotoWall.setColumnWidth(width_px);
      // Sections 1 to 7 each pick one URL array from Images_1; any other number falls back to the
      // section 1 list.
      switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
        case 1:
          imageThumbUrls = Images_1.love_sayings_imageThumbUrls;
          break;
        case 2:
          imageThumbUrls = Images_1.love_rose_imageThumbUrls;
          break;
        case 3:
          imageThumbUrls = Images_1.love_heart_imageThumbUrls;
          break;
        case 4:
          imageThumbUrls = Images_1.love_feelings_imageThumbUrls;
          break;
        case 5:
          imageThumbUrls = Images_1.love_cute_imageThumbUrls;
          break;
        case 6:
          imageThumbUrls = Images_1.love_cool_imageThumbUrls;
          break;
        case 7:
          imageThumbUrls = Images_1.love_romance_imageThumbUrls;
          break;
        default:
          imageThumbUrls = Images_1.love_sayings_imageThumbUrls;
          break;
      }

      // The tab number chooses the order written into tab_imageThumbUrls, which is a new array of
      // the same length in cases 1 to 3.
      tab_imageThumbUrls = new String[imageThumbUrls.length];
      switch (getArguments().getInt(ARG_TAB_NUMBER)) {
        // "New" rotates the whole list to start at length / 31 * day, where Date.getDate gives the
        // day of the month (1 to 31). With 620 URLs on day 15 the start is 20 * 15 = 300, so
        // indices 300..619 come first and 0..299 follow. When the length is a multiple of 31, day
        // 31 leaves the order unchanged.
        case 1:
              //新到的图片，初始从当前日的图片开始，依次呈现
              String[] temp_imageThumbUrls = Arrays.copyOfRange(imageThumbUrls, imageThumbUrls.length / 31 * (new Date(System.currentTimeMillis())).getDate(), imageThumbUrls.length);
              System.arraycopy(temp_imageThumbUrls, 0, tab_imageThumbUrls, 0, temp_imageThumbUrls.length);
              System.arraycopy(imageThumbUrls, 0, tab_imageThumbUrls, temp_imageThumbUrls.length, imageThumbUrls.length - temp_imageThumbUrls.length);
          break;
        // 热门图片 = 前240张，初始从当前日的相应的图片开始，依次呈现
        case 2:
          // "Hot" rotates only the first 240 URLs the same way and keeps the rest in place, so the
          // list needs at least 240 entries. With 240 / 31 = 7 and day 10, indices 70..239 move to
          // the front, then 0..69, then index 240 onward unchanged.
          String[] temp_hot_imageThumbUrls = Arrays.copyOfRange(imageThumbUrls, 0, 240);
          String[] temp_tab_hot_imageThumbUrls = new String[240];
          String[] temp_hot_from_today_imageThumbUrls = Arrays.copyOfRange(temp_hot_imageThumbUrls, temp_hot_imageThumbUrls.length / 31 * (new Date(System.currentTimeMillis())).getDate(), temp_hot_imageThumbUrls.length);
          // The two copies fill separate ranges of the 240-slot array, so their order does not
          // matter.
          System.arraycopy(temp_hot_imageThumbUrls, 0, temp_tab_hot_imageThumbUrls, temp_hot_from_today_imageThumbUrls.length, temp_hot_imageThumbUrls.length - temp_hot_from_today_imageThumbUrls.length);
          System.arraycopy(temp_hot_from_today_imageThumbUrls, 0, temp_tab_hot_imageThumbUrls, 0, temp_hot_from_today_imageThumbUrls.length);

          System.arraycopy(temp_tab_hot_imageThumbUrls, 0, tab_imageThumbUrls, 0, temp_tab_hot_imageThumbUrls.length);
          System.arraycopy(imageThumbUrls, temp_tab_hot_imageThumbUrls.length, tab_imageThumbUrls, temp_tab_hot_imageThumbUrls.length, imageThumbUrls.length - temp_tab_hot_imageThumbUrls.length);
          break;
        case 3:
          //随机乱序排列
          System.arraycopy(imageThumbUrls, 0, tab_imageThumbUrls, 0, imageThumbUrls.length);
          Utils.shuffleArray(tab_imageThumbUrls);
          break;
        default:
          // For any other tab number, such as 0 when no tab was selected, the field refers to the
          // Images_1 array itself, not a copy.
          tab_imageThumbUrls = imageThumbUrls;
          break;
      }
      // Passing the reordered array keeps each grid position equal to the index later sent to the
      // pager.
      adapter = new ImageAdapter(tab_imageThumbUrls, mainActivity, mainActivity.options, mainActivity.imageLoader,width_px);
      mPhotoWall.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          startImagePagerActivity(position);
        }
      });
      return rootView;
    }

    /**
     * Sends the whole reordered list and the tapped index, so the pager opens on the image the
     * grid showed at that position.
     */
    public void startImagePagerActivity(int position) {
      Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
      intent.putExtra(Constants.IMAGES, tab_imageThumbUrls);
      intent.putExtra(Constants.IMAGE_POSITION, position);
      startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
      ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
  }
}
