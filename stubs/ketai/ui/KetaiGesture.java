/*
 * Stand-in for Ketai's ketai.ui.KetaiGesture: Android's GestureDetector and ScaleGestureDetector
 * read each touch, and the sketch's own gesture callbacks are called by reflection.
 */
package ketai.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.Arrays;

import processing.core.PApplet;

/**
 * Feeds each touch event to Android's GestureDetector and ScaleGestureDetector and tracks the
 * angle between the first two pointers, then turns taps, flings, pinches and rotations into
 * float-only reflective calls on the sketch's public methods of matching name, skipped when the
 * sketch lacks one.
 */
public class KetaiGesture {

  private final PApplet parent;
  private final GestureDetector gestures;
  private final ScaleGestureDetector scales;
  private float angle;

  public KetaiGesture(PApplet parent) {
    this.parent = parent;
    gestures = new GestureDetector(parent, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        call("onTap", e.getX(), e.getY());
        return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        call("onDoubleTap", e.getX(), e.getY());
        return true;
      }

      @Override
      public void onLongPress(MotionEvent e) {
        call("onLongPress", e.getX(), e.getY());
      }

      @Override
      public boolean onFling(MotionEvent down, MotionEvent up, float vx, float vy) {
        call("onFlick", up.getX(), up.getY(), down.getX(), down.getY(), (float) Math.hypot(vx, vy));
        return true;
      }
    });
    scales = new ScaleGestureDetector(parent, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector d) {
        call("onPinch", d.getFocusX(), d.getFocusY(), d.getCurrentSpan() - d.getPreviousSpan());
        return true;
      }
    });
  }

  public boolean surfaceTouchEvent(MotionEvent event) {
    gestures.onTouchEvent(event);
    scales.onTouchEvent(event);
    int action = event.getActionMasked();
    if (event.getPointerCount() >= 2 && action != MotionEvent.ACTION_POINTER_UP) {
      float turned = (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
      if (action == MotionEvent.ACTION_MOVE) {
        call("onRotate", (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2, turned - angle);
      }
      angle = turned;
    }
    return true;
  }

  private void call(String name, float... args) {
    Class<?>[] types = new Class<?>[args.length];
    Arrays.fill(types, float.class);
    Object[] values = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      values[i] = args[i];
    }
    try {
      parent.getClass().getMethod(name, types).invoke(parent, values);
    } catch (NoSuchMethodException e) {
      // the sketch doesn't take this gesture
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
