/*
 * Launches the sketch on the same 1200 x 1824 px display with native graphics, so drawing gives
 * real pixels. It runs two seconds of main-looper time, about 125 frames at 16 ms, and then paints
 * the decor view into a bitmap of its own size.
 */
package processing.test.histoire_d_oeuf;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: Android (here Robolectric) launches the sketch; two seconds of frames, then the screen goes to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h912dp-xhdpi")
public class StartSketch {

  @Test
  public void start() throws Exception {
    Histoire_D_oeuf sketch = Robolectric.buildActivity(Histoire_D_oeuf.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    View screen = sketch.getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    // The relative path resolves against the working directory; if the target folder is missing,
    // FileOutputStream throws.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
