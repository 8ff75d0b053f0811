/*
 * Checks the radio stream's visible state on the main screen across launch, the play toggle,
 * player events and a missing network. Every check goes through assertStatus, which pairs the
 * status label text with the play button's drawable id. Player events are fired by hand on the
 * ShadowMediaPlayer that is captured when the player is created. Network state is faked on the
 * ConnectivityManager shadow before launch, so the activity reads it at startup.
 */
package taldetec.radiovishwas908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class StreamTest extends Host {
    /**
     * Shadow of the MediaPlayer created during launch; only set in the test that registers the
     * create listener.
     */
    private ShadowMediaPlayer stream;

    /**
     * Label and image are always asserted together, because each state change sets both.
     */
    private void assertStatus(String label, int image) {
        assertEquals(label, ((TextView) activity.findViewById(R.id.jsloading)).getText().toString());
        assertEquals(image, image(activity.findViewById(R.id.playBtn)));
    }

    @Test
    public void launchPlaysTheStreamInTheForeground() {
        launch();
        // Launch alone starts playback, with no click needed.
        assertStatus("Now Playing", R.drawable.stop);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webMedia1).getVisibility());
        // A foreground notification on the service shows it was started in the foreground while
        // playing.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        ActionBar bar = activity.getSupportActionBar();
        assertTrue(bar.isShowing());
        // The bar is shown but its title flag is cleared.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Test
    public void playButtonPausesAndResumes() {
        launch();
        click(R.id.playBtn);
        assertStatus("Paused...", R.drawable.play);
        // Pausing hides webMedia1, which launch shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.webMedia1).getVisibility());
        click(R.id.playBtn);
        assertStatus("Now Playing", R.drawable.stop);
    }

    @Test
    public void playerEventsShowBufferingEndAndError() {
        // The listener must be registered before launch, or the player made during launch is
        // missed and stream stays null.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> stream = shadow);
        launch();
        // Buffering start shows the play image rather than stop, and buffering end restores "Now
        // Playing".
        stream.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertStatus("Reconnecting..", R.drawable.play);
        stream.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertStatus("Now Playing", R.drawable.stop);
        stream.invokeCompletionListener();
        assertStatus("Stopped..", R.drawable.play);
        // After the end the toggle prepares the stream again.
        click(R.id.playBtn);
        assertStatus("Now Playing", R.drawable.stop);
        // A server-died error after replay leaves the toggle ready to play again.
        stream.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertStatus("Error..", R.drawable.play);
    }

    @Test
    public void noConnectionShowsNoInternet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so no network type reports a connection
        // when the activity checks at launch.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        launch();
        assertStatus("No Internet Connection", R.drawable.play);
        // A toast is shown as well as the label.
        assertEquals("Check your internet connections", ShadowToast.getTextOfLatestToast());
    }
}
