/*
 * A single stateless static helper that reorders a String array in place.
 */
package com.galvafen.best_love_wallpapers;

import java.util.Random;

public class Utils {

  /**
   * Shuffles the array in place (Fisher-Yates): every entry is kept, in a random order.
   */
  public static void shuffleArray(String[] array) {
    Random random = new Random();
    for (int i = array.length - 1; i > 0; i--) {
      // j runs from 0 to i, so an entry may stay where it is. Arrays of length 0 or 1 skip the
      // loop.
      int j = random.nextInt(i + 1);
      String temp = array[i];
      array[i] = array[j];
      array[j] = temp;
    }
  }
}
