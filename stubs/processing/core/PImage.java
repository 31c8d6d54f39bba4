/* Stand-in for Processing's Android core: an image decoded by Android, with its size in pixels. */
package processing.core;

import android.graphics.Bitmap;

public class PImage {

  public int width, height;
  Bitmap bitmap;

  PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    width = bitmap.getWidth();
    height = bitmap.getHeight();
  }
}
