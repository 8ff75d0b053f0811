package taldetec.radiovishwas908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public class PodcastTest extends Host {
    private static final String URL = "https://s3.amazonaws.com/example-bucket/Podcast/ExamplePodcast/archives/";

    private TableLayout open(int kind, int table) throws InterruptedException {
        launch();
        click(R.id.jPodcastBtn);
        click(kind);
        waitFor(() -> activity.findViewById(table) != null);
        return activity.findViewById(table);
    }

    private static String label(TableLayout table, int row) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(0)).getText().toString();
    }

    private static Button play(TableLayout table, int row) {
        return (Button) ((TableRow) table.getChildAt(row)).getChildAt(1);
    }

    private boolean playing() {
        return activity.mjMedialPlayerInstace != null && activity.mjMedialPlayerInstace.isPlaying();
    }

    @Test
    public void audioTableListsAndPlaysTheArchive() throws InterruptedException {
        ftpServer("Morning Show.mp3", "talk.mp3", "clip.mp4");
        serve(URL + "Morning%20Show.mp3", 125_000);
        TableLayout table = open(R.id.jAudioPodcast, R.id.podcasttablelayout);
        assertEquals("Paused...", activity.state.getText().toString());
        assertEquals(2, table.getChildCount());
        assertEquals("Morning Show", label(table, 0));
        assertEquals("talk", label(table, 1));

        play(table, 0).performClick();
        waitFor(this::playing);
        assertEquals(DataSource.toDataSource(URL + "Morning%20Show.mp3"),
                shadowOf(activity.mjMedialPlayerInstace).getDataSource());
        assertEquals("STOP", play(table, 0).getText().toString());
        assertEquals("02 : 05 ", ((TextView) activity.findViewById(R.id.endTime)).getText().toString());

        click(R.id.pauseBtnPodcast);
        assertFalse(activity.mjMedialPlayerInstace.isPlaying());
        assertEquals(R.drawable.play, image(activity.findViewById(R.id.pauseBtnPodcast)));
        click(R.id.pauseBtnPodcast);
        assertTrue(activity.mjMedialPlayerInstace.isPlaying());
        assertEquals(R.drawable.stop, image(activity.findViewById(R.id.pauseBtnPodcast)));

        play(table, 0).performClick();
        assertNull(activity.mjMedialPlayerInstace);
        assertEquals("PLAY", play(table, 0).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pauseBtnPodcast).getVisibility());
    }

    @Test
    public void completionResetsTheRowAndBackReleasesThePlayer() throws InterruptedException {
        ftpServer("Morning Show.mp3", "talk.mp3");
        serve(URL + "talk.mp3", 60_000);
        TableLayout table = open(R.id.jAudioPodcast, R.id.podcasttablelayout);
        play(table, 1).performClick();
        waitFor(this::playing);
        shadowOf(activity.mjMedialPlayerInstace).invokeCompletionListener();
        assertNull(activity.mjMedialPlayerInstace);
        assertEquals("PLAY", play(table, 1).getText().toString());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.startTime)).getText().toString());

        play(table, 1).performClick();
        waitFor(this::playing);
        back();
        assertNull(activity.mjMedialPlayerInstace);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playbackLayout).getVisibility());
    }

    @Test
    public void stallShowsTheLoadingDialogAndDraggingSeeks() throws InterruptedException {
        ftpServer("talk.mp3");
        ShadowMediaPlayer.MediaInfo talk = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        talk.scheduleBufferUnderrunAtOffset(2_000, 5_000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL + "talk.mp3"), talk);
        TableLayout table = open(R.id.jAudioPodcast, R.id.podcasttablelayout);
        play(table, 0).performClick();
        waitFor(this::playing);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(loading::isShowing);
        waitFor(() -> !loading.isShowing());

        SeekBar bar = activity.findViewById(R.id.podReportProgress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
        idle();
        assertEquals(30_000, activity.mjMedialPlayerInstace.getCurrentPosition());
    }

    @Test
    public void videoTableListsAndPlaysTheArchive() throws InterruptedException {
        ftpServer("Morning Show.mp3", "talk.mp3", "clip.mp4");
        TableLayout table = open(R.id.jVideoPodcast, R.id.videopodtablelayout);
        assertEquals(1, table.getChildCount());
        assertEquals("clip", label(table, 0));

        play(table, 0).performClick();
        VideoView video = activity.findViewById(R.id.videoView);
        assertEquals(URL + "clip.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertFalse(connecting.isShowing());

        play(table, 0).performClick();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals("PLAY", play(table, 0).getText().toString());
    }

    private void assertNoFilesDialogGoesHome(DialogInterface dialog) {
        TextView message = ((Dialog) dialog).findViewById(android.R.id.message);
        assertEquals("No files are in podcast", message.getText().toString());
        Button ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
        ok.performClick();
        idle();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playbackLayout).getVisibility());
    }

    @Test
    public void emptyArchiveShowsNoFilesForAudioAndVideo() throws InterruptedException {
        ftpServer();
        launch();
        click(R.id.jPodcastBtn);
        click(R.id.jAudioPodcast);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNoFilesDialogGoesHome(ShadowDialog.getLatestDialog());
        click(R.id.jPodcastBtn);
        click(R.id.jVideoPodcast);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertNoFilesDialogGoesHome(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableServerSaysSoAndShowsNoFiles() throws InterruptedException {
        ftpServer();
        ftp.stop();
        launch();
        click(R.id.jPodcastBtn);
        click(R.id.jAudioPodcast);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Please Check Your Connection!", ShadowToast.getTextOfLatestToast());
        assertNoFilesDialogGoesHome(ShadowDialog.getLatestDialog());
    }
}
