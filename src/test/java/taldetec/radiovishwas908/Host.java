package taldetec.radiovishwas908;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part that Robolectric, the phone's stand-in, leaves out: MediaPlayerService is
 * created, its binder is handed to bindService, it runs the intent that MainActivity started, and
 * the stream is served to ShadowMediaPlayer. Tests and the start example launch the app here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    static final String STREAM = "https://stream.example/live.m3u8";

    Application app;
    ActivityController<MainActivity> controller;
    ServiceController<MediaPlayerService> service;
    MainActivity activity;

    static void serve(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    MainActivity launch() {
        app = RuntimeEnvironment.getApplication();
        serve(STREAM, 3_600_000);
        service = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.get().onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        idle();
        return activity;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
            service.destroy();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks and the main looper's clock run until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    void click(int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        idle();
    }

    /** The drawable that an image button shows. */
    static int image(View button) {
        return shadowOf(((android.widget.ImageView) button).getDrawable()).getCreatedFromResId();
    }
}
