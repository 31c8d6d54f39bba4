/*
 * Plays the sketch under Robolectric by sending synthetic MotionEvents to its activity and
 * advancing the main looper, then reads the sketch's public fields. Each touch dispatches one
 * event and then idles one frame, so the frame runnable reacts before the next step. press and
 * moveTo split a move into steps of at most 70 px, drag adds the release, and fillRow makes three
 * drags. The x and y fields keep the last finger position, and moveTo starts from it.
 */
package processing.test.histoire_d_oeuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The sketch as Android starts it on a 1200 x 1824 px display, played with touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h912dp-xhdpi")
public class Histoire_D_oeufTest {

  /**
   * 1824/976 is about 1.8689, so START_Y is about 299.02, which lies inside the 0.05 tolerance
   * around 299.0 that the start test checks.
   */
  static final float START_Y = 1824 / 976f * 160;
  /**
   * These are about 712.03, 1022.26, 1334.36 and 1640.85 px, the rows that phases one to four fill
   * in turn.
   */
  static final float[] ROWS = {1824 / 976f * 381, 1824 / 976f * 547, 1824 / 976f * 714, 1824 / 976f * 878};
  static final float TURTLE_SLOT = 650, CARP_SLOT = 296, HUMAN_SLOT = 1008;

  Histoire_D_oeuf sketch;
  float x, y;

  @Before
  public void start() {
    // setup() creates, starts and resumes the activity. The stub posts its first frame 16 ms after
    // resume, and that frame runs the sketch's setup, so frames(3) lets setup and then draws run
    // before any test.
    sketch = Robolectric.buildActivity(Histoire_D_oeuf.class).setup().get();
    frames(3);
  }

  void frames(int count) {
    // 17 ms per frame is more than the stub's 1000/60 = 16 ms period, so idling count times 17 ms
    // runs at least count frame callbacks.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17L * count));
  }

