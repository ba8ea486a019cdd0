/*
 * Runs one round of a catch game on a SurfaceView. A CountDownTimer adds a Lightning each second,
 * while GameThreadZeus calls moveBackgroundZeus and onDraw each frame. onDraw scrolls a two-copy
 * background, moves and draws each bolt, drops bolts past the left edge and counts those touching
 * Zeus. Touch drags Zeus up and down. The bolt list and Zeus's position are shared by the UI
 * thread and the draw thread under the SurfaceHolder's lock. The round ends through endGameZeus,
 * with a win at 35 catches or a loss when the timer finishes.
 */
package com.brameren.king.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brameren.king.R;

import java.util.ArrayList;
import java.util.Iterator;

public class GameViewZeus extends SurfaceView implements SurfaceHolder.Callback {

    private GameThreadZeus gameThreadZeus;
    /**
     * Catches so far; reaching 35 ends the round as a win.
     */
    private int scoreZeus;
    private final Zeus zeus;

    /**
     * Background scaled to the screen height. Its X offset moves left each frame and restarts once
     * a full width has scrolled past.
     */
    private Bitmap scaledBackZeus;
    private int bitmapBackXZeus;
    private int bitmapBackYZeus;

    /**
     * Pixels the background moves per frame; at 10 frames per second that is 700 px per second.
     */
    private final int backSpeedZeus;

    /**
     * Distance from the finger to Zeus's top, kept from ACTION_DOWN so a drag does not make Zeus
     * jump under the finger.
     */
    private float dragYZeus = 0f;

    private final ArrayList<Lightning> lightnings = new ArrayList<>();

    private final CountDownTimer timerZeus;

    public GameViewZeus(Context context) {
        super(context);
        getHolder().addCallback(this);
        gameThreadZeus = new GameThreadZeus(this);
        zeus = new Zeus(this);
        scoreZeus = 0;

        // Spawns about one lightning per second for 60 s. If the timer runs out before the player
        // wins, it is a loss. The game's end, or leaving the game, cancels it.
        timerZeus = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                addObjectZeus();
            }
            public void onFinish() {
                endGameZeus(false);
            }

        }.start();

        backSpeedZeus = 70;
    }

    /**
     * Cancelling the timer first stops new bolts and keeps onFinish from opening a second end
     * screen after a win.
     */
    private void endGameZeus(boolean isWin) {
        timerZeus.cancel();
        Intent intent = new Intent(getContext(), EndActivityZeus.class);
        intent.putExtra("isWin", isWin);
        getContext().startActivity(intent);
        // The view's context is GameActivityZeus: the game screen closes behind the end screen.
        ((Activity) getContext()).finish();
    }

    /**
     * Called by GameThreadZeus each frame under the holder lock; onDraw does the wrap-around.
     */
    public void moveBackgroundZeus() {
        bitmapBackXZeus = bitmapBackXZeus - backSpeedZeus;
    }

    private void addObjectZeus() {
        // The draw thread walks the list under the same lock.
        synchronized (getHolder()) {
            lightnings.add(new Lightning(this));
        }
    }

    /**
     * A caught bolt is removed through the iterator the caller is walking, so the list is not
     * changed behind that loop.
     */
    private void checkZeus(Lightning lightning, Iterator<Lightning> lightningIterator) {
        if (zeus.isCollision(lightning.getRect())) {
            scoreZeus = scoreZeus + 1;
            lightningIterator.remove();

            // A win needs 35 catches out of roughly 60 spawned bolts. Later catches end nothing.
            if (scoreZeus == 35) {
                endGameZeus(true);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Two copies side by side cover the view while the first slides off to the left. Example:
        // with a 6000 px wide bitmap at X -5000, the copies span -5000..1000 and 1000..7000.
        canvas.drawBitmap(scaledBackZeus, bitmapBackXZeus, bitmapBackYZeus, null);
        canvas.drawBitmap(scaledBackZeus, bitmapBackXZeus + scaledBackZeus.getWidth(), bitmapBackYZeus, null);

        // Once the first copy is a full width off screen, the second copy sits at or just left of
        // X 0, so X restarts at 0.
        if (bitmapBackXZeus <= -scaledBackZeus.getWidth()) {
            bitmapBackXZeus = 0;
        }

        Iterator<Lightning> lightningIterator = lightnings.iterator();
        while (lightningIterator.hasNext()) {
            Lightning lightning = lightningIterator.next();
            lightning.onDraw(canvas);
            // Its right edge at or left of 0 means the bolt is fully off screen.
            if (lightning.getRect().right <= 0) {
                lightningIterator.remove();
            }
            checkZeus(lightning, lightningIterator);
        }
        zeus.onDraw(canvas);
    }

    public int getScreenWidthZeus() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();

        synchronized (getHolder()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragYZeus = (int) (y - zeus.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int yt = (int) (y - dragYZeus);
                    // Zeus may sit up to 34 px past the top or bottom edge, and moves outside that
                    // range are ignored. Example: with a 2000 px screen and a 300 px tall Zeus, yt
                    // must lie between -34 and 1734.
                    if (yt > -35 && yt < getScreenHeightZeus() - zeus.getHeight() + 35) {
                        zeus.setY(yt);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        // Returning true keeps the later MOVE events of the gesture coming to this view.
        return true;
    }

    public int getScreenHeightZeus() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Bitmap startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back1_zeus);
        // Scales the image to the screen height and keeps its aspect. Example: a 3000x1000 image
        // on a 2000 px tall screen gives factor 0.5 and a 6000x2000 bitmap.
        float scaleFactor = (float) startBitmap.getHeight() / getScreenHeightZeus();
        int newHeight = Math.round(startBitmap.getHeight() / scaleFactor);
        int newWidth = Math.round(startBitmap.getWidth() / scaleFactor);
        scaledBackZeus = Bitmap.createScaledBitmap(startBitmap, newWidth, newHeight, true);

        // Lines up the bitmap's right and bottom edges with those of the view.
        bitmapBackXZeus = getWidth() - scaledBackZeus.getWidth();
        bitmapBackYZeus = getHeight() - scaledBackZeus.getHeight();

        // The thread starts only after the bitmap exists, since onDraw reads it.
        gameThreadZeus.setRunning(true);
        gameThreadZeus.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If the view leaves the window before the round ends, no more bolts or loss screen
        // follow.
        timerZeus.cancel();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // The loop ends after its current frame, and join waits for it so that nothing draws on
        // the destroyed surface.
        gameThreadZeus.setRunning(false);
        while (retry) {
            try {
                gameThreadZeus.join();
                retry = false;
            } catch (Exception e) {
                // It will be tried again and again...
            }
        }
        // A thread starts only once, so the next surface gets a new one.
        gameThreadZeus = new GameThreadZeus(this);
    }
}
