/*
 * Keeps one MediaPlayer for the live stream inside a foreground service. onStartCommand stores the
 * URL from the start intent, clears prepared and calls playMedia. Later toggles arrive through the
 * receiver registered in onCreate, and each one either pauses or calls playMedia again. playMedia
 * resumes when prepared is set; otherwise it resets the player and starts an asynchronous prepare,
 * whose onPrepared callback starts playback. Completion and errors clear prepared, so the next
 * toggle prepares afresh, and onDestroy releases the player and unregisters the receiver.
 */
package taldetec.radiovishwas908;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Streams the live station in the foreground. MainActivity starts and binds it with the "media"
 * URL, and each Broadcast_PLAY_NEW_AUDIO toggles play and pause. Every state change is posted on
 * the main thread as one of the "PlaybackStatus_*" strings that MainActivity.onEvent shows.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static final String CHANNEL_ID = "stream";
    private static final int NOTIFICATION_ID = 1;

    private final IBinder iBinder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private String mediaFile;
    // True from onPrepared until the stream completes or fails; only then can start() resume it.
    private boolean prepared = false;

    /**
     * Returned from onBind, so a client in the same process can reach this service object
     * directly.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    // The play/stop toggle sent by MainActivity.playAudio once bound.
    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mediaPlayer stays null until the first playMedia call, so a toggle before that falls
            // through to playMedia.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Pausing leaves prepared set, so the next toggle resumes with start() instead of
                // preparing again.
                mediaPlayer.pause();
                EventBus.getDefault().post("PlaybackStatus_PAUSED");
            } else {
                playMedia();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy, so toggles reach the service only while it
        // exists.
        registerReceiver(playNewAudio, new IntentFilter(MainActivity.Broadcast_PLAY_NEW_AUDIO));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.app_name))
                .build());

        mediaFile = intent.getStringExtra("media");
        // A new start command always prepares from its own URL, even when an earlier stream was
        // still prepared.
        prepared = false;
        playMedia();
        // If the process is killed, the service is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /** Resumes a prepared stream, or prepares it again from mediaFile. */
    private void playMedia() {
        // MainActivity, which started this service, holds the one connection rule.
        if (!((MainActivity) MainActivity.jAppContext).isInternetAvailable()) {
            // With no connection nothing is prepared, and the screen is told the player is idle.
            EventBus.getDefault().post("PlaybackStatus_IDLE");
            return;
        }
        // prepared holds only between onPrepared and completion or error, which is the window in
        // which start() is valid.
        if (prepared) {
            mediaPlayer.start();
            EventBus.getDefault().post("PlaybackStatus_PLAYING");
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
        }
        // reset returns a reused player to the idle state, which setDataSource needs after an
        // earlier source, completion or error.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(mediaFile);
        } catch (IOException e) {
            e.printStackTrace();
            EventBus.getDefault().post("PlaybackStatus_ERROR");
            return;
        }
        // prepareAsync returns at once and onPrepared or onError reports the outcome later, so
        // LOADING is shown in the meantime.
        mediaPlayer.prepareAsync();
        EventBus.getDefault().post("PlaybackStatus_LOADING");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        EventBus.getDefault().post("PlaybackStatus_PLAYING");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        prepared = false;
        EventBus.getDefault().post("PlaybackStatus_STOPPED");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        EventBus.getDefault().post("PlaybackStatus_ERROR");
        // Returning true marks the error as handled, so onCompletion is not called after it.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering stalls flip the status to loading and back to playing without touching
        // prepared.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            EventBus.getDefault().post("PlaybackStatus_LOADING");
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            EventBus.getDefault().post("PlaybackStatus_PLAYING");
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Nulling after release means a later playMedia builds a fresh player rather than
            // reusing a released one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        unregisterReceiver(playNewAudio);
    }
}