  void touch(int action, float toX, float toY) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, toX, toY, 0);
    sketch.dispatchTouchEvent(event);
    event.recycle();
    x = toX;
    y = toY;
    frames(1);
  }

  /** Presses at one point and moves the finger to another in steps of at most 70 px, a frame each. */
  void press(float fromX, float fromY, float toX, float toY) {
    touch(MotionEvent.ACTION_DOWN, fromX, fromY);
    moveTo(toX, toY);
  }

  void moveTo(float toX, float toY) {
    float fromX = x, fromY = y;
    // From (900, START_Y) to (700, 1200) the distance is about 922.9, which gives 14 steps of
    // about 66 px; a zero distance gives no step and no move event.
    int steps = (int) Math.ceil(Math.hypot(toX - fromX, toY - fromY) / 70);
    for (int i = 1; i <= steps; i++) {
      touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
    }
    frames(1);
  }

  void drag(float fromX, float fromY, float toX, float toY) {
    press(fromX, fromY, toX, toY);
    touch(MotionEvent.ACTION_UP, toX, toY);
  }

  /** Brings the turtle, carp and human cards from their start onto the given slots of a row. */
  void fillRow(float row, float turtleSlot, float carpSlot, float humanSlot) {
    drag(300, START_Y, turtleSlot, row);
    drag(600, START_Y, carpSlot, row);
    drag(900, START_Y, humanSlot, row);
  }

  @Test
  public void startShowsPhaseOneWithTheCardsAtTheirStart() {
    assertEquals(1, sketch.progression);
    assertEquals(1, sketch.phase);
    assertEquals(300, sketch.xpos_carte_tortue, 0);
    assertEquals(600, sketch.xpos_carte_carpe, 0);
    assertEquals(900, sketch.xpos_carte_humain, 0);
    assertEquals(299.0, sketch.ypos_carte_tortue, 0.05);
    assertEquals(299.0, sketch.ypos_carte_carpe, 0.05);
    assertEquals(299.0, sketch.ypos_carte_humain, 0.05);
  }

  @Test
  public void aTouchedCardTakesTheFocusAndFollowsTheFinger() {
    press(900, START_Y, 700, 1200);
    assertEquals(2, sketch.focus);
    assertEquals(700, sketch.xpos_carte_humain, 0);
    assertEquals(1200, sketch.ypos_carte_humain, 0);
    touch(MotionEvent.ACTION_UP, 700, 1200);
    assertEquals(2, sketch.focus);
  }

  @Test
  public void aCardSnapsToTheSlotNearTheFingerAndCountsOnlyOnItsOwn() {
    drag(300, START_Y, TURTLE_SLOT + 60, ROWS[0] + 40);
    assertEquals(TURTLE_SLOT, sketch.xpos_carte_tortue, 0);
    assertEquals(ROWS[0], sketch.ypos_carte_tortue, 0);
    assertEquals(1, sketch.gagnetot);

    // 950 lies 58 px from HUMAN_SLOT and 300 px from TURTLE_SLOT, so the carp snaps to the human
    // slot. gagnetot stays 1, because only a card on its own slot counts.
    drag(600, START_Y, TURTLE_SLOT + 300, ROWS[0]);
    assertEquals(HUMAN_SLOT, sketch.xpos_carte_carpe, 0);
    assertEquals(ROWS[0], sketch.ypos_carte_carpe, 0);
    assertEquals(1, sketch.gagnetot);
  }

  @Test
  public void aWrongRowSendsTheMisplacedCardsBackForThreeSeconds() {
    fillRow(ROWS[0], CARP_SLOT, TURTLE_SLOT, HUMAN_SLOT);
    assertEquals(1, sketch.message(3000));
    assertEquals(300, sketch.xpos_carte_tortue, 0);
    assertEquals(600, sketch.xpos_carte_carpe, 0);
    assertEquals(START_Y, sketch.ypos_carte_carpe, 0);
    assertEquals(HUMAN_SLOT, sketch.xpos_carte_humain, 0);
    assertEquals(ROWS[0], sketch.ypos_carte_humain, 0);
    assertEquals(1, sketch.progression);

    // 180 frames of 17 ms make 3060 ms, just past the three-second window, after which a card can
    // be placed again.
    frames(180);
    drag(300, START_Y, TURTLE_SLOT, ROWS[0]);
    assertEquals(ROWS[0], sketch.ypos_carte_tortue, 0);
  }

  @Test
  public void eachRightRowBringsTheNextPhaseAndTheLastTheEnd() {
    for (int phase = 1; phase <= 4; phase++) {
      assertEquals(phase, sketch.phase);
      assertEquals(300, sketch.xpos_carte_tortue, 0);
      drag(300, START_Y, TURTLE_SLOT, ROWS[phase - 1]);
      assertEquals(ROWS[phase - 1], sketch.ypos_carte_tortue, 0);
      drag(600, START_Y, CARP_SLOT, ROWS[phase - 1]);
      drag(900, START_Y, HUMAN_SLOT, ROWS[phase - 1]);
      frames(2);
    }
    assertEquals(8, sketch.progression);
    touch(MotionEvent.ACTION_DOWN, 600, 1500);
    assertFalse("the Bravo box clears the press while it shows", sketch.mousePressed);
    frames(10);
    assertEquals(8, sketch.progression);
    // Idles until 3100 ms after onfin on the sketch's millis() clock, which is 100 ms past the
    // 3000 ms that messagefin is given.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) sketch.onfin + 3100 - sketch.millis()));
    assertEquals("the end window closes on the end clock", 2, sketch.messagefin(3000));
  }

  @Test
  public void aTouchOverTwoCardsTakesNoFocus() {
    // The turtle now sits at 480, so a touch at 560 is 80 px from it and 40 px from the carp at
    // 600.
    drag(300, START_Y, 480, START_Y);
    press(560, START_Y, 560, START_Y);
    assertEquals(1, sketch.focus);
    assertNotEquals(560, sketch.xpos_carte_carpe, 0);
  }

  @Test
  public void aCardHeldAHundredPixelsFromEverySlotDoesNotSnap() {
    // ROWS[0] - 100 is about 612.03; the 0.5 tolerance covers the stub truncating touch
    // coordinates to int.
    press(300, START_Y, TURTLE_SLOT, ROWS[0] - 100);
    assertEquals(ROWS[0] - 100, sketch.ypos_carte_tortue, 0.5);
    // Moved one pixel closer, to 99 px away, the card snaps, so the limit lies between 99 and 100
    // px.
    moveTo(TURTLE_SLOT, ROWS[0] - 99);
    assertEquals(ROWS[0], sketch.ypos_carte_tortue, 0);
  }

  /**
   * The class is public and static so that Robolectric can build it as an activity. KetaiGesture's
   * reflective lookup of onTap(float, float) on the runtime class finds this override.
   */
  public static class Recording extends Histoire_D_oeuf {
    boolean tapped;

    @Override
    public void onTap(float x, float y) {
      tapped = true;
    }
  }

  @Test
  public void aTapReachesTheSketchsOwnCallback() {
    Recording recording = Robolectric.buildActivity(Recording.class).setup().get();
    sketch = recording;
    frames(3);
    touch(MotionEvent.ACTION_DOWN, 600, 1500);
    touch(MotionEvent.ACTION_UP, 600, 1500);
    // 30 frames are about 510 ms, which is past the double-tap timeout that GestureDetector waits
    // out before it confirms a single tap.
    frames(30);
    assertTrue(recording.tapped);
  }
}
