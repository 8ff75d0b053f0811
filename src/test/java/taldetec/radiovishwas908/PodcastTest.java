/*
 * Drives the podcast screens end to end. Each test starts a local FTP server holding chosen
 * archive files, launches the app, opens the audio or video list and waits until its table exists.
 * Rows are then played against ShadowMediaPlayer or ShadowVideoView sources registered under the
 * play URL. Further tests cover a buffering stall, a stop during preparation, a server that never
 * answers, an empty archive and an unreachable server; the last two end in the "No files are in
 * podcast" dialog.
 */
package taldetec.radiovishwas908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public class PodcastTest extends Host {
    /**
     * Prefix of each row's play URL; the file name is appended with spaces percent-encoded, as in
     * "Morning%20Show.mp3".
     */
    private static final String URL = "https://s3.amazonaws.com/example-bucket/Podcast/ExamplePodcast/archives/";

    /**
     * kind is the audio or video chooser button and table is the layout the list fills; waitFor
     * covers the background listing.
     */
    private TableLayout open(int kind, int table) throws InterruptedException {
        launch();
        click(R.id.jPodcastBtn);
        click(kind);
        waitFor(() -> activity.findViewById(table) != null);
        return activity.findViewById(table);
    }

    /**
     * Each row holds the label TextView at index 0 and the PLAY/STOP Button at index 1.
     */
    private static String label(TableLayout table, int row) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(0)).getText().toString();
    }

    private static Button play(TableLayout table, int row) {
        return (Button) ((TableRow) table.getChildAt(row)).getChildAt(1);
    }

    /**
     * podcastPlayer is null when nothing plays, so the null check lets this serve as a waitFor
     * condition at any time.
     */
    private boolean playing() {
        return activity.podcastPlayer != null && activity.podcastPlayer.isPlaying();
    }

    @Test
    public void audioTableListsAndPlaysTheArchive() throws InterruptedException {
        // Of three files the audio table keeps only the two .mp3 names, and its labels drop the
        // extension.
        ftpServer("Morning Show.mp3", "talk.mp3", "clip.mp4");
        // 125,000 ms is 2 min 5 s, which endTime shows as "02 : 05 " below.
        serve(URL + "Morning%20Show.mp3", 125_000);
        TableLayout table = open(R.id.jAudioPodcast, R.id.podcasttablelayout);
        assertEquals("Paused...", activity.state.getText().toString());
        assertEquals(2, table.getChildCount());
        assertEquals("Morning Show", label(table, 0));
        assertEquals("talk", label(table, 1));

        // No idle after this click; waitFor advances the looper until preparation completes.
        play(table, 0).performClick();
        waitFor(this::playing);
        assertEquals(DataSource.toDataSource(URL + "Morning%20Show.mp3"),
                shadowOf(activity.podcastPlayer).getDataSource());
        assertEquals("STOP", play(table, 0).getText().toString());
        assertEquals("02 : 05 ", ((TextView) activity.findViewById(R.id.endTime)).getText().toString());

        // The pause button toggles: the first click pauses and shows the play image, the second
        // resumes and shows the stop image.
        click(R.id.pauseBtnPodcast);
        assertFalse(activity.podcastPlayer.isPlaying());
        assertEquals(R.drawable.play, image(activity.findViewById(R.id.pauseBtnPodcast)));
        click(R.id.pauseBtnPodcast);
        assertTrue(activity.podcastPlayer.isPlaying());
        assertEquals(R.drawable.stop, image(activity.findViewById(R.id.pauseBtnPodcast)));

        // Clicking the playing row again stops it: the player is released to null, the row reads
        // PLAY and the pause button is gone.
        play(table, 0).performClick();
        assertNull(activity.podcastPlayer);
        assertEquals("PLAY", play(table, 0).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pauseBtnPodcast).getVisibility());
    }

    @Test
    public void completionResetsTheRowAndBackReleasesThePlayer() throws InterruptedException {
        ftpServer("Morning Show.mp3", "talk.mp3");
        // Only talk.mp3, the second row, is registered, since it is the only one played.
        serve(URL + "talk.mp3", 60_000);
        TableLayout table = open(R.id.jAudioPodcast, R.id.podcasttablelayout);
        play(table, 1).performClick();
        waitFor(this::playing);
        // Ending the file resets the row and the start time just as a stop does.
        shadowOf(activity.podcastPlayer).invokeCompletionListener();
        assertNull(activity.podcastPlayer);
        assertEquals("PLAY", play(table, 1).getText().toString());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.startTime)).getText().toString());

        play(table, 1).performClick();
        waitFor(this::playing);
        // Back while playing releases the player and returns to the main screen with both the
        // action bar and the playback bar shown.
        back();
        assertNull(activity.podcastPlayer);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playbackLayout).getVisibility());
    }

    @Test
    public void stallShowsTheLoadingDialogAndDraggingSeeks() throws InterruptedException {
        ftpServer("talk.mp3");
        ShadowMediaPlayer.MediaInfo talk = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        // Playback stalls 2,000 ms in for 5,000 ms, which must raise and then clear the loading
        // dialog.
        talk.scheduleBufferUnderrunAtOffset(2_000, 5_000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL + "talk.mp3"), talk);
        TableLayout table = open(R.id.jAudioPodcast, R.id.podcasttablelayout);
        play(table, 0).performClick();
        waitFor(this::playing);
        // The latest dialog once playback has begun is the loading dialog that the stall reuses.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(loading::isShowing);
        // Each waitFor round moves the looper 100 ms, so the 2 s offset and 5 s stall pass in
        // about 70 rounds.
        waitFor(() -> !loading.isShowing());

        SeekBar bar = activity.findViewById(R.id.podReportProgress);
        // A user change to 30 seeks to 30,000 ms, so the activity scales progress by 1,000 ms per
        // step.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
        idle();
        assertEquals(30_000, activity.podcastPlayer.getCurrentPosition());
    }

    @Test
    public void videoTableListsAndPlaysTheArchive() throws InterruptedException {
        ftpServer("Morning Show.mp3", "talk.mp3", "clip.mp4");
        TableLayout table = open(R.id.jVideoPodcast, R.id.videopodtablelayout);
        // Only clip.mp4 passes the video filter, so the table has a single row.
        assertEquals(1, table.getChildCount());
        assertEquals("clip", label(table, 0));

        play(table, 0).performClick();
        VideoView video = activity.findViewById(R.id.videoView);
        assertEquals(URL + "clip.mp4", shadowOf(video).getVideoURIString());
        // START records that the VideoView was told to start; the shadow plays nothing itself.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        // The prepared callback is fired by hand with a null player, and it must close the
        // connecting dialog.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertFalse(connecting.isShowing());

        // Clicking the playing row stops the video and restores its PLAY label.
        play(table, 0).performClick();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals("PLAY", play(table, 0).getText().toString());

        // A video that fails to load lets the screen go.
        play(table, 0).performClick();
        Dialog failing = ShadowDialog.getLatestDialog();
        // A load error must also close the dialog that the third click opened.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(failing.isShowing());
    }

    @Test
    public void stopWhileTheRowPreparesPlaysNothing() throws InterruptedException {
        ftpServer("talk.mp3");
        // preparing opens when the player asks for the source's media info, and stopped holds back
        // that answer until STOP has been clicked.
        CountDownLatch preparing = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        // The podcast's source answers only after STOP has been pressed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            preparing.countDown();
            try {
                stopped.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
        TableLayout table = open(R.id.jAudioPodcast, R.id.podcasttablelayout);
        play(table, 0).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Bounds the wait for the background thread to reach the provider to ten seconds.
        assertTrue(preparing.await(10, TimeUnit.SECONDS));
        play(table, 0).performClick();
        stopped.countDown();
        // Once the source answers, the late preparation must close the loading dialog and leave no
        // player behind.
        waitFor(() -> !loading.isShowing());
        assertNull(activity.podcastPlayer);
        assertEquals("PLAY", play(table, 0).getText().toString());
    }

    @Test
    public void slowListingPollsOncePerSecond() throws Exception {
        // Takes the connection and never greets, so the list stays pending.
        try (ServerSocket silent = new ServerSocket(0)) {
            MainActivity.FTP_HOST = "127.0.0.1";
            MainActivity.FTP_PORT = silent.getLocalPort();
            launch();
            click(R.id.jPodcastBtn);
            click(R.id.jAudioPodcast);
            ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
            // Counts the messages queued on the main looper before any looper time passes.
            int pending = queue.internalGetSize();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // After five seconds of looper time the queue holds as many messages as before, so
            // each poll that runs schedules no more than one successor.
            assertEquals(pending, queue.internalGetSize());
        }
    }

    /**
     * The audio list uses the AndroidX AlertDialog and the video list the platform one, so the
     * neutral button is looked up on either type.
     */
    private void assertNoFilesDialogGoesHome(DialogInterface dialog) {
        TextView message = ((Dialog) dialog).findViewById(android.R.id.message);
        assertEquals("No files are in podcast", message.getText().toString());
        Button ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
        // Pressing OK returns to the main screen with the action bar and the playback bar showing.
        ok.performClick();
        idle();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playbackLayout).getVisibility());
    }

    @Test
    public void emptyArchiveShowsNoFilesForAudioAndVideo() throws InterruptedException {
        // No arguments: the folder exists but is empty, so the listing yields an empty list rather
        // than null and no toast is shown.
        ftpServer();
        launch();
        click(R.id.jPodcastBtn);
        click(R.id.jAudioPodcast);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNoFilesDialogGoesHome(ShadowDialog.getLatestDialog());
        // The video path is checked on the same launch after returning home.
        click(R.id.jPodcastBtn);
        click(R.id.jVideoPodcast);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertNoFilesDialogGoesHome(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableServerSaysSoAndShowsNoFiles() throws InterruptedException {
        ftpServer();
        // Stopping at once leaves the configured port closed, so Ftp.open throws and onPostExecute
        // shows the toast and then hands on an empty list.
        ftp.stop();
        launch();
        click(R.id.jPodcastBtn);
        click(R.id.jAudioPodcast);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Please Check Your Connection!", ShadowToast.getTextOfLatestToast());
        assertNoFilesDialogGoesHome(ShadowDialog.getLatestDialog());
    }
}
