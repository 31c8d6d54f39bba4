/*
 * Stand-in for Processing's Android core (Processing 2 style, where PApplet is the Activity).
 * Only the members that the sketch calls: it draws on a Bitmap with Android's Canvas, runs the
 * frame loop on the main looper and hands the view's touches to surfaceTouchEvent.
 */
package processing.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PApplet extends Activity {

  public static final int PORTRAIT = 1;
  public static final int LEFT = 37;
  public static final int CENTER = 3;
  public static final int TOP = 101;

  public int displayWidth, displayHeight;
  public int mouseX, mouseY;
  public boolean mousePressed;

  private static final int FRAME_MILLIS = 1000 / 60;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Bitmap surface;
  private Canvas canvas;
  private View view;
  private long start;
  private boolean setupDone;
  private int imageMode;
  private int textAlignY;

  private final Runnable frame = new Runnable() {
    public void run() {
      if (setupDone) {
        draw();
      } else {
        setupDone = true;
        setup();
      }
      view.invalidate();
      handler.postDelayed(this, FRAME_MILLIS);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    displayWidth = metrics.widthPixels;
    displayHeight = metrics.heightPixels;
    surface = Bitmap.createBitmap(sketchWidth(), sketchHeight(), Bitmap.Config.ARGB_8888);
    canvas = new Canvas(surface);
    view = new View(this) {
      @Override
      protected void onDraw(Canvas screen) {
        screen.drawBitmap(surface, 0, 0, null);
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
        return surfaceTouchEvent(event);
      }
    };
    setContentView(view);
    start = SystemClock.uptimeMillis();
  }

  @Override
  protected void onResume() {
    super.onResume();
    handler.postDelayed(frame, FRAME_MILLIS);
  }

  @Override
  protected void onPause() {
    handler.removeCallbacks(frame);
    super.onPause();
  }

  public void setup() {
  }

  public void draw() {
  }

  public int sketchWidth() {
    return displayWidth;
  }

  public int sketchHeight() {
    return displayHeight;
  }

  public boolean surfaceTouchEvent(MotionEvent event) {
    mouseX = (int) event.getX();
    mouseY = (int) event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        mousePressed = true;
        mousePressed();
        break;
      case MotionEvent.ACTION_MOVE:
        mouseDragged();
        break;
      case MotionEvent.ACTION_UP:
        mousePressed = false;
        mouseReleased();
        break;
    }
    return true;
  }

  public void mousePressed() {
  }

  public void mouseDragged() {
  }

  public void mouseReleased() {
  }

  public int millis() {
    return (int) (SystemClock.uptimeMillis() - start);
  }

  public void orientation(int which) {
    if (which == PORTRAIT) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  public static void print(Object what) {
    System.out.print(what);
  }

  public static void println(Object what) {
    System.out.println(what);
  }

  public static float dist(float x1, float y1, float x2, float y2) {
    return (float) Math.hypot(x2 - x1, y2 - y1);
  }

  /**
   * Throws when the asset is missing, unlike Processing, whose loadImage returns null.
   */
  public PImage loadImage(String path) {
    try (InputStream in = getAssets().open(path)) {
      return new PImage(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      throw new RuntimeException("could not load " + path, e);
    }
  }

  public PFont loadFont(String path) {
    return new PFont(Typeface.createFromAsset(getAssets(), path));
  }

  public void imageMode(int mode) {
    imageMode = mode;
  }

  public void image(PImage img, float x, float y) {
    image(img, x, y, img.width, img.height);
  }

  /**
   * Only CENTER shifts the box. Under CORNERS, w and h stay a size here, while Processing reads
   * them as the opposite corner.
   */
  public void image(PImage img, float x, float y, float w, float h) {
    if (imageMode == CENTER) {
      x -= w / 2;
      y -= h / 2;
    }
    canvas.drawBitmap(img.bitmap, null, new RectF(x, y, x + w, y + h), imagePaint);
  }

  public void tint(float gray) {
    int g = (int) gray;
    imagePaint.setColorFilter(new LightingColorFilter(0xff000000 | g << 16 | g << 8 | g, 0));
  }

  public void noTint() {
    imagePaint.setColorFilter(null);
  }

  public void fill(float gray) {
    fill(gray, gray, gray);
  }

  public void fill(float r, float g, float b) {
    textPaint.setARGB(255, (int) r, (int) g, (int) b);
  }

  public void textFont(PFont font, float size) {
    textPaint.setTypeface(font.typeface);
    textPaint.setTextSize(size);
  }

  /**
   * Any alignX other than CENTER draws from the left, so RIGHT is lost, unlike in Processing. In
   * text(), a vertical mode other than TOP or CENTER, BOTTOM included, keeps the baseline.
   */
  public void textAlign(int alignX, int alignY) {
    textPaint.setTextAlign(alignX == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
    textAlignY = alignY;
  }

  public void text(String str, float x, float y) {
    Paint.FontMetrics metrics = textPaint.getFontMetrics();
    if (textAlignY == TOP) {
      y -= metrics.ascent;
    } else if (textAlignY == CENTER) {
      y -= (metrics.ascent + metrics.descent) / 2;
    }
    canvas.drawText(str, x, y, textPaint);
  }
}
