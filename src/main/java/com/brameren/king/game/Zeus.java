package com.brameren.king.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brameren.king.R;

public class Zeus {

    private final Bitmap bitmap;

    private final int width;
    private final int height;

    private final Rect rect;

    private int y;
    private final int x;

    public Zeus(GameViewZeus gameViewZeus) {
        bitmap = BitmapFactory.decodeResource(gameViewZeus.getResources(), R.drawable.zeus);
        height = bitmap.getHeight();
        width = bitmap.getWidth();

        // x is fixed. Only y changes, through dragging.
        x = 27;
        y = 573;

        rect = new Rect();
        rect.set(x, y, x + width, y + height);
    }

    public void setY(int y) {
        this.y = y;
        rect.set(x, y, x + width, y + height);
    }

    public int getY() {
        return y;
    }

    public boolean isCollision(Rect rect) {
        // Leaves both rects as they are, so each bolt of a frame is tested against all of Zeus.
        return Rect.intersects(this.rect, rect);
    }

    public int getHeight() {
        return height;
    }

    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, null);
        // Keeps the bounds on the drawn position.
        rect.set(x, y, x + width, y + height);
    }
}
