/*
 * Base class for the Robolectric tests. launch wires the service, activity and stream together in
 * the order they need, and the other helpers drive the main looper, clicks and the back key.
 * ftpServer starts a local FTP server and writes its address into MainActivity's static FTP
 * fields. Fields set by launch and ftpServer are shared with subclasses and torn down by close
 * after each test.
 */
package taldetec.radiovishwas908;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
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
    /**
     * Absolute path in the server's file system, matching Ftp.ARCHIVE_FOLDER under the account's
     * home directory "/".
     */
    static final String ARCHIVE = "/Podcast/ExamplePodcast/archives/";

    Application app;
    ActivityController<MainActivity> controller;
    ServiceController<MediaPlayerService> service;
    MainActivity activity;
    FakeFtpServer ftp;

    /**
     * Gives ShadowMediaPlayer a duration for this source with no preparation delay, so a player
     * set to it can prepare.
     */
    static void serve(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    MainActivity launch() {
        app = RuntimeEnvironment.getApplication();
        // 3,600,000 ms gives the stream one hour.
        serve(STREAM, 3_600_000);
        // Creating the service first registers its receiver before the activity can bind or
        // broadcast to it.
        service = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.get().onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Replays the start intent that the activity's setup recorded on the already-created
        // service, which starts preparing the stream.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        idle();
        return activity;
    }

    /** The station's FTP server, on this machine, with the archive holding these files. */
    UnixFakeFileSystem ftpServer(String... archived) {
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry(ARCHIVE));
        files.add(new DirectoryEntry("/Feedback"));
        for (String name : archived) {
            files.add(new FileEntry(ARCHIVE + name, name));
        }
        ftp = new FakeFtpServer();
        // Port 0 lets the server choose a free port, which is read back after start.
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("listener", "secret", "/"));
        ftp.setFileSystem(files);
        ftp.start();
        // Ftp.open reads these statics when it connects, so setting them here points the app at
        // the local server.
        MainActivity.FTP_HOST = "127.0.0.1";
        MainActivity.FTP_PORT = ftp.getServerControlPort();
        MainActivity.FTP_USER = "listener";
        MainActivity.FTP_PASSWORD = "secret";
        return files;
    }

    @After
    public void close() {
        // ftp is set only by ftpServer and controller only by launch, so tests that skip either
        // one are still torn down.
        if (ftp != null) {
            ftp.stop();
        }
        if (controller != null) {
            controller.destroy();
            service.destroy();
        }
    }

    static void idle() {
        // Runs everything queued on the paused main looper at its current time, without moving the
        // clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks and the main looper's clock run until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms real time and 100 ms looper time, about 10 s and 100 s in
        // all, so background threads can finish and their posted results run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Robolectric leaves the window hidden, where the phone shows it; views that tick, such as Chronometer, need it shown. */
    void showWindow() {
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    void click(int id) {
        View view = activity.findViewById(id);
        // performClick returns false when no click listener is attached, so this also checks that
        // one is.
        assertTrue(view.performClick());
        idle();
    }

    /** The drawable that an image button shows. */
    static int image(View button) {
        // Reads which resource the shown drawable was created from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }
}
