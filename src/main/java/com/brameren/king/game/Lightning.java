/*
 * Models one bolt. It is created at the right screen edge at a random height that keeps it fully
 * on screen vertically. Each onDraw call moves it 77 px left and updates its Rect before drawing,
 * so GameViewZeus tests collisions and off-screen removal against the current position.
 */
package com.brameren.king.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brameren.king.R;

import java.util.Random;

public class Lightning {

    private final Bitmap bitmap;

    private final int width;
    private final int height;

    private final Rect rect;

    private int x;
    private final int y;

    public Lightning(GameViewZeus gameViewZeus) {
        bitmap = BitmapFactory.decodeResource(gameViewZeus.getResources(), R.drawable.lightning_zeus);
        height = bitmap.getHeight();
        width = bitmap.getWidth();

        Random random = new Random();
        x = gameViewZeus.getScreenWidthZeus();
        // Example: a 2000 px tall screen and a 200 px tall bolt give a top edge in 0..1799; the
        // screen must be taller than the bitmap.
        y = random.nextInt(gameViewZeus.getScreenHeightZeus() - height);

        rect = new Rect();
        rect.set(x, y, x + width, y + height);
    }

    public Rect getRect() {
        return rect;
    }

    public void onDraw(Canvas canvas) {
        // At 10 frames per second this is 770 px per second.
        x = x - 77;

        rect.set(x, y, x + width, y + height);

        canvas.drawBitmap(bitmap, x, y, null);
    }
}
