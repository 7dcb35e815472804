/*
 * Shows a swipeable full-size view of the wallpaper URLs passed in the launching intent, opening
 * on the page at the passed position. onCreate builds one set of display options that every page
 * shares, then hands the URL array to the inner adapter. The pager asks the adapter for pages as
 * they come near the screen. Each page is inflated on demand, and its URL is given to the image
 * loader, whose listener shows a spinner until the load ends. The inflated layout itself is the
 * key object that the pager passes back to destroyItem and isViewFromObject.
 */
package com.galvafen.best_love_wallpapers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the full wallpapers of a tab, one page each, opening on the tapped one.
 */
public class ImagePagerActivity extends Activity {

  DisplayImageOptions options;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_pager);
    String[] imageUrls = getIntent().getStringArrayExtra(Constants.IMAGES);
    // A missing URI or a failed load shows ic_empty. The view is reset before loading, so a page
    // never shows an old bitmap. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a
    // 480x800 wallpaper takes 768,000 bytes instead of 1,536,000.
    options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_empty)
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    ViewPager pager = (ViewPager) findViewById(R.id.pager);
    pager.setAdapter(new ImagePagerAdapter(imageUrls));
    // This must follow setAdapter, because ViewPager ignores the position while it has no adapter.
    // It defaults to page 0, and ViewPager clamps a position past the end to the last page.
    pager.setCurrentItem(getIntent().getIntExtra(Constants.IMAGE_POSITION, 0));
  }

  private class ImagePagerAdapter extends PagerAdapter {

    private String[] images;

    ImagePagerAdapter(String[] images) {
      this.images = images;
    }

    @Override
    public int getCount() {
      return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
      // The pager is passed so the layout gets its layout params, but attachToRoot is false
      // because the view is added below.
      View imageLayout = getLayoutInflater().inflate(R.layout.item_pager_image, view, false);
      ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
      final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
      // The listener hides the spinner on both failure and completion, so it does not stay up once
      // a load has an outcome.
      ImageLoader.getInstance().displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
          spinner.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
          spinner.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          spinner.setVisibility(View.GONE);
        }
      });
      // The child index does not decide where the page appears, because ViewPager places pages by
      // their adapter position.
      view.addView(imageLayout, 0);
      return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // This is true only for the layout that instantiateItem returned for that page.
      return view.equals(object);
    }
  }
}
