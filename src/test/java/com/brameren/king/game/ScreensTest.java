/*
 * Robolectric tests for the start and end screens. The app's launcher intent opens the start
 * screen, and its button starts the game and finishes that screen. The end screen shows a win or
 * loss text from the "isWin" extra and treats a missing extra as a loss. Its restart button opens
 * a new game and closes it, and its exit button finishes it.
 */
package com.brameren.king.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brameren.king.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Clicks the button and checks that the game activity was started and this screen is
     * finishing.
     */
    private static void assertStartsGame(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivityZeus.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static EndActivityZeus end(Intent intent) {
        // Runs the end screen through its full setup lifecycle with the given intent.
        return Robolectric.buildActivity(EndActivityZeus.class, intent).setup().get();
    }

    @Test
    public void launcherStartsGameAndFinishesStartScreen() {
        // Resolved through the package manager from the app's launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brameren.king");
        assertEquals(StartActivityZeus.class.getName(), launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartActivityZeus.class, launch).setup().get();
        assertStartsGame(start, R.id.button_start_zeus);
    }

    @Test
    public void endScreenShowsResult() {
        Intent win = new Intent().putExtra("isWin", true);
        Intent loss = new Intent().putExtra("isWin", false);
        assertEquals("\n\nВы победили!\n\n", text(end(win)));
        assertEquals("\n\nВы проиграли!\n\n", text(end(loss)));
        // With no extra at all, the loss text is shown.
        assertEquals("\n\nВы проиграли!\n\n", text(end(new Intent())));
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_res_girl)).getText().toString();
    }

    @Test
    public void restartOpensNewGameAndFinishesEndScreen() {
        assertStartsGame(end(new Intent()), R.id.button_restart_girl);
    }

    @Test
    public void exitButtonFinishesTask() {
        EndActivityZeus activity = end(new Intent());
        activity.findViewById(R.id.button_exit_zeus).performClick();
        assertTrue(activity.isFinishing());
    }
}
