/*
 * Drives the voice feedback form: recording, preview playback, FTP upload, cancelling by home or
 * back, permission requests and the automatic stop. startRecording grants permissions, opens the
 * form and starts the recorder; stopRecording stops it and writes fixed bytes to the path the
 * activity chose, standing in for the microphone. Uploads go to a fake FTP server from Host, whose
 * file system is then checked for the uploaded file. The upload runs in the background, so tests
 * wait until the feedback label gains text before checking the result.
 */
package taldetec.radiovishwas908;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VoiceFeedbackTest extends Host {
    /**
     * Bytes written as the recording; the uploaded file must match them exactly.
     */
    private static final byte[] VOICE = {0x49, 0x44, 0x33, 0, (byte) 0xff, 0x10};

    /**
     * The feedback label stays empty until an upload ends, so its text marks the upload as
     * finished.
     */
    private String status() {
        return ((TextView) activity.findViewById(R.id.Feedbacktextvw)).getText().toString();
    }

    /** Opens the voice form with the permissions granted and starts recording. */
    private void startRecording() {
        // Permissions are granted before launch, so tapping record starts the recorder instead of
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        launch();
        click(R.id.jFeedbackvoicebtn);
        showWindow();
        click(R.id.button);
        assertEquals(R.drawable.st, image(activity.findViewById(R.id.button)));
        // While recording, the stream's status label reads "Paused...".
        assertEquals("Paused...", activity.state.getText().toString());
    }

    /** Stops recording; the test writes the file, standing in for the microphone. */
    private void stopRecording() throws IOException {
        click(R.id.button);
        assertEquals(R.drawable.re, image(activity.findViewById(R.id.button)));
        assertEquals("Now Playing", activity.state.getText().toString());
        // The file goes to the path the activity picked when recording started.
        Files.write(new File(activity.AudioSavePathInDevice).toPath(), VOICE);
        serve(activity.AudioSavePathInDevice, 5_000);
    }

    @Test
    public void recordingIsPreviewedAndUploadedUnderANewName() throws Exception {
        // Uploads land in this fake file system.
        UnixFakeFileSystem files = ftpServer();
        startRecording();
        stopRecording();
        click(R.id.button3);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.st2, image(activity.findViewById(R.id.button3)));

        click(R.id.button5);
        assertEquals(R.drawable.up1, image(activity.findViewById(R.id.button5)));
        // The upload finishes off the main thread, so the test waits for the label rather than
        // checking at once.
        waitFor(() -> !status().isEmpty());
        assertEquals("     Thank you for your feedback!", status());
        List<?> uploads = files.listFiles("/Feedback");
        assertEquals(1, uploads.size());
        FileEntry upload = (FileEntry) uploads.get(0);
        // The name is ten letters from A to P plus ".mp3", so it is not the local file's name.
        assertTrue(upload.getName().matches("[A-P]{10}\\.mp3"));
        assertArrayEquals(VOICE, upload.createInputStream().readAllBytes());

        back();
        // Going back releases the preview player and clears the field.
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void homeOrBackEndsTheRecordingAndThePreview() throws IOException {
        startRecording();
        // Home ends the recording: the flag drops and the stream status returns to "Now Playing".
        click(R.id.buttonhome);
        assertFalse(activity.bbuttonStart);
        assertEquals("Now Playing", activity.state.getText().toString());
        click(R.id.jFeedbackvoicebtn);
        // A second recording is started to check that back ends it the same way.
        click(R.id.button);
        back();
        assertFalse(activity.bbuttonStart);
        assertEquals("Now Playing", activity.state.getText().toString());

        click(R.id.jFeedbackvoicebtn);
        click(R.id.button);
        stopRecording();
        click(R.id.button3);
        // The player is held before home so its state can still be checked afterwards.
        MediaPlayer preview = activity.mediaPlayer;
        click(R.id.buttonhome);
        assertFalse(preview.isPlaying());
    }

    @Test
    public void uploadWithTheServerDownAsksToCheckTheConnection() throws Exception {
        ftpServer();
        // With the server stopped, the upload cannot connect and the failure text is shown.
        ftp.stop();
        startRecording();
        stopRecording();
        click(R.id.button5);
        waitFor(() -> !status().isEmpty());
        assertEquals("     Please Check Your Connection!", status());
    }

    @Test
    public void recordingWithoutPermissionsAsksForThem() {
        launch();
        click(R.id.jFeedbackvoicebtn);
        // Without permissions the tap asks for them instead of recording: the button keeps its
        // record image and no recorder is made.
        click(R.id.button);
        assertEquals(R.drawable.re, image(activity.findViewById(R.id.button)));
        assertNull(activity.mediaRecorder);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, asked);

        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 1 with any permission denied gives "Permission Denied"; only both granted
        // gives "Permission Granted".
        activity.onRequestPermissionsResult(1, asked, new int[] {granted, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, asked, new int[] {granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingStopsByItselfAtTwoMinutes() {
        startRecording();
        // At 119 seconds recording goes on; two more seconds pass the two-minute limit, which
        // stops it, enables upload and shows a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(R.drawable.st, image(activity.findViewById(R.id.button)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.re, image(activity.findViewById(R.id.button)));
        assertTrue(activity.findViewById(R.id.button5).isEnabled());
        assertEquals("Recording Completed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.bbuttonStart);
    }
}
