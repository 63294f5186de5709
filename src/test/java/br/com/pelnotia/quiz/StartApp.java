package br.com.pelnotia.quiz;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import br.com.pelnotia.quiz.view.SplashActivity;

/**
 * The start command (README): starts the server stand-in and the app, launches the launcher and
 * each activity the app starts, writes a PNG of each screen to target/screens/ and prints the
 * activity names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.prepare();
        Activity activity = AppRunner.launch(SplashActivity.class);
        for (int step = 1; activity != null; step++) {
            String name = step + "-" + activity.getClass().getSimpleName();
            AppRunner.idle(1500);
            System.out.println("screen " + name + " -> " + AppRunner.screenshot(activity, name));
            activity = AppRunner.next(5000);
        }
    }
}
