/* Stand-in for Processing's Android core: a font held as an Android Typeface. */
package processing.core;

import android.graphics.Typeface;

public class PFont {

  Typeface typeface;

  PFont(Typeface typeface) {
    this.typeface = typeface;
  }
}
