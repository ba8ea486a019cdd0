/*
 * Shows the start screen. Its start button opens GameActivityZeus and finishes this activity, so
 * Back from the game does not return here.
 */
package com.brameren.king.game;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.brameren.king.R;

public class StartActivityZeus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_zeus);

        Button startButton = findViewById(R.id.button_start_zeus);
        startButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, GameActivityZeus.class);
            startActivity(intent);
            finish();
        });
    }
}
