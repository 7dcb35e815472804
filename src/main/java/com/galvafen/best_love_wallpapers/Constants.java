/*
 * Collects the string keys shared between screens: intent extra names formed by adding a dot to a
 * package-style name, plus the file name prefix, suffix and media label used for saved images.
 */
package com.galvafen.best_love_wallpapers;

public class Constants {
  public static final String PACKAGE_NAME = "daphne.virginland.plex";
  public static final String EXTRA_PREFIX = PACKAGE_NAME + ".";
  public static final String IMAGES = EXTRA_PREFIX + "IMAGES";
  public static final String IMAGE_POSITION = EXTRA_PREFIX + "IMAGE_POSITION";
  public static final String IMAGE_PREFIX = "IMG_";
  public static final String IMAGE_SUFFIX = ".jpg";
  public static final String WALLPAPER_MEDIA = "WALLPAPER";
  public static final String EXTRA_IMAGE_URL = EXTRA_PREFIX + "EXTRA_IMAGE_URL";
  public static final String EXTRA_ID = EXTRA_PREFIX + "EXTRA_ID";
}
