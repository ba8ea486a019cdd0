/*
 * Shows the result screen after a round. The boolean "isWin" extra set by GameViewZeus picks the
 * win or the loss message. The restart button opens a fresh GameActivityZeus and closes this
 * screen, and onClickExitZeus closes the whole task.
 */
package com.brameren.king.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brameren.king.R;

public class EndActivityZeus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_zeus);
        setTextZeus();

        Button restartButton = findViewById(R.id.button_restart_girl);
        restartButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, GameActivityZeus.class);
            startActivity(intent);
            // Finishing here keeps Back in the new game from returning to this result screen.
            finish();
        });
    }

    /**
     * Public with a single View parameter, the shape a layout's onClick attribute needs;
     * finishAffinity closes this activity and those below it in the task.
     */
    public void onClickExitZeus(View view) {
        finishAffinity();
    }

    private void setTextZeus() {
        TextView resultTextView = findViewById(R.id.tv_res_girl);
        // A missing extra reads as false, so opening this screen without it shows the loss
        // message.
        boolean isWin = getIntent().getBooleanExtra("isWin", false);

        if (isWin) {
            resultTextView.setText("\n\nВы победили!\n\n");
        } else {
            resultTextView.setText("\n\nВы проиграли!\n\n");
        }
    }
}
