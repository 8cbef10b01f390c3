package edu.selvevia.anokha2019;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import edu.selvevia.anokha2019.activities.SignInActivity;
import edu.selvevia.anokha2019.helpers.AppConfig;

import festapi.FestApi;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of every test: the stand-in fest API on the port of R.string.domain, Picasso's
 * provider (a device merges it from Picasso's manifest), and a wait that lets the app's background
 * work and the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected FestApi api;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        api = FestApi.start(Uri.parse(app.getString(R.string.domain)).getPort());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Idles the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits for Picasso's image: it hands finished loads on in batches 200 ms apart on the paused clock. */
    public static void waitForImage(ImageView image) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });
    }

    /** Signs in through the launcher as a person would; the app fills AppConfig. */
    protected SignInActivity signIn(String email, String password) {
        AppConfig.loggedIn = false;
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        waitFor(() -> AppConfig.loggedIn);
        return activity;
    }
}
