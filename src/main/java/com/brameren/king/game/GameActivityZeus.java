/*
 * Hosts one game round: the activity's whole content is a new GameViewZeus, which runs the game
 * itself.
 */
package com.brameren.king.game;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GameActivityZeus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new GameViewZeus(this));
    }
}
