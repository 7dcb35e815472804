/*
 * Feeds a list of image URLs to a grid, one cell per URL, each sized to a fixed pixel width and a
 * height of 1.3 times that width. getView either inflates a new cell or reuses a recycled one, and
 * keeps the cell's ImageView and ProgressBar in a ViewHolder. It then hands the sized URL to the
 * shared ImageLoader, whose callbacks drive that progress bar until the image shows or fails.
 */
package com.galvafen.best_love_wallpapers;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageAdapter extends BaseAdapter {

  String[] imageUrls;
  public MainActivity activity;
  DisplayImageOptions options;
  protected ImageLoader imageLoader;
  private int width_px;

  public ImageAdapter(String[] imageUrls,
                      MainActivity activity,DisplayImageOptions options, ImageLoader imageLoader,int width_px) {
    this.imageUrls = imageUrls;
    this.activity = activity;
    this.options = options;
    this.imageLoader = imageLoader;
    this.width_px = width_px;
  }

  @Override
  public int getCount() {
    return imageUrls.length;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // Height follows width by a 1.3 ratio, cut to an int; for example, width 532 gives (int) 691.6
    // = 691.
    int height_px = (int) (width_px * 1.3);
    final ViewHolder holder;
    // Only a newly inflated view gets sized and a new holder; a recycled convertView already
    // carries both in its tag from an earlier call.
    if (convertView == null) {
      view = activity.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
      view.setMinimumHeight(height_px);
      view.setMinimumWidth(width_px);
      view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height_px));
      holder = new ViewHolder();
      assert view != null;
      ImageView photo = ((ImageView) view.findViewById(R.id.image));
      photo.getLayoutParams().width = width_px;
      photo.getLayoutParams().height = height_px;
      holder.imageView = photo;
      holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    // The URI sent to the loader is the base URL plus a query carrying the cell width and height
    // in pixels, so the same base URL at another size is a different URI. The listeners close over
    // this holder, so they update the progress bar of the cell the image is bound to.
    imageLoader.displayImage(imageUrls[position] +"?imageView2/1/w/" + Integer.toString(width_px) + "/h/" + Integer.toString(height_px), holder.imageView, options, new SimpleImageLoadingListener() {
      @Override
      public void onLoadingStarted(String imageUri, View view) {
        holder.progressBar.setProgress(0);
        holder.progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        holder.progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.progressBar.setVisibility(View.GONE);
      }
    }, new ImageLoadingProgressListener() {
      @Override
      public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Progress is shown as a 0–100 percentage; for example, 30 of 120 gives round(25.0) = 25.
        holder.progressBar.setProgress(Math.round(100.0f * current / total));
      }
    });

    return view;
  }

  /**
   * Caches the two child views so a recycled cell skips findViewById.
   */
  static class ViewHolder {
    ImageView imageView;
    ProgressBar progressBar;
  }
}
