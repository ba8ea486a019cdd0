/*
 * Robolectric tests drive the game screen by hand and check its timing, motion, scoring and end
 * rules. Surface callbacks are fired directly, frames are stepped by calling the view's background
 * move and draw, private fields are read by reflection, and the main looper's clock is advanced to
 * run per-second timer work. The checks cover these rules: the background scrolls 70 pixels a
 * frame and wraps to 0, a bolt appears each second and flies 77 pixels a frame, a drag keeps the
 * finger offset within limits, 35 catches win, 60 seconds lose, and leaving stops the timer.
 */
package com.brameren.king.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Kept so a test can take the same activity through pause, stop and destroy.
     */
    private ActivityController<GameActivityZeus> controller;
    private GameActivityZeus activity;
    private GameViewZeus view;
    /** Robolectric's canvas over a bitmap fails on a background drawn left of its edge. */
    private final Canvas canvas = new Canvas();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(GameActivityZeus.class).setup();
        activity = controller.get();
        // The game view is taken as the first child of the activity's content frame.
        view = (GameViewZeus) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Does the host's part: tells the view's registered callbacks that the surface came or went. */
    private void surface(boolean created) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** A surface whose draw thread is stopped, so that frames are drawn by hand. */
    private void stoppedSurface() {
        // Created first so the view's thread and surface setup run, then destroyed so that thread
        // has ended before any frame is drawn by hand.
        surface(true);
        surface(false);
    }

    /** What the draw thread does each frame. */
    private void frame() {
        view.moveBackgroundZeus();
        view.onDraw(canvas);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private int backX() throws Exception {
        return field(view, "bitmapBackXZeus");
    }

    private List<Lightning> lightnings() throws Exception {
        return field(view, "lightnings");
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void touch(int action, float y) {
        // Only y matters: x, times and meta state are all 0.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
    }

    private int zeusY() throws Exception {
        return ((Zeus) field(view, "zeus")).getY();
    }

    /** The end screen is started with the given result and the game screen is closing. */
    private void assertEnded(boolean isWin) {
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started afterwards.
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(EndActivityZeus.class.getName(), end.getComponent().getClassName());
        // The default is the opposite of the expected result, so a missing extra fails the check.
        assertEquals(isWin, end.getBooleanExtra("isWin", !isWin));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundScalesScrollsAndWrapsWhileThreadRuns() throws Exception {
        surface(true);
        Thread thread = field(view, "gameThreadZeus");
        assertTrue(thread.isAlive());
        Bitmap back = field(view, "scaledBackZeus");
        assertEquals(view.getScreenHeightZeus(), back.getHeight());
        assertEquals(3 * back.getHeight(), back.getWidth());
        // Position at which the background's right edge meets the view's right edge.
        int start = view.getWidth() - back.getWidth();
        Thread.sleep(500);
        surface(false);
        assertFalse(thread.isAlive());
        // After half a second of the running thread, the background has moved left by a whole
        // number of 70-pixel steps.
        assertTrue(backX() < start && (start - backX()) % 70 == 0);

        int x = backX();
        // Steps while the next position stays right of minus the width; for a width of 210
        // starting at -70, one frame gives -140, then the next frame wraps to 0 instead of
        // reaching -210.
        while (x - 70 > -back.getWidth()) {
            frame();
            x -= 70;
            assertEquals(x, backX());
        }
        frame();
        assertEquals(0, backX());

        // A fresh thread is started when the surface returns.
        surface(true);
        assertTrue(((Thread) field(view, "gameThreadZeus")).isAlive());
        surface(false);
    }

    @Test
    public void eachSecondAddsBoltThatFliesLeftAndIsDropped() throws Exception {
        stoppedSurface();
        int count = lightnings().size();
        // One second of looper time adds exactly one bolt, at the end of the list.
        idle(1);
        assertEquals(count + 1, lightnings().size());
        Lightning bolt = lightnings().get(count);
        assertEquals(view.getScreenWidthZeus(), bolt.getRect().left);
        frame();
        assertEquals(view.getScreenWidthZeus() - 77, bolt.getRect().left);
        // The bolt stays listed while any part is on screen and is gone once its right edge
        // reaches 0 or less.
        while (bolt.getRect().right > 0) {
            assertTrue(lightnings().contains(bolt));
            frame();
        }
        assertFalse(lightnings().contains(bolt));

        List<Lightning> bolts = lightnings();
        CountDownLatch inFrame = new CountDownLatch(1);
        int[] sizes = new int[2];
        // Holds the holder lock the way a draw thread does, to show the timer waits for it.
        Thread drawThread = new Thread(() -> {
            synchronized (view.getHolder()) {
                sizes[0] = bolts.size();
                inFrame.countDown();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                sizes[1] = bolts.size();
            }
        });
        drawThread.start();
        // Ensures the lock is held before the timer tick runs.
        inFrame.await();
        idle(1);
        drawThread.join();
        // No bolt was added while the lock was held, but the tick still added one once it was
        // released.
        assertEquals(sizes[0], sizes[1]);
        assertEquals(sizes[0] + 1, bolts.size());
    }

    @Test
    public void dragKeepsOffsetAndStaysNearScreen() throws Exception {
        // Finger lands 27 pixels below Zeus's top, and each move puts the top at finger y minus
        // 27.
        int offset = 27;
        int limit = view.getScreenHeightZeus() - ((Zeus) field(view, "zeus")).getHeight() + 35;
        touch(MotionEvent.ACTION_DOWN, zeusY() + offset);
        touch(MotionEvent.ACTION_MOVE, 100 + offset);
        assertEquals(100, zeusY());
        // A top of -35 is refused and the old position kept; -34 is the highest allowed.
        touch(MotionEvent.ACTION_MOVE, -35 + offset);
        assertEquals(100, zeusY());
        touch(MotionEvent.ACTION_MOVE, -34 + offset);
        assertEquals(-34, zeusY());
        // The limit itself is refused, while one pixel less is accepted.
        touch(MotionEvent.ACTION_MOVE, limit + offset);
        assertEquals(-34, zeusY());
        touch(MotionEvent.ACTION_MOVE, limit - 1 + offset);
        assertEquals(limit - 1, zeusY());
    }

    @Test
    public void thirtyFifthCatchWinsOnceStopsTimerAndClosesGame() throws Exception {
        stoppedSurface();
        // The first bolt came at the start. Each second the oldest bolt is caught while a new one
        // comes in, so a bolt is still flying when the 35th catch wins, and it is caught too.
        for (int second = 1; !lightnings().isEmpty(); second++) {
            // Until the 35th catch, no end screen may start and the minute must not have run out.
            if ((int) field(view, "scoreZeus") < 35) {
                assertNull(shadowOf(activity).getNextStartedActivity());
                assertTrue(second <= 60);
            }
            touch(MotionEvent.ACTION_DOWN, zeusY());
            // Lines Zeus up with the oldest bolt's top, never lower than 400.
            touch(MotionEvent.ACTION_MOVE, Math.min(lightnings().get(0).getRect().top, 400));
            frame();
            frame();
            idle(1);
        }
        // 36 because the bolt still flying at the win is caught as well.
        assertEquals(36, (int) field(view, "scoreZeus"));
        assertEnded(true);
        // The win starts the end screen just once, and a further minute starts nothing, so the
        // timer stopped.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(60);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void timeOutLoses() {
        // Nothing happens through 59 seconds; the 60th second ends the game as a loss.
        idle(59);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(1);
        assertEnded(false);
    }

    @Test
    public void leavingTheGameStopsTimer() throws Exception {
        int count = lightnings().size();
        controller.pause().stop().destroy();
        idle(60);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After the activity is destroyed, a minute passes with no end screen and no new bolt.
        assertEquals(count, lightnings().size());
    }
}
