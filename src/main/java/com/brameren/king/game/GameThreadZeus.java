/*
 * Runs the frame loop for GameViewZeus on its own thread. Each pass locks the surface canvas,
 * scrolls the background and draws the frame while holding the holder's lock, posts the canvas,
 * then sleeps out the rest of the frame. GameViewZeus sets the running flag before start and
 * clears it before join; the loop reads the flag once per frame.
 */
package com.brameren.king.game;

import android.graphics.Canvas;

public class GameThreadZeus extends Thread {

    /**
     * With 1000 / 10, each frame gets 100 ms.
     */
    private static final long FPS = 10;

    private final GameViewZeus gameViewZeus;

    /**
     * volatile so that a change made on the UI thread through setRunning is seen by the loop.
     */
    private volatile boolean running = false;

    public GameThreadZeus(GameViewZeus view) {
        this.gameViewZeus = view;
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        Canvas graphicsCanvas;

        long frameMillis = 1000 / FPS;

        long startTime;

        long sleepTime;

        while (running) {
            graphicsCanvas = null;

            startTime = System.currentTimeMillis();
            try {
                graphicsCanvas = gameViewZeus.getHolder().lockCanvas();
                // This is the same lock that addObjectZeus and onTouchEvent take, so the bolt list
                // and Zeus's position do not change mid-frame.
                synchronized (gameViewZeus.getHolder()) {
                    gameViewZeus.moveBackgroundZeus();
                    gameViewZeus.onDraw(graphicsCanvas);
                }
            } catch (Exception e) {
            } finally {
                // lockCanvas can return null, for example before the surface is ready; only a
                // locked canvas is posted.
                if (graphicsCanvas != null) {
                    gameViewZeus.getHolder().unlockCanvasAndPost(graphicsCanvas);
                }
            }
            // Example: a frame that took 30 ms sleeps 70 ms; one that took 100 ms or more still
            // sleeps 5 ms.
            sleepTime = frameMillis - (System.currentTimeMillis() - startTime);
            try {
                if (sleepTime > 0)
                    sleep(sleepTime);
                else
                    sleep(5);
            } catch (Exception e) {
            }
        }
    }
}
