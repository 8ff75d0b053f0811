/*
 * Runs a radio app from one activity. It starts the live stream through a bound foreground service
 * and switches between the home, podcast, feedback and web-page layouts. It also lists podcast
 * files from the station server, plays audio podcasts and videos, records and uploads a voice
 * message, and checks the store listing for a newer version. The service reports stream status as
 * strings on EventBus, and onEvent turns them into the status text, marquee and play button image.
 * Podcast listing is a polling loop: getPodcastTable starts the Ftp task and a one-second runnable
 * that calls showPodcastList until completeUpload(ArrayList) marks the lists ready; then the audio
 * or video table is built once and bPodPollDone ends the loop. Voice feedback runs record, preview
 * and send, with FtpTask reporting its result through completeUpload(int) into the static
 * Feedbacktextvw.
 */
package taldetec.radiovishwas908;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * One activity hosts every screen by swapping whole layouts with setContentView instead of
 * starting other activities. mainView is inflated once and kept, so going home restores the same
 * view tree with the listeners from onCreate still attached. Three players are in play: the live
 * stream runs in MediaPlayerService, podcasts use podcastPlayer, and the recorded feedback
 * preview uses mediaPlayer.
 */
public class MainActivity extends AppCompatActivity {


    //Broadcast to make (Activity or Service) aware to new media
    public static final String Broadcast_PLAY_NEW_AUDIO = "taldetec.radiovishwas908.PlayNewAudio";

    // Your package name here
    public static String PACKAGE_NAME;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    static ListView listView;
    static Cursor cursor;
    static ContentResolver contentResolver;
    /**
     * Scratch variable for completeUpload(ArrayList): it holds each name while the list is split
     * and keeps the last name afterwards. No other method in this class reads it.
     */
    static String podcastFileName;

    /**
     * Set true in onServiceConnected and false in onServiceDisconnected, and also restored from
     * saved state. playAudio reads it to choose between starting and binding the service and
     * sending the play-new-audio broadcast.
     */
    boolean serviceBound=false;

    boolean bAudioPodcast = false;


    /**
     * Mirrors whether the live stream is shown as playing. It starts true because onCreate starts
     * the stream at once. The play button flips it before each playAudio call, and
     * changePlayPauseMain overwrites it whenever the service reports a status, so the service's
     * report is what finally counts. getPodcastTable and the record button read it to decide
     * whether the stream must be paused first.
     */
    boolean bPlayBtn= true;

    /**
     * Snapshot taken when a recording starts: true means the stream was playing and was toggled
     * off for the recording. The stop press, the two-minute auto stop and a failed start each call
     * playAudio again to toggle it back on.
     */
    boolean isplayingsong = true;

    /**
     * Stop flag for the one-second podcast polling loop. getPodcastTable clears it, and each
     * terminal branch of showPodcastList and setVideoPodcastTable sets it while also removing the
     * pending callback.
     */
    boolean bPodPollDone = false;
    /**
     * Null until the first record press, then a fixed file name under external storage, so each
     * new recording overwrites the last one. The preview player and FtpTask both read from this
     * path, so a preview or upload always uses the newest recording.
     */
    String AudioSavePathInDevice = null;

    /**
     * Static so that completeUpload(int), which is static, can write the upload result. It points
     * at the text view of the voice form opened most recently.
     */
    public static TextView Feedbacktextvw ;


    /**
     * One-shot retry switch for the web pages. Each page open sets it true after installing its
     * WebViewClient; the first load error reloads the failing URL and clears it, so a second error
     * in a row stays on screen instead of retrying again.
     */
    boolean bReloadUrl = true;
    /**
     * Static and set by completeUpload(ArrayList) once both file lists are filled. showPodcastList
     * does nothing while it is false, which keeps polling alive until the list arrives.
     */
    static boolean bPodcastListReady = false;

    boolean bPausedActivity = false;
    /**
     * True after the volume button muted the music stream. Pressing the button again unmutes to
     * progressChangedValue, and moving the volume bar also clears it.
     */
    boolean bMute = false;
    /**
     * bbuttonplay is true while the recording preview is playing, and bbuttonStart while the
     * recorder runs. bbuttonsend is true while the send button shows its pressed image after an
     * upload was started.
     */
    boolean bbuttonplay = false,bbuttonStart=false,bbuttonsend=false;
    boolean pbPlayBtn = false;
    boolean bCompletePodcast = false;
    static ArrayAdapter<String> adapter;
    /**
     * Application context stored by onCreate for the static toast helper, so a toast can be raised
     * without a reference to this activity.
     */
    static Context jcontext;

    /**
     * Audio and video file names from the latest listing, filled by completeUpload(ArrayList).
     * Their order is the row order of the tables, and each row's id is its index here, which is
     * how the row click handlers find rows again.
     */
    static ArrayList listItemsnew = new ArrayList();
    static ArrayList listItemsVideonew = new ArrayList();



    /**
     * Reassigned to this activity before most inflations. Dialogs built through it need an
     * activity context rather than the application one, which is why jcontext is kept as a
     * separate field.
     */
    public static Context jAppContext =null;

    /* Facebook Page URL */
    public static String FACEBOOK_URL = "https://www.facebook.com/ExampleRadioPage";
    /**
     * Used only by getFacebookPageURL, for the older in-app page link form.
     */
    public static String FACEBOOK_PAGE_ID = "ExampleRadioPage";

    /* Station FTP server: Ftp lists the podcasts on it and FtpTask uploads voice feedback to it */
    public static String FTP_HOST = "ftp.station.example";
    /**
     * Port 21 is the standard FTP control port.
     */
    public static int FTP_PORT = 21;
    public static String FTP_USER = "radio";
    public static String FTP_PASSWORD = "example-password";

    static TableLayout tableLayout;
    static TableRow tableRow;
    static TableRow row1;
    /**
     * i is the static loop counter that completeUpload(ArrayList) iterates with. The table
     * builders and click handlers declare their own local i or p, so they do not disturb it.
     */
    static int i, icount = 0;

    /**
     * Last volume index chosen on the bar, used as the level to restore when unmuting. Until the
     * bar moves, it holds the volume found at start.
     */
    int progressChangedValue=100;
    static int itemCount = 0;
    static String[] ListElements = new String[0];
    List<String> ListElementsArrayList;
    final static String AUDIO_PATH = null;

    private ProgressDialog mProgressDialog;

    private SeekBar seekBar;
    LinearLayout ll;
    LinearLayout seekbarllayout;
    LinearLayout tablellayout;


    static Button button2;
    Button button1;
    private Button dwnldbutton;
    Array[] array;

    private SeekBar mSeekBar;

     /**
      * Built fresh by MediaRecorderReady before each recording. It is released on stop, at the
      * two-minute limit, or when prepare or start fails.
      */
     MediaRecorder mediaRecorder ;
     /**
      * Created each time the voice form opens. CreateRandomAudioFileName draws from it, so an
      * upload depends on that form having been opened, which holds because the send button lives
      * on that form.
      */
     Random random ;
    /**
     * Sixteen letters; a ten-letter name drawn from them has 16^10 = 1,099,511,627,776 possible
     * values.
     */
    String RandomAudioFileLetters = "ABCDEFGHIJKLMNOP";
    /**
     * Request code matched in onRequestPermissionsResult; any value works as long as both places
     * agree.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Player for previewing the recording. It is replaced on every preview press and released on
     * preview stop, on Home or Back from the form, and by SeekUpdation when the position reaches
     * the end.
     */
    MediaPlayer mediaPlayer ;

    private Handler mSeekbarUpdateHandler = new Handler();

    /**
     * Preview position and duration in milliseconds, kept as doubles and cast when shown.
     * SeekUpdation treats startTime equal to finalTime as the end of the preview.
     */
    private double startTime = 0;
    private double finalTime = 0;

    /**
     * Created with the activity on the main thread, so its runnables may touch views. Both the
     * podcast time updater and the preview's UpdateSongTime run through it.
     */
    private Handler myHandler = new Handler();
    final Handler playinfohandler = new Handler();
    final Handler handler = new Handler();
    /**
     * Stall detector for podcast playback. iPrevProgessValue is the position seen on the last 100
     * ms tick and iProgessCount counts ticks without movement; the value 11 means the loading
     * dialog is up.
     */
    int iProgessCount = 0;
    int iPrevProgessValue = 0;
    int toggle = 1;
    TextView tv1,tv2,tv3;

    MediaPlayer aboutsong;

    ImageButton  buttonhome, buttonStart, buttonhomepod, buttonStopPlayingRecording ,buttonSend, buttonPlayLastRecordAudio;
    private static Button playButton;
    private static TextView textView;
    TextView ptv1, ptv2, ptv3, state,info;
    WebView webMedia1;

    /**
     * Service instance from the LocalBinder; onDestroy uses it to stop the service after
     * unbinding.
     */
    private MediaPlayerService player;
    Button buttonnew ;
    /**
     * Player for one audio podcast at a time. Every row press releases it before anything else,
     * and the prepare thread compares against it to learn whether a later press has replaced it.
     */
    MediaPlayer podcastPlayer;
    /**
     * mainView is the only layout kept and reused. The others are inflated anew on every visit, so
     * listeners set on an earlier copy stay with that discarded copy.
     */
    private static View mainView, feedbackbothView, feedbackvmView,feedbackView,podcastbothView,podcastView,podcasttableView;
    public static View videoPodcastView;

    private MediaController fullmediaC;
    private CountDownTimer runTimer;

    private MediaPlayer mp;
    /**
     * Body of the worker thread that prepares a podcast; it is replaced on each PLAY press.
     */
    Runnable  runnable;

    ImageButton jplayBtn;

    //variables declaration for audio podcast.
    Runnable mRunnable;
    /**
     * The handler and its self-reposting runnable form the one-second loop that waits for the
     * podcast listing. removeCallbacks on podPollRunnable drops a tick that is already queued.
     */
    final Handler podPollHandler = new Handler();
    Runnable podPollRunnable;

    /**
     * Static fields that the video row handlers fill on every press with the views of the current
     * video table.
     */
    public static LinearLayout videoviewlayout;
    public static LinearLayout videofileslayout;
    public static VideoView videoView;
    /* Media Controller for Video Streaming*/
    private MediaController mediac;

    /**
     * Passed to the service only on the first playAudio call, as the "media" extra. Later calls
     * send a broadcast that carries no URL.
     */
    String StreamURL ="https://stream.example/live.m3u8";

    /* MarqueeView  String for radio */
        String news1="<html><FONT color='DarkMagenta' FACE='Times New Roman' size = '4'><marquee behavior='scroll' direction='left' scrollamount=5> Example Radio 90.8 Mhz Live From Studio</marquee></FONT></html>";
        /**
         * Marquee page that onEvent shows for any status string it does not name; news1 serves the
         * recognised playing event.
         */
        String news2="<html><FONT color='DarkMagenta' FACE='Times New Roman' size = '4'><marquee behavior='scroll' direction='left' scrollamount=5> Example Radio 90.8 Mhz After Hour Showcase</marquee></FONT></html>";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, which is why this
        // comes first in onCreate.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // Getting current application package name
        PACKAGE_NAME = getApplicationContext().getPackageName();

        // Set up media controller
        mediac = new MediaController(this);

        // Check Your App's Lates Version!
        new GetVersionCode().execute();
        ActionBar actionBar = getSupportActionBar();
        // Hide the actionbar title

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.show();

        // The home layout is inflated once into a kept view rather than set by resource id. Later
        // setContentView(mainView) calls then restore this exact tree with its listeners, volume
        // bar and web views as they were left.
        jAppContext = this;
        LayoutInflater nInflater = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = nInflater.inflate(R.layout.activity_main, null);
        setContentView(mainView);

        // The application context outlives this activity; the static toast helper uses it.
        jcontext = this.getApplicationContext();
        // web2 is the overlay for the about, contact and social pages. It starts hidden, the page
        // buttons show it over web1, and Back hides it again.
        WebView web2=(WebView) findViewById(R.id.webview2);
        web2.setVisibility(View.GONE);
        web2.getSettings().setJavaScriptEnabled(true);

        // The marquee is loaded now but kept invisible; onEvent shows it only when the service
        // reports playing.
        webMedia1=(WebView) findViewById(R.id.webMedia1);
        webMedia1.setBackgroundColor(Color.TRANSPARENT);
            webMedia1.loadData( news1, "text/html", "utf-8");

        webMedia1.setBackgroundColor(Color.TRANSPARENT);
        webMedia1.loadData( news1, "text/html", "utf-8");
        webMedia1.setVisibility(View.INVISIBLE);



        // web1 is the home web view. Its tag is the screen marker that Back reads: "1" while it
        // shows, "0" once a page button has hidden it behind web2.
        WebView web1 =(WebView) findViewById(R.id.webview);

        WebSettings webSettings =web1.getSettings(); // WebSettings
        webSettings.setJavaScriptEnabled(true); //cz of java script
        webSettings.setAllowUniversalAccessFromFileURLs(true); //for access from other domains




        web1.setBackgroundColor(Color.TRANSPARENT);

        // Lets media in the page start without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        web1.setTag("1");

        state = (TextView) findViewById(R.id.jsloading);
        jplayBtn = (ImageButton) findViewById(R.id.playBtn);
        // The flag is flipped before playAudio, but once the service is bound playAudio ignores it
        // and just broadcasts. The icon and the flag are set again by changePlayPauseMain when the
        // service reports the new status.
        jplayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bPlayBtn ==false) {
                    bPlayBtn = true;
                    playAudio(StreamURL);
                }
                else {
                    bPlayBtn = false;
                    playAudio(StreamURL);
                }
            }
        });

        // Starts the live stream at launch. This first call starts and binds the service because
        // nothing is bound yet.
        playAudio(StreamURL);
        // Get the AudioManager Class
        final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // Muting sets the music stream to zero and unmuting restores progressChangedValue. Neither
        // moves the bar, so after unmuting the bar again matches the restored level.
        final ImageButton jvolumeBtn =(ImageButton) findViewById(R.id.volumeBtn);
        jvolumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (bMute ==false){
                jvolumeBtn.setImageResource(R.drawable.mute1);
                bMute =true;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
            else{
                jvolumeBtn.setImageResource(R.drawable.vol_up);
                bMute = false;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progressChangedValue, 0);
            }
            }
        });
        // The bar works in the stream's own volume steps. For example, with a maximum of 15 and a
        // current index of 7 the bar shows 7 of 15, and unmuting before the bar is touched
        // restores 7.
        SeekBar  volumeControl = (SeekBar) findViewById(R.id.volumeBar);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        progressChangedValue = curVolume;
        volumeControl.setMax(maxVolume);
        volumeControl.setProgress(curVolume);

        // The listener is attached after setProgress, so setting the starting position neither
        // writes the volume back nor clears the mute state.
        volumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
                progressChangedValue = progress;
                // Dragging the bar while muted counts as unmuting: the icon and flag are reset and
                // the new level is applied.
                if (bMute ==true){
                    jvolumeBtn.setImageResource(R.drawable.vol_up);
                    bMute = false;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar2) {
            }});



        // The chooser layout is inflated anew each time, so OpenFeedBackbothForm must run after
        // setContentView for its findViewById calls to find the fresh buttons.
        ImageButton jFeedbackbothBtn = (ImageButton) findViewById(R.id.jFeedbackbothBtn);
        jFeedbackbothBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jAppContext = MainActivity.this;
                LayoutInflater FeedbackInflater = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                feedbackbothView = FeedbackInflater.inflate(R.layout.activity_feedbackbothlayout, null);

                setContentView(feedbackbothView);
                OpenFeedBackbothForm();
            }
        });
        final ImageButton jFeedbackvoicebtn = (ImageButton) findViewById(R.id.jFeedbackvoicebtn);
        final ImageButton jFeedbacktextbtn = (ImageButton) findViewById(R.id.jFeedbacktextbtn);
        jFeedbackvoicebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFeedBackvmForm();
            }
        });
        /* Come to Audio Podcast Form. */
         ImageButton jPodcastBtn = (ImageButton) findViewById(R.id.jPodcastBtn);
        // Hides the action bar for the podcast screens; the home button wired by
        // OpenPodcastbothForm shows it again.
        jPodcastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jAppContext = MainActivity.this;
                LayoutInflater podcastInflater = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                podcastbothView = podcastInflater.inflate(R.layout.activity_podcastbothlayout, null);
                setContentView(podcastbothView);

                OpenPodcastbothForm();

                ActionBar actionBar = getSupportActionBar();
                // Hide the actionbar title and the actionbar
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();
            }
        });
        jFeedbacktextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFeedBackForm();
            }
        });

        ImageButton jAboutUsBtn = (ImageButton) findViewById(R.id.jAboutUsBtn);
        jAboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView web2=(WebView) findViewById(R.id.webview2);

                // Covers the case where another layout is current: mainView is put back first so
                // that web2 exists.
                if(web2 == null) {
                    setContentView(mainView);
                    web2=(WebView) findViewById(R.id.webview2);
                }

                // Blanking first keeps the previous page from showing while the new one loads.
                web2.loadUrl("about:blank");

                WebView web1=(WebView) findViewById(R.id.webview);
                web1.setVisibility(View.GONE);
                web2.setVisibility(View.VISIBLE);

                // A new client per open replaces the last one. Together with bReloadUrl, it allows
                // at most one automatic reload of a failing page per open.
                web2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                        if(bReloadUrl) {
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;

                web2.requestFocus();
                web2.getSettings().setJavaScriptEnabled(true);
                // Cache and database storage for the page go under the app's private files
                // directory.
                web2.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
                web2.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

                web2.loadUrl("https://station.example/about/");
                // Tag "0" tells onKeyDown that Back should close the page and return home instead
                // of leaving the app.
                web1.setTag("0");

                // The options and playback bars are hidden so the page fills the screen; onKeyDown
                // shows them again.
                LinearLayout opt = (LinearLayout) findViewById(R.id.options);
                opt.setVisibility(View.GONE);
                LinearLayout plybck = (LinearLayout) findViewById(R.id.playbackLayout);
                plybck.setVisibility(View.GONE);
            }
        });

        ImageButton jShareBtn =(ImageButton) findViewById(R.id.jsharebtn) ;
        jShareBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Shares the store link for this package as plain text, in both subject and body.
                // The chooser lets the user pick the receiving app.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String url = "https://play.google.com/store/apps/details?id="+ PACKAGE_NAME;

                share.putExtra(Intent.EXTRA_SUBJECT,url);
                share.putExtra(Intent.EXTRA_TEXT, url);

                MainActivity.this.startActivity(Intent.createChooser(share, "Share using"));
                ActionBar actionBar = getSupportActionBar();
                // Hide the actionbar title
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.show();
            }
        });

        ImageButton jContactUsBtn = (ImageButton) findViewById(R.id.jContactUsBtn);
        jContactUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView web2=(WebView) findViewById(R.id.webview2);

                if(web2 == null) {
                    setContentView(mainView);
                    web2=(WebView) findViewById(R.id.webview2);
                }

                web2.loadUrl("about:blank");
                WebView web1=(WebView) findViewById(R.id.webview);
                web1.setVisibility(View.GONE);
                web2.setVisibility(View.VISIBLE);

                web2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                        if(bReloadUrl) {
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;

                web2.requestFocus();
                web2.getSettings().setJavaScriptEnabled(true);
                web2.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
                web2.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

                web2.loadUrl("https://station.example/contacts/");
                web1.setTag("0");

                LinearLayout opt = (LinearLayout) findViewById(R.id.options);
                opt.setVisibility(View.GONE);
                LinearLayout plybck = (LinearLayout) findViewById(R.id.playbackLayout);
                plybck.setVisibility(View.GONE);

            }
        });

        /* FaceBook A/c */
        ImageButton jFaceBookBtn =(ImageButton) findViewById(R.id.fb_share_button) ;
        jFaceBookBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                    // getFacebookPageURL sets fbinstalled as a side effect, so it must be called
                    // before the check below. With the app installed, its in-app link opens there;
                    // otherwise the page loads in web2 like the other pages.
                    Intent  intent = new Intent(Intent.ACTION_VIEW);
                    String facebookUrl = getFacebookPageURL(MainActivity.this);
                    if(fbinstalled.equals("Yes")) {
                        intent.setData(Uri.parse(facebookUrl));
                        MainActivity.this.startActivity(intent);
                    }
                    else if(fbinstalled.equals("No")) {
                        WebView web2=(WebView) findViewById(R.id.webview2);

                        if(web2 == null) {
                            setContentView(mainView);
                            web2=(WebView) findViewById(R.id.webview2);
                        }

                        web2.loadUrl("about:blank");

                        WebView web1=(WebView) findViewById(R.id.webview);
                        web1.setVisibility(View.GONE);
                        web2.setVisibility(View.VISIBLE);

                        web2.setWebViewClient(new WebViewClient() {
                            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                                if(bReloadUrl) {
                                    view.loadUrl(failingUrl);
                                    bReloadUrl = false;
                                }
                            }
                        });
                        bReloadUrl = true;

                        web2.requestFocus();
                        web2.getSettings().setJavaScriptEnabled(true);
                        web2.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
                        web2.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

                        web2.loadUrl("http://www.facebook.com/ExampleRadioPage");
                        web1.setTag("0");

                        LinearLayout opt = (LinearLayout) findViewById(R.id.options);
                        opt.setVisibility(View.GONE);
                        LinearLayout plybck = (LinearLayout) findViewById(R.id.playbackLayout);
                        plybck.setVisibility(View.GONE);
                    }
            }
        });

        ImageButton jyoutubeBtn = (ImageButton) findViewById(R.id.youtube);

        jyoutubeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same open-in-web2 pattern as the about page, with its own address; the null
                // check, blanking, one-shot reload and tag "0" behave the same way.
                WebView web2=(WebView) findViewById(R.id.webview2);

                if(web2 == null) {
                    setContentView(mainView);
                    web2=(WebView) findViewById(R.id.webview2);
                }

                web2.loadUrl("about:blank");

                WebView web1=(WebView) findViewById(R.id.webview);
                web1.setVisibility(View.GONE);
                web2.setVisibility(View.VISIBLE);

                web2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                        if(bReloadUrl) {
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;

                web2.requestFocus();
                web2.getSettings().setJavaScriptEnabled(true);
                web2.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
                web2.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

                web2.loadUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
                web1.setTag("0");

                LinearLayout opt = (LinearLayout) findViewById(R.id.options);
                opt.setVisibility(View.GONE);
                LinearLayout plybck = (LinearLayout) findViewById(R.id.playbackLayout);
                plybck.setVisibility(View.GONE);

            }
        });

        ImageButton jgooglePlusBtn =(ImageButton) findViewById(R.id.jgooglePlusBtn) ;
        jgooglePlusBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                WebView web2=(WebView) findViewById(R.id.webview2);

                if(web2 == null) {
                    setContentView(mainView);
                    web2=(WebView) findViewById(R.id.webview2);
                }

                web2.loadUrl("about:blank");

                WebView web1=(WebView) findViewById(R.id.webview);
                web1.setVisibility(View.GONE);
                web2.setVisibility(View.VISIBLE);

                web2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                        if(bReloadUrl) {
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;


                web2.requestFocus();
                web2.getSettings().setJavaScriptEnabled(true);
                web2.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
                web2.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

                web2.loadUrl("https://www.instagram.com/example_radio/?hl=en");
                web1.setTag("0");

                LinearLayout opt = (LinearLayout) findViewById(R.id.options);
                opt.setVisibility(View.GONE);
                LinearLayout plybck = (LinearLayout) findViewById(R.id.playbackLayout);
                plybck.setVisibility(View.GONE);

            }
        });
        ImageButton jwhatsappBtn =(ImageButton) findViewById(R.id.jwhatsapp) ;
        jwhatsappBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager packageManager = getPackageManager();
                Intent i;
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent, so
                    // it doubles as the install check. The chat link is opened only when it
                    // succeeds.
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    String url= "https://api.whatsapp.com/send?phone=910000000000";
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(MainActivity.this, "Whatsapp app not installed on your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }
        });
        ImageButton jtwitterBtn =(ImageButton) findViewById(R.id.jtwitterBtn) ;
        jtwitterBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                WebView web2=(WebView) findViewById(R.id.webview2);

                if(web2 == null) {
                    setContentView(mainView);
                    web2=(WebView) findViewById(R.id.webview2);
                }

                web2.loadUrl("about:blank");

                WebView web1=(WebView) findViewById(R.id.webview);
                web1.setVisibility(View.GONE);
                web2.setVisibility(View.VISIBLE);

                web2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                        if(bReloadUrl) {
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;


                web2.requestFocus();
                web2.getSettings().setJavaScriptEnabled(true);
                web2.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
                web2.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

                web2.loadUrl("https://twitter.com/example_radio");
                web1.setTag("0");

                LinearLayout opt = (LinearLayout) findViewById(R.id.options);
                opt.setVisibility(View.GONE);
                LinearLayout plybck = (LinearLayout) findViewById(R.id.playbackLayout);
                plybck.setVisibility(View.GONE);

            }
        });

    }

    /* Audio podcast table */
    public void getPodcastTable(){

        // Pauses the live stream before podcasts. With the flag true, flipping it and calling
        // playAudio sends the toggle, so stream and podcast audio do not overlap.
        if(bPlayBtn == true){
            bPlayBtn= false;
            playAudio(StreamURL);
        }
        // The plain podcast layout stays on screen as the waiting screen until showPodcastList
        // replaces it with a table or shows the empty-list dialog.
        LayoutInflater podcastInflater = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        podcastView = podcastInflater.inflate(R.layout.activity_podcast, null);
        setContentView(podcastView);
        // Both flags are reset so that lists from an earlier visit are not shown again; only a
        // fresh completeUpload(ArrayList) makes the new table appear.
        bPodcastListReady = false;
        bPodPollDone = false;

        // Fetches the listing in the background; the polling set up below picks up the result.
        Ftp task = new Ftp();
        task.execute();

        // Polls every second until the file list has been fetched
        podPollRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable posts itself again until bPodPollDone turns true. Every exit
                // from showPodcastList that builds a table or shows the empty dialog sets that flag.
                if (bPodPollDone == false) {
                    showPodcastList();
                    podPollHandler.postDelayed(podPollRunnable, 1000);
                }
            }
        };

        // podPollRunnable is assigned above, before this call, because SetPodcastTable posts it
        // right away.
        SetPodcastTable();
    }

    /* Get file names from the FTP server and set them into one ArrayList */
    public void SetPodcastTable()
    {
        // One check runs immediately and the runnable is queued for a second later; from then on
        // it requeues itself. If the listing arrives 2.4 s after the request, the tick at 3 s
        // builds the table and stops the loop.
        if(bPodPollDone == false) {
            showPodcastList();
            podPollHandler.postDelayed(podPollRunnable, 1000);
        }
    }

    /* Called when the file list is complete; splits it into audio and video files */
    public static  List< String> completeUpload(ArrayList val1) {
        // Both lists are cleared first, so a repeat listing replaces rather than appends. Names
        // containing ".mp4" anywhere go to the video list and everything else to the audio list.
        // For example, "News.mp3" and "Clip.mp4" give audio ["News.mp3"] and video ["Clip.mp4"].
        listItemsnew.clear();
        listItemsVideonew.clear();
        for(i =0; i <val1.size();i++) {
            podcastFileName =( String) val1.get(i);
            if(podcastFileName.contains(".mp4")) {
                listItemsVideonew.add(podcastFileName);
            }
            else {
                listItemsnew.add(podcastFileName);
            }
        }

        // Set only after both lists are complete. An empty input still sets it, which leads
        // showPodcastList to the "No files" dialog. Elements are cast to String, so the list must
        // hold strings.
        bPodcastListReady = true;

        return  listItemsnew;
    }
    /* Set file names in the table for the user */
    public void  showPodcastList() {
        // While the listing is not ready this does nothing, and the polling runnable calls it
        // again a second later.
        if (bPodcastListReady == true) {
            if(bAudioPodcast == true) {
                // An empty audio list shows a dialog whose OK returns home. The loop is stopped
                // here so the dialog is not raised again on every tick.
                if (listItemsnew.size() == 0){
                    AlertDialog.Builder adb=new AlertDialog.Builder(jAppContext);
                    adb.setTitle("Information");
                    adb.setMessage("No files are in podcast");
                    adb.setIcon(R.drawable.logo);
                    adb.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActionBar actionBar = getSupportActionBar();
                            actionBar.setDisplayShowTitleEnabled(false);
                            actionBar.show();
                            setContentView(mainView);
                        }});
                    adb.create().show();
                    podPollHandler.removeCallbacks(podPollRunnable);
                    bPodPollDone = true;
                }
                else {
                    // The table layout replaces the waiting screen.
                    LayoutInflater nInflater = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    podcasttableView = nInflater.inflate(R.layout.activity_podcasttable, null);
                    setContentView(podcasttableView);

                    final LinearLayout songnametbl = (LinearLayout) findViewById(R.id.songnamelayout);
                    songnametbl.setVisibility(View.GONE);

                    // The counters restart with each new table so a stall seen in an earlier
                    // session does not carry over.
                    iProgessCount = 0;
                    iPrevProgessValue = 0;
                    // One spinner is shared by every row of this table. Dismissing it right away
                    // leaves it built but hidden until a row starts loading.
                    final ProgressDialog jProgressDialog = new ProgressDialog(this);
                    jProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    jProgressDialog.setTitle("Please wait");
                    jProgressDialog.setMessage("Loading.......");
                    jProgressDialog.dismiss();
                    TableLayout table = (TableLayout) findViewById(R.id.podcasttablelayout);

                    // Updates position and times; shows the loading dialog while playback is stalled
                    final Runnable updatePodSongTime = new Runnable() {
                        @Override
                        public void run() {
                            // The updater requeues itself every 100 ms only while the player is
                            // playing. When paused or released it stops, and the pause button
                            // queues it again on resume.
                            if (podcastPlayer != null && podcastPlayer.isPlaying()) {
                                int mCurrentPosition = podcastPlayer.getCurrentPosition();

                                // From 0, ten ticks without movement raise the count to 10. The
                                // eleventh shows the spinner and parks the count at 11, which the
                                // last branch leaves alone. The first tick with a new position
                                // dismisses the spinner if it was shown and resets the count to 0,
                                // so the spinner appears after roughly 1.1 s without progress.
                                if (iPrevProgessValue != mCurrentPosition) {
                                    if (iProgessCount == 11) {
                                        jProgressDialog.dismiss();
                                    }
                                    iProgessCount = 0;
                                } else if (iProgessCount == 10) {
                                    jProgressDialog.show();
                                    iProgessCount = 11;
                                } else if (iProgessCount != 11) {
                                    iProgessCount++;
                                }
                                iPrevProgessValue = mCurrentPosition;
                                int totalDuration = podcastPlayer.getDuration();

                                SeekBar jReportFileProgressBar = (SeekBar) findViewById(R.id.podReportProgress);

                                // The bar counts whole seconds: 95,400 ms becomes 95, matching the
                                // seconds maximum set after prepare.
                                jReportFileProgressBar.setProgress(mCurrentPosition / 1000);

                                TextView jStartTime = (TextView) findViewById(R.id.startTime);
                                // Hours appear only when needed. For 3,725,000 ms: 1 hour; 62
                                // minutes minus 60 gives 2; 3,725 seconds minus 3,720 gives 5;
                                // shown as "01 : 02 : 05 ". For 125,000 ms it is "02 : 05 ".
                                if (TimeUnit.MILLISECONDS.toHours(mCurrentPosition) > 0) {
                                    jStartTime.setText(String.format("%02d : %02d : %02d ",
                                            TimeUnit.MILLISECONDS.toHours(mCurrentPosition),
                                            TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition) -
                                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mCurrentPosition)),
                                            TimeUnit.MILLISECONDS.toSeconds(mCurrentPosition) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition))));
                                } else {
                                    jStartTime.setText(String.format("%02d : %02d ",

                                            TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition),
                                            TimeUnit.MILLISECONDS.toSeconds(mCurrentPosition) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition))));

                                }

                                TextView jEndTime = (TextView) findViewById(R.id.endTime);
                                if (TimeUnit.MILLISECONDS.toHours(totalDuration) > 0) {
                                    jEndTime.setText(String.format("%02d : %02d : %02d ",
                                            TimeUnit.MILLISECONDS.toHours(totalDuration),
                                            TimeUnit.MILLISECONDS.toMinutes(totalDuration) -
                                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalDuration)),
                                            TimeUnit.MILLISECONDS.toSeconds(totalDuration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration))));
                                } else {
                                    jEndTime.setText(String.format("%02d : %02d ",

                                            TimeUnit.MILLISECONDS.toMinutes(totalDuration),
                                            TimeUnit.MILLISECONDS.toSeconds(totalDuration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration))));
                                }
                                // Requeued only inside the playing branch, which is what ends the
                                // loop.
                                myHandler.postDelayed(this, 100);
                            }
                        }
                    };
                    // Pause and resume for the current podcast, hidden until a row starts.
                    // Resuming must requeue the updater because the updater stops itself while
                    // paused.
                    final ImageButton pauseBtnpod= (ImageButton) findViewById(R.id.pauseBtnPodcast);
                    pauseBtnpod.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (podcastPlayer != null) {
                                if (podcastPlayer.isPlaying()) {
                                    podcastPlayer.pause();


                                    pauseBtnpod.setImageResource(R.drawable.play);

                                } else {
                                    podcastPlayer.start();
                                    myHandler.postDelayed(updatePodSongTime, 100);
                                    pauseBtnpod.setImageResource(R.drawable.stop);
                                }
                            }
                        }
                    });
                    pauseBtnpod.setVisibility(View.GONE);
                    // One row per audio file. The row id is the list index, so the click handler
                    // can map a row back to the same table child index.
                    for (int i = 0; i < listItemsnew.size(); i++) {
                        TableRow tableRow = new TableRow(this);
                        // width height weight
                        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 3.0f));
                        tableRow.setPadding(0, 1, 0, 0);
                        tableRow.setOrientation(LinearLayout.HORIZONTAL);
                        tableRow.setBackgroundResource(R.drawable.row1);
                        tableRow.setWeightSum(3.0f);


                        TextView songLabel = new TextView(this);
                        songLabel.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 2.0f));
                        String words = listItemsnew.get(i).toString();
                        tableRow.setId(i);
                        // The tag keeps the full file name, which later forms the download
                        // address; only the label is shortened.
                        tableRow.setTag(words);      // Save the Song
	/* Strip the file extension */
                        String songTitle;
                        // A name ending in 'x' loses its last character, and any other name loses
                        // its last four, the length of an extension such as ".mp3". For example,
                        // "Morning Show.mp3" is shown as "Morning Show".
                        if (words != null && words.length() > 0 && words.charAt(words.length() - 1) == 'x') {
                            songTitle = words.substring(0, words.length() - 1);
                        } else {
                            songTitle = words.substring(0, words.length() - 4);
                        }
                        songLabel.setText(songTitle);
                        songLabel.setTextSize(13);
                        songLabel.setTextColor(Color.parseColor("#ffffff"));
                        songLabel.setPadding(15, 0, 0, 1);
                        tableRow.addView(songLabel);

                        // Alternate the background of odd and even rows
                        if (i % 2 == 0) {
                            // Even rows get row3 and odd rows row1, replacing the background set
                            // above.
                            tableRow.setBackgroundResource(R.drawable.row3);
                        } else {
                            tableRow.setBackgroundResource(R.drawable.row1);
                        }

                        // The label has weight 2 and the button weight 1 out of the row's sum of
                        // 3, so the button takes about a third of the width.
                        final Button button = new Button(this);

                        button.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

                        button.setBackgroundResource(R.drawable.buttonim2);

                        button.setText("PLAY");
                        button.setTextSize(10);
                        button.setTextColor(Color.parseColor("#ffffff"));
                        tableRow.addView(button);

                        table.addView(tableRow);
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Any press first stops and releases the current podcast and
                                // clears the time and title, so at most one podcast player is
                                // held. On a STOP press this block does all the stopping.
                                if (podcastPlayer != null) {
                                    if (podcastPlayer.isPlaying()) {
                                        podcastPlayer.stop();
                                    }

                                    podcastPlayer.release();
                                    podcastPlayer = null;
                                    SeekBar handleseekers = (SeekBar) findViewById(R.id.podReportProgress);
                                    handleseekers.setProgress(0);

                                    TextView jStartTime = (TextView) findViewById(R.id.startTime);
                                    TextView jEndTime = (TextView) findViewById(R.id.endTime);
                                    jStartTime.setText("00:00");
                                    jEndTime.setText("00:00");

                                    TextView jSongName = (TextView) findViewById(R.id.jpodsong);
                                    jSongName.setText("");
                                }
                                // The pressed button's row gives its index (id) and file name
                                // (tag). The button's own text decides between starting and
                                // stopping.
                                TableRow  row1 = (TableRow) v.getParent();
                                int ids = row1.getId();
                                String jSelectedSong = row1.getTag().toString();
                                Button pbtn = (Button) v;
                                String btext = pbtn.getText().toString();

                                final TableLayout btable = (TableLayout) findViewById(R.id.podcasttablelayout);
                                final SeekBar jReportFileProgressBar = (SeekBar) findViewById(R.id.podReportProgress);
                                // Walks every row: rows other than the pressed one go back to
                                // PLAY, and the pressed one starts or stops. Child 1 of a row is
                                // its button; child 0 is the label.
                                for (int p = 0; p < listItemsnew.size(); p++) {
                                    TableRow row = (TableRow) btable.getChildAt(p);     // set the id for each row
                                    Button btns = (Button) row.getChildAt(1);
                                    if (p != ids) {
                                        btns.setText("PLAY");
                                    } else if (btext.equals("PLAY")) {

                                        pauseBtnpod.setVisibility(View.VISIBLE);
                                        pauseBtnpod.setImageResource(R.drawable.stop);
                                        // The spinner shows until the prepare thread finishes,
                                        // whether prepare succeeded or failed.
                                        jProgressDialog.show();
                                        btns.setText("STOP");
                                        TextView jSongName = (TextView) findViewById(R.id.jpodsong);
                                        String selectedSongTitle;
                                        if (jSelectedSong != null && jSelectedSong.length() > 0 && jSelectedSong.charAt(jSelectedSong.length() - 1) == 'x') {
                                            selectedSongTitle = jSelectedSong.substring(0, jSelectedSong.length() - 1);
                                        } else {
                                            selectedSongTitle = jSelectedSong.substring(0, jSelectedSong.length() - 4);
                                        }
                                        jSongName.setText(selectedSongTitle);



                                        // The title scrolls in a small marquee page shown above
                                        // the player controls.
                                        String pmarquee= "<html><FONT color='Yellow' FACE='Times New Roman' size = '2'><marquee behavior='scroll' direction='left' scrollamount=5> " +selectedSongTitle +"</marquee></FONT></html>";
                                        final WebView webViewpod= (WebView) findViewById(R.id.webMediapod);
                                        webViewpod.setBackgroundColor(Color.TRANSPARENT);
                                        webViewpod.loadData(pmarquee, "text/html", "utf-8");

                                        webViewpod.setBackgroundColor(Color.TRANSPARENT);
                                        webViewpod.loadData(pmarquee, "text/html", "utf-8");

                                        webViewpod.setVisibility(View.VISIBLE);

                                        songnametbl.setVisibility(View.VISIBLE);
                                        // prepare() is synchronous and fetches over the network,
                                        // which is why this runs on a new thread rather than the
                                        // main thread. The player is made here, so a STOP or
                                        // another PLAY pressed while it prepares releases it.
                                        final MediaPlayer podPlayer = new MediaPlayer();
                                        podcastPlayer = podPlayer;
                                        runnable = new Runnable() {
                                            public void run() {
                                                // Spaces become %20 to form the address, so "Morning
                                                // Show.mp3" becomes "Morning%20Show.mp3". No other
                                                // character is encoded.
                                                String AUDIO_URL ="https://s3.amazonaws.com/example-bucket/Podcast/ExamplePodcast/archives/"+ jSelectedSong.replaceAll("\\s","%20");
                                                // When a podcast ends, the player is released and
                                                // the row and player area are reset as a STOP press
                                                // would do. btns here is the button of the row that
                                                // started this playback.
                                                podPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        if (podcastPlayer != null) {
                                                            if (podcastPlayer.isPlaying()) {
                                                                podcastPlayer.stop();
                                                            }
                                                            podcastPlayer.release();
                                                            podcastPlayer = null;
                                                            SeekBar handleseekers = (SeekBar) findViewById(R.id.podReportProgress);
                                                            TextView jStartTime = (TextView) findViewById(R.id.startTime);
                                                            TextView jEndTime = (TextView) findViewById(R.id.endTime);

                                                            handleseekers.setProgress(0);
                                                            jStartTime.setText("00:00");
                                                            jEndTime.setText("00:00");
                                                            btns.setText("PLAY");
                                                            TextView jSongName = (TextView) findViewById(R.id.jpodsong);
                                                            jSongName.setText("");
                                                            String pmarquee= "<html><FONT color='#ffffff' FACE='Times New Roman' size = '2'><marquee behavior='scroll' direction='left' scrollamount=5> </marquee></FONT></html>";
                                                            final WebView webViewpod= (WebView) findViewById(R.id.webMediapod);
                                                            webViewpod.setBackgroundColor(Color.TRANSPARENT);
                                                            webViewpod.loadData(pmarquee, "text/html", "utf-8");

                                                            webViewpod.setBackgroundColor(Color.TRANSPARENT);
                                                            webViewpod.loadData(pmarquee, "text/html", "utf-8");

                                                            webViewpod.setVisibility(View.GONE);

                                                            songnametbl.setVisibility(View.GONE);
                                                        }
                                                    }
                                                });
                                                try {
                                                    podPlayer.setDataSource(AUDIO_URL);
                                                    podPlayer.prepare();
                                                    // Started on the main thread, and only if no
                                                    // press has released it meanwhile.
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            if (podcastPlayer == podPlayer) {
                                                                podPlayer.start();
                                                                // The maximum is in seconds so it matches
                                                                // the updater's progress.
                                                                jReportFileProgressBar.setMax(podPlayer.getDuration() / 1000);
                                                            }
                                                        }
                                                    });
                                                } catch (IOException | IllegalStateException e) {
                                                                        e.printStackTrace();
                                                    // A failed prepare resets the row as STOP does
                                                    // and says so.
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            if (podcastPlayer == podPlayer) {
                                                                btns.performClick();
                                                                toast("Please Check Your Connection!");
                                                            }
                                                        }
                                                    });
                                                }
                                                // Runs after either outcome, so the spinner shown at
                                                // PLAY closes once prepare returns.
                                                jProgressDialog.dismiss();
                                                // Only drags by the user seek, converting seconds
                                                // back to milliseconds: 95 becomes 95,000 ms. The
                                                // updater's own setProgress calls report fromUser
                                                // false, so they do not seek.
                                                jReportFileProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                    @Override
                                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                        if ((podcastPlayer != null) && fromUser) {
                                                            podcastPlayer.seekTo(progress * 1000);
                                                        }
                                                    }

                                                    @Override
                                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                                    }

                                                    @Override
                                                    public void onStopTrackingTouch(SeekBar seekBar) {

                                                    }
                                                });
                                                // myHandler and runOnUiThread both go through the
                                                // main thread's queue, and the 100 ms delay lets the
                                                // start posted above run first. As a result the
                                                // updater finds the player playing.
                                                myHandler.postDelayed(updatePodSongTime, 100);
                                            }
                                        };
                                        // Prepare runs on this new thread; everything that touches
                                        // the player's start is sent back to the main thread.
                                        new Thread(runnable).start();
                                    }
                                    else {

                                        // The player was already released at the top of the
                                        // handler; this branch only hides the controls and the
                                        // title.
                                        pauseBtnpod.setVisibility(View.GONE);
                                        btns.setText("PLAY");

                                        final LinearLayout songnametbl = (LinearLayout)findViewById(R.id.songnamelayout);
                                                WebView webviewpod= (WebView) findViewById(R.id.webMediapod);
                                                webviewpod.setVisibility(View.GONE);

                                                songnametbl.setVisibility(View.GONE);


                                    }

                                }
                            }
                        });

                    }
                    // The table is built once per listing, and the loop stops here.
                    podPollHandler.removeCallbacks(podPollRunnable);
                    bPodPollDone = true;
                }
            }
            else{

                // The video path builds its own table from the video list and ends the polling in
                // the same way.
                setVideoPodcastTable();

            }

        }

    }
    /**
     * Builds the video table, or the "No files" dialog when the list is empty. Each branch removes
     * the pending poll and sets bPodPollDone, as the audio path does. Playback goes through the
     * layout's single VideoView and the shared media controller, so starting a row replaces
     * whatever video was playing.
     */
    public  void setVideoPodcastTable(){

        if(listItemsVideonew.size() ==0){
            android.app.AlertDialog.Builder adb=new android.app.AlertDialog.Builder(jAppContext);
            adb.setTitle("Information");
            adb.setMessage("No files are in podcast");
            adb.setIcon(R.drawable.logo);
            adb.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    ActionBar actionBar = getSupportActionBar();
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.show();
                    setContentView(mainView);
                }});
            adb.create().show();
            podPollHandler.removeCallbacks(podPollRunnable);
            bPodPollDone = true;

        }
        else {
            LayoutInflater nInflater = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            videoPodcastView = nInflater.inflate(R.layout.activity_videopodtable, null);
            setContentView(videoPodcastView);

            final ProgressDialog jProgressDialog = new ProgressDialog(this);
            jProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            jProgressDialog.setTitle("Please wait");
            jProgressDialog.setMessage("Loading.......");
            jProgressDialog.dismiss();

            TableLayout table1 = (TableLayout) findViewById(R.id.videopodtablelayout);
            // Rows follow the same id, tag, label and background rules as the audio table.
            for (int i = 0; i < listItemsVideonew.size(); i++) {

                TableRow tableRow = new TableRow(this);

                // width height weight
                tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 3.0f));
                tableRow.setPadding(0, 1, 0, 0);
                tableRow.setOrientation(LinearLayout.HORIZONTAL);
                tableRow.setBackgroundResource(R.drawable.row1);
                tableRow.setWeightSum(3.0f);


                TextView songLabel = new TextView(this);
                songLabel.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 2.0f));
                String words = listItemsVideonew.get(i).toString();
                tableRow.setId(i);
                tableRow.setTag(words);      // Save the Song
	/* Strip the file extension */
                String songTitle;
                if (words != null && words.length() > 0 && words.charAt(words.length() - 1) == 'x') {
                    songTitle = words.substring(0, words.length() - 1);
                } else {
                    songTitle = words.substring(0, words.length() - 4);
                }
                songLabel.setText(songTitle);
                songLabel.setTextSize(13);
                songLabel.setTextColor(Color.parseColor("#ffffff"));
                songLabel.setPadding(15, 0, 0, 1);
                tableRow.addView(songLabel);
                // Alternate the background of odd and even rows
                if (i % 2 == 0) {
                    tableRow.setBackgroundResource(R.drawable.row3);
                } else {
                    tableRow.setBackgroundResource(R.drawable.row1);
                }


                final Button button = new Button(this);

                button.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                button.setBackgroundResource(R.drawable.buttonim2);

                button.setText("PLAY");
                button.setTextSize(10);
                button.setTextColor(Color.parseColor("#ffffff"));
                tableRow.addView(button);

                table1.addView(tableRow);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video view and its layouts are looked up on each press and stored in
                        // the static fields.
                        TableRow row1 = (TableRow) v.getParent();
                        int ids = row1.getId();
                        String jSelectedSong= row1.getTag().toString();
                        Button pbtn = (Button) v;
                        String btext = pbtn.getText().toString();

                        final TableLayout btable = (TableLayout) findViewById(R.id.videopodtablelayout);
                        videoView = (VideoView) findViewById(R.id.videoView);
                        videoviewlayout = (LinearLayout)findViewById(R.id.videoviewlayout);
                        videofileslayout = (LinearLayout)findViewById(R.id.videofileslayout);

                        // As in the audio table, other rows revert to PLAY and only the pressed
                        // row starts or stops.
                        for(int p =0 ; p < listItemsVideonew.size(); p++) {
                            TableRow row = (TableRow) btable.getChildAt(p);
                            Button btns = (Button) row.getChildAt(1);
                            if (p != ids) {
                                btns.setText("PLAY");
                            } else if (btext.equals("PLAY")) {
                                btns.setText("STOP");

                                // Not cancelable, so the user waits until the video is prepared
                                // or fails, and onPrepared or onError dismisses it.
                                final ProgressDialog bar = new ProgressDialog(MainActivity.this);
                                bar.setTitle("Connecting server");
                                bar.setMessage("Please Wait... ");
                                bar.setCancelable(false);
                                bar.show();
	/* Dismiss the dialog once the video is buffered */
                                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        bar.dismiss();
                                    }
                                });
                                // Returns false, so VideoView still shows its own error message.
                                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        bar.dismiss();
                                        return false;
                                    }
                                });

                                // Same address scheme as the audio podcasts, with spaces encoded
                                // as %20.
                                String jsongwithspace= jSelectedSong.replaceAll("\\s","%20");
                                Uri uri = Uri.parse("https://s3.amazonaws.com/example-bucket/Podcast/ExamplePodcast/archives/"+ jsongwithspace);
                                videoView.setVideoURI(uri);
                                // The shared controller is attached to the view and anchored to
                                // it, so its playback controls appear over the video.
                                videoView.setMediaController(mediac);
                                mediac.setAnchorView(videoView);
                                videoView.requestFocus();
                                // VideoView accepts start before preparation finishes and begins
                                // playing once it is ready; the dialog above covers the wait.
                                videoView.start();

                            } else {
                                btns.setText("PLAY");
                                // Stops and releases the video; a later PLAY sets the address
                                // again.
                                videoView.stopPlayback();

                            }
                        }
                    }
                });
            }
            // Ends the polling once the video table exists.
            podPollHandler.removeCallbacks(podPollRunnable);
            bPodPollDone = true;
        }



    }
    private void OpenPodcastbothForm() {
        ImageButton jAudioPodcast = (ImageButton) findViewById(R.id.jAudioPodcast);
        ImageButton jVideoPodcast = (ImageButton) findViewById(R.id.jVideoPodcast);

        jAudioPodcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag decides whether showPodcastList builds the audio table or hands off to
                // setVideoPodcastTable.
                bAudioPodcast = true;
                getPodcastTable();

            }

        });
        jVideoPodcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bAudioPodcast = false;
                getPodcastTable();

            }
        });

        // Restores the home tree and shows the action bar that the podcast button hid.
        ImageButton buttonHome = (ImageButton) findViewById(R.id.buttonhome3);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentView(mainView);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.show();
            }
        });


    }
    /* Check Internet Connectivity */

    public boolean isInternetAvailable() {
        // Reads the connection state of the mobile and Wi-Fi networks separately.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // No transport but mobile and Wi-Fi counts as connected.
        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
            //we are connected to network
            return true;
        } else {
            return false;
        }
    }

       // Returns a Facebook page URL which would open the Page in Facebook app
    String fbinstalled ="No";
    /**
     * Returns the link form to open and records in fbinstalled whether the app was found; callers
     * read that flag right after calling. The installed app's version code chooses between the two
     * in-app link forms, and a missing package gives the plain web address.
     */
    public String getFacebookPageURL(Context mContext) {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            // get the Facebook app if it is installed on the device
            if (versionCode >= 3002850) { //newer versions of fb app
                fbinstalled = "Yes";
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {  //older versions of fb app
                fbinstalled = "Yes";
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            fbinstalled = "No";
            // Facebook App Not Found
            return FACEBOOK_URL; // normal web url
        }
    }

    /* Main Menu Button */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, every item's title is wrapped in a span that colours all
        // of it white. Returning true lets the menu show.
        for(int i =0;i<menu.size();i++) {
            MenuItem mi = menu.getItem(i);

            String menuTitle = mi.getTitle().toString();

            Spannable newTitle = new SpannableString(menuTitle);
            newTitle.setSpan(new ForegroundColorSpan(Color.WHITE),0,newTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mi.setTitle(newTitle);
        }

        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Getting menu inflated from main.xml
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are separate ifs, but the item ids differ, so at most one runs. Unlike the
        // home screen buttons, the page items here leave the playback bar as it is.
        int itemID = item.getItemId();

        if(itemID == R.id.About_us){
            WebView web2=(WebView) findViewById(R.id.webview2);

            if(web2 == null) {
                setContentView(mainView);
                web2=(WebView) findViewById(R.id.webview2);
            }
            WebView web1=(WebView) findViewById(R.id.webview);
            web1.setVisibility(View.GONE);
            web2.loadUrl("about:blank");
            web2.setVisibility(View.VISIBLE);

            web2.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                    if(bReloadUrl) {
                        view.loadUrl(failingUrl);
                        bReloadUrl = false;
                    }
                }
            });
            bReloadUrl = true;

            web2.requestFocus();
            web2.getSettings().setJavaScriptEnabled(true);
            web2.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
            web2.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

            web2.loadUrl("https://station.example/about/");
            web1.setTag("0");

            LinearLayout opt = (LinearLayout) findViewById(R.id.options);
            opt.setVisibility(View.GONE);
        }
        if(itemID == R.id.Contact){
            WebView web2=(WebView) findViewById(R.id.webview2);

            if(web2 == null) {
                setContentView(mainView);
                web2=(WebView) findViewById(R.id.webview2);
            }
            WebView web1=(WebView) findViewById(R.id.webview);
            web1.setVisibility(View.GONE);
            web2.loadUrl("about:blank");
            web2.setVisibility(View.VISIBLE);

            web2.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                    if(bReloadUrl) {
                        view.loadUrl(failingUrl);
                        bReloadUrl = false;
                    }
                }
            });
            bReloadUrl = true;

            web2.requestFocus();
            web2.getSettings().setJavaScriptEnabled(true);
            web2.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
            web2.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

            web2.loadUrl("https://station.example/contacts/");
            web1.setTag("0");
            LinearLayout opt = (LinearLayout) findViewById(R.id.options);
            opt.setVisibility(View.GONE);
        }
        if(itemID == R.id.share){
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            String url="https://play.google.com/store/apps/details?id="+ PACKAGE_NAME;
            share.putExtra(Intent.EXTRA_SUBJECT,url);
            share.putExtra(Intent.EXTRA_TEXT, url);

            MainActivity.this.startActivity(Intent.createChooser(share, "Share using"));
            ActionBar actionBar = getSupportActionBar();
            // Hide the actionbar title
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.show();

        }

        if(itemID == R.id.Feedbackboth){
            jAppContext = MainActivity.this;
            LayoutInflater FeedbackInflater = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            feedbackbothView = FeedbackInflater.inflate(R.layout.activity_feedbackbothlayout, null);
            setContentView(feedbackbothView);
            OpenFeedBackbothForm();
        }
        if(itemID == R.id.Feedbackvm){
            OpenFeedBackvmForm();
        }
        if(itemID == R.id.Feedback){
            OpenFeedBackForm();
        }

         // The superclass result is returned for every item, including the ones handled above.
         return super.onOptionsItemSelected(item);
    }

    /* Voice message feedback form */
    private void OpenFeedBackvmForm() {

        // The form is inflated anew on each visit, so its buttons get fresh listeners here. The
        // recording flags, path and players stay in fields across visits.
        jAppContext = MainActivity.this;
        LayoutInflater FeedbackInflater = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        feedbackvmView = FeedbackInflater.inflate(R.layout.activity_feedbackvm, null);
        setContentView(feedbackvmView);

        ImageButton button = (ImageButton) findViewById(R.id.button);
        mSeekBar = (SeekBar)findViewById(R.id.seekBar1);
        Feedbacktextvw =(TextView) findViewById(R.id.Feedbacktextvw);

        tv1 = (TextView)findViewById(R.id.tv1);
        tv2 = (TextView)findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        ImageButton buttonPlayLastRecordAudio = (ImageButton) findViewById(R.id.button3);
        ImageButton buttonSend = (ImageButton) findViewById(R.id.button5);


        // timer for recording
        final Chronometer myChronometer = (Chronometer)findViewById(R.id.chronometer);

        ImageButton backhome = (ImageButton) findViewById(R.id.buttonhome);

         // Preview and send stay disabled until a recording has finished on this visit.
         buttonPlayLastRecordAudio.setEnabled(false);
        buttonSend.setEnabled(false);

        random = new Random();

        // Refreshes the times if a preview player survived from an earlier visit; with no player
        // it does nothing.
        SeekUpdation();
        Feedbacktextvw.setText("");
        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving ends a recording as its stop press does, which also resumes the stream,
                // and releases the preview player.
                if(bbuttonStart ==true){
                    button.performClick();
                }
                if(mediaPlayer != null){
                    mediaPlayer.release();
                    mediaPlayer =null;
                }
                bbuttonplay =false;

                setContentView(mainView);
            }
        });
        /** Starting AudioRecord Here When User Click OnButton **/

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while idle starts a recording; a press while recording stops it.
                if(bbuttonStart ==false) {
                    // Without both permissions the press only asks for them, so the user must
                    // press again after granting.
                    if (checkPermission()) {

                        // A fixed file name, so each recording overwrites the previous one.
                        AudioSavePathInDevice =
                                Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                                        "RadioVishwasListenerFeedback" + "." +
                                        "mp3";

                        MediaRecorderReady();
                        // The stream is toggled off for the recording, and isplayingsong remembers
                        // whether to toggle it back on later.
                        if(bPlayBtn ==true){
                            isplayingsong = true;
                            playAudio(StreamURL);
                        }
                        else{
                            isplayingsong = false;
                        }
                        try {
                            button.setImageResource(R.drawable.st);
                            myChronometer.start();

                            // Set before prepare so the flag reflects the attempt; the catch
                            // resets it.
                            bbuttonStart =true;
                            // prepare must come before start. A failure leaves the form ready to
                            // record again and resumes the stream if recording paused it.
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            Feedbacktextvw.setText("");
                        } catch (IllegalStateException | IOException e) {
                            e.printStackTrace();
                            mediaRecorder.release();
                            myChronometer.stop();
                            button.setImageResource(R.drawable.re);
                            bbuttonStart =false;
                            if(isplayingsong == true){
                                playAudio(StreamURL);
                            }
                            Toast.makeText(MainActivity.this, "Recording failed", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The chronometer base restarts from zero once recording has begun, and
                        // the two-minute tick check measures from this point.
                        myChronometer.setBase(SystemClock.elapsedRealtime());
                        bbuttonStart =true;
                        buttonSend.setImageResource(R.drawable.up2);
                        bbuttonsend =false;
                        Toast.makeText(MainActivity.this, "Recording....", Toast.LENGTH_LONG).show();
                        Feedbacktextvw.setText("");
                    } else {
                        requestPermission();
                        Feedbacktextvw.setText("");
                    }
                    Feedbacktextvw.setText("");
                }
                else {
                    // Toggles the stream back on if recording paused it.
                    if(isplayingsong == true){
                        playAudio(StreamURL);
                    }


                    // Stopping the Recording Here When User Click On Stop Button
                    button.setImageResource(R.drawable.re);
                    bbuttonStart =false;
                    myChronometer.stop();

                    // stop completes the file before it is read for preview or upload. The next
                    // recording goes through MediaRecorderReady, which releases this fresh
                    // recorder and builds another, so these settings are never used to record.
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mediaRecorder.setOutputFile(AudioSavePathInDevice);
                        bbuttonStart =false;
                    // Preview and send become available, and the send button returns to its idle
                    // image so the new recording can be uploaded.
                    buttonPlayLastRecordAudio.setEnabled(true);
                    button.setEnabled(true);
                    buttonSend.setEnabled(true);
                    bbuttonStart =false;
                    buttonSend.setImageResource(R.drawable.up2);
                    bbuttonsend =false;
                    Toast.makeText(MainActivity.this, "Recording Completed", Toast.LENGTH_LONG).show();
                    Feedbacktextvw.setText("");
                }
            }
        });

        // Recording stops automatically after two minutes
        myChronometer.setOnChronometerTickListener(
                new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer arg0) {
                        // The chronometer ticks once a second and shows minutes and seconds, so
                        // "02:00" appears two minutes after the base. This branch then finishes
                        // the recording as the stop press does.
                        if(myChronometer.getText().toString().equals("02:00")){
                            myChronometer.stop();
                            // As with the stop press, the stream plays again if recording paused it.
                            if(isplayingsong == true){
                                playAudio(StreamURL);
                            }

                            mediaRecorder.stop();
                            mediaRecorder.release();
                            mediaRecorder = new MediaRecorder();
                            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            mediaRecorder.setOutputFile(AudioSavePathInDevice);
                            bbuttonStart =false;
                            buttonPlayLastRecordAudio.setEnabled(true);
                            button.setEnabled(true);
                            buttonSend.setEnabled(true);
                            bbuttonStart =false;
                            Toast.makeText(MainActivity.this, "Recording Completed",
                                    Toast.LENGTH_LONG).show();
                            button.setImageResource(R.drawable.re);

                            buttonPlayLastRecordAudio.setEnabled(true);
                            button.setEnabled(true);
                            buttonSend.setEnabled(true);
                            buttonSend.setImageResource(R.drawable.up2);
                            bbuttonsend =false;
                            Toast.makeText(MainActivity.this, "Recording Completed", Toast.LENGTH_LONG).show();
                            Feedbacktextvw.setText("");

                        }
                    }
                });

        buttonPlayLastRecordAudio.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A press while idle plays the recording; a press while playing stops it.
            if(bbuttonplay == false) {
                buttonPlayLastRecordAudio.setImageResource(R.drawable.st2);
                SeekUpdation();
                bbuttonplay =true;
                if(mediaPlayer != null){
                    mediaPlayer.release();
                }
                // Each preview gets a new player that reads the recording from its fixed path. The
                // bar works in milliseconds, so a 42,500 ms recording gives a maximum of 42,500.
                mediaPlayer = new MediaPlayer();

                try {

                    mediaPlayer.setDataSource(AudioSavePathInDevice);
                    mediaPlayer.prepare();
                    mSeekBar.setMax(mediaPlayer.getDuration());

                    mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mSeekBar.setMax(mediaPlayer.getDuration());
                mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                button.setEnabled(true);
                mediaPlayer.start();

                finalTime = mediaPlayer.getDuration();
                startTime = mediaPlayer.getCurrentPosition();
                mSeekBar.setMax((int) finalTime);
                mSeekBar.setProgress((int)startTime);

                // Starts the preview updater, which then requeues itself every second through
                // SeekUpdation.
                myHandler.postDelayed(UpdateSongTime,100);
                buttonSend.setImageResource(R.drawable.up2);
                bbuttonsend =false;
                Toast.makeText(MainActivity.this, "Recording Preview",Toast.LENGTH_LONG).show();
                Feedbacktextvw.setText("");
            }
            else{

                // Stopping releases the player and prepares a new, unstarted one from the same
                // file. The bar and times then show the start position against the full length,
                // ready for the next press.
                buttonPlayLastRecordAudio.setImageResource(R.drawable.pl);
                bbuttonplay =false;
                if(mediaPlayer != null){

                    if(mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer =null;
                    mSeekBar.setProgress(0);

                    mediaPlayer = new MediaPlayer();

                    try {
                        mediaPlayer.setDataSource(AudioSavePathInDevice);
                        mediaPlayer.prepare();
                        mSeekBar.setMax(mediaPlayer.getDuration());
                        mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                    } catch (IOException e) {
                        e.printStackTrace();
                        buttonPlayLastRecordAudio.setImageResource(R.drawable.pl);
                    }
                    mSeekBar.setMax(mediaPlayer.getDuration());
                    mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                    button.setEnabled(true);
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();

                    finalTime = mediaPlayer.getDuration();
                    startTime = mediaPlayer.getCurrentPosition();
                    mSeekBar.setMax((int) finalTime);
                    mSeekBar.setProgress((int)startTime);

                    myHandler.postDelayed(UpdateSongTime,100);


                    startTime = mediaPlayer.getCurrentPosition();
                    tv1.setText(String.format("%02d : %02d ",
                            TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                            TimeUnit
                                    .MILLISECONDS
                                    .toSeconds((long) startTime) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit
                                            .MILLISECONDS.toMinutes((long) startTime))));

                    mSeekBar.setProgress((int)startTime);
                    tv2.setText(String.format("%02d : %02d ",
                            TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                            TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
                    tv3.setText(String.format("/",
                            TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                            TimeUnit
                                    .MILLISECONDS.toSeconds((long) startTime) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit
                                            .MILLISECONDS.toMinutes((long) startTime))));
                /* seekbar ends */


                }
                buttonSend.setImageResource(R.drawable.up2);
                bbuttonsend =false;
                Toast.makeText(MainActivity.this, "Recording Preview stop",Toast.LENGTH_LONG).show();
                Feedbacktextvw.setText("");
            }
        }
    }

         );

        buttonSend.setOnClickListener(new View.OnClickListener()

                                      {

                                          /** Uploads the recording to the server **/
                                          @Override
                                          public void onClick(View v) {

                                              // A first press starts the upload and shows the
                                              // pressed image. A second press only returns the
                                              // image and flag to idle and does not cancel an
                                              // upload already running.
                                              if(bbuttonsend ==false) {
                                                  buttonSend.setImageResource(R.drawable.up1);
                                                  bbuttonsend =true;
                                                  FtpTask task = new FtpTask();
                                                  task.execute();

                                                  button.setEnabled(true);
                                                  buttonPlayLastRecordAudio.setEnabled(true);
                                                  Toast.makeText(MainActivity.this, "Uploading...", Toast.LENGTH_LONG).show();
                                              }
                                              else {
                                                  buttonSend.setImageResource(R.drawable.up2);
                                                  bbuttonsend =false;
                                                  Feedbacktextvw.setText("");
                                              }
                                          }

                                      }
        );
        // Playback pauses while the thumb is dragged. On release the player seeks to the chosen
        // millisecond and starts, including when the preview was stopped and only prepared.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null)
                    mediaPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                    mediaPlayer.start();
                }
            }
        });
    }
    /**
     * Called directly and then every second through UpdateSongTime while a preview player exists.
     * It shows position and total length. When the position equals finalTime it treats the preview
     * as finished: it releases the player, clears the times and resets the play image.
     */
    private void SeekUpdation() {
        if(mediaPlayer != null){

             int mCurrentPosition = mediaPlayer.getCurrentPosition();
        /* Calculate for Complete Whole Time dura*/
            int totalDuration = mediaPlayer.getDuration();


            /* SeekBar Progress*/
              mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            // Queued before the display work, so the update chain keeps running even if a later
            // step throws.
            myHandler.postDelayed(UpdateSongTime,1000);



            startTime = mediaPlayer.getCurrentPosition();
            // Times are shown as minutes and seconds: 65,000 ms gives "01 : 05 ".
            tv1.setText(String.format("%02d : %02d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit
                            .MILLISECONDS
                            .toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit
                                    .MILLISECONDS.toMinutes((long) startTime))));

            mSeekBar.setProgress((int)startTime);
            tv2.setText(String.format("%02d : %02d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
            tv3.setText(String.format("/",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit
                            .MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit
                                    .MILLISECONDS.toMinutes((long) startTime))));
            /* seekbar ends */
            if(startTime == finalTime){
               // The preview button is looked up again because this method is not handed it.
               ImageButton buttonPlayLastRecordAudio = (ImageButton) findViewById(R.id.button3);

                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                tv1.setText("00:00");
                tv1.setText("00:00");
                tv3.setText("/");
                mSeekBar.setProgress(0);
                buttonPlayLastRecordAudio.setImageResource(R.drawable.pl);
            }
        }
    }
    /**
     * Wraps SeekUpdation for the handler and logs any exception instead of letting it reach the
     * main thread's looper.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try{
                SeekUpdation();
            }catch(Exception e){
                Log.d("Runnable ","error in Runnable ="+e.toString());
            }

        }
    };


    /**
     * Any earlier recorder is released before a new one is configured. The setters follow the
     * order MediaRecorder requires: source, then output format, then encoder and its settings,
     * then the output file, all before prepare. At 128,000 bits per second, a two-minute recording
     * is about 128,000 × 120 / 8 = 1,920,000 bytes.
     */
    public void MediaRecorderReady(){
        if(mediaRecorder != null){
            mediaRecorder.release();
        }
        mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioEncodingBitRate(128000);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * Builds a name of the given length from letters chosen uniformly from RandomAudioFileLetters.
     * It requires random to be set, which opening the voice form does.
     */
    public String CreateRandomAudioFileName(int length){
        StringBuilder stringBuilder = new StringBuilder( length );
        int i = 0 ;
        while(i < length ) {
            stringBuilder.append(RandomAudioFileLetters.charAt(random.nextInt(RandomAudioFileLetters.length())));

            i++ ;
        }
        return stringBuilder.toString();
    }

    /**
     * Both permissions are requested together, and the results come back in this order: storage
     * first, audio second.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new
                String[]{WRITE_EXTERNAL_STORAGE,RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array arrives when the request is interrupted, and then no toast
                // is shown. Both permissions must be granted for the success message.
                if (grantResults.length> 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(MainActivity.this, "Permission Granted",Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, "Permission Denied",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
   /**
    * Recording needs both permissions: storage to write the file and audio to use the microphone.
    */
   public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Wires the feedback chooser: the text and voice buttons open their forms, and home returns to
     * the kept home tree.
     */
    private void OpenFeedBackbothForm() {
        ImageButton voiceFeedbackBtn = (ImageButton) findViewById(R.id.vf);
        ImageButton voFeeBtn = (ImageButton) findViewById(R.id.vofee);
        final ImageButton textFeedbackBtn = (ImageButton) findViewById(R.id.tf);

        textFeedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFeedBackForm();
            }
        });
        voiceFeedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFeedBackvmForm();
            }
        });
        voFeeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout feedbackbothLayout = (LinearLayout) findViewById(R.id.feedbackbothlayout);
                feedbackbothLayout.setVisibility(View.VISIBLE);
                OpenFeedBackForm();
            }
        });
        ImageButton buttonHome = (ImageButton) findViewById(R.id.buttonhome3);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentView(mainView);

            }
        });
    }

    private void OpenFeedBackForm() {

        jAppContext = MainActivity.this;
        LayoutInflater FeedbackInflater = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        feedbackView = FeedbackInflater.inflate(R.layout.activity_feedbacklayout, null);

        setContentView(feedbackView);


        TextView contactDetail = (TextView) findViewById(R.id.contactDetail);
        contactDetail.setMovementMethod(new ScrollingMovementMethod());
        // The link movement method is the one left in effect, so links in the contact text respond
        // to taps.
        contactDetail.setMovementMethod(LinkMovementMethod.getInstance());
        Button buttonSend = (Button) findViewById(R.id.buttonSend);
        final EditText textMessage = (EditText) findViewById(R.id.editTextMessage);
        ImageButton backhome1 = (ImageButton) findViewById(R.id.buttonhome1);
        backhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              setContentView(mainView);
            }
        });
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Getting message sent FeedBack from user
                String message = textMessage.getText().toString();
                // The message is percent-encoded into the body of a mailto address that also
                // carries subject and recipient; a mail app handles the view intent.
                Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                mailIntent.setData(Uri.parse("mailto:?subject=FeedBack From Example Radio 90.8 FM\n&body="+Uri.encode(message)+"&to=feedback@station.example"));

                MainActivity.this.startActivity(mailIntent);

                mailIntent.setData(Uri.parse("mailto:"));

                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT,  "");
                mailIntent.putExtra(Intent.EXTRA_TEXT, message);
                mailIntent.setType("message/rfc822");


            }
        });
    }
    /**
     * Static and using the application context saved in onCreate, so callers need no activity
     * reference.
     */
    public static void toast(final String s) {
        Toast.makeText(jcontext, s, Toast.LENGTH_SHORT).show();
    }
    /**
     * Result codes from FtpTask: 1 thanks the listener and 2 asks them to check the connection.
     * Any other value leaves the text unchanged.
     */
    public static void completeUpload(int val) {
        if (val == 1) {
            Feedbacktextvw.setText("     Thank you for your feedback!");
        } else if (val == 2) {
            Feedbacktextvw.setText("     Please Check Your Connection!");
        }

    }

    /* Audio Streaming */
    private void playAudio(String media) {
        //Check is service is active

        if (!serviceBound) {
            // The first call starts the service in the foreground with the stream address and
            // binds to it. serviceBound turns true only later, in onServiceConnected, so calls
            // made before that also take this branch.
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            playerIntent.putExtra("media", media);

            ContextCompat.startForegroundService(this,playerIntent);


            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);



        } else {
            //Service is active
            //Send media with BroadcastReceiver
            sendBroadcast(new Intent(Broadcast_PLAY_NEW_AUDIO));
        }

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved so a recreated activity treats the service as bound and sends broadcasts instead
        // of starting the service again.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("ServiceState");
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The LocalBinder hands back the service object itself, which onDestroy needs in order
            // to stop it.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    @Override
    public void onStart() {
        // EventBus throws if the same subscriber registers twice. onStop does not unregister, so a
        // later onStart registers again, and the catch absorbs that.
        try {
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onStart();

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds first, then stops the service through its reference, then unregisters from
        // EventBus.
        unbindService(serviceConnection);
        player.stopSelf();
        EventBus.getDefault().unregister(this);
    }

    /* Playback status events from the service */
    @Subscribe
    public void onEvent(String event) {
        // Status strings from the service drive the status text, the play button and the marquee.
        // Any unlisted string is treated as playing and shows news2.
        switch (event) {

            case "PlaybackStatus_PLAYING":
                state.setText("Now Playing");
                changePlayPauseMain(true);
                webMedia1.loadData( news1, "text/html", "utf-8");
                webMedia1.setVisibility(View.VISIBLE);

                break;
            case "PlaybackStatus_PAUSED":
                state.setText( "Paused...");
                changePlayPauseMain(false);
                webMedia1.setVisibility(View.INVISIBLE);
                break;
            case "PlaybackStatus_STOPPED":
                state.setText( "Stopped..");
                changePlayPauseMain(false);
                webMedia1.loadData( news1, "text/html", "utf-8");
                webMedia1.setVisibility(View.INVISIBLE);
                break;
            case "PlaybackStatus_IDLE":
                Toast.makeText(this, "Check your internet connections",
                        Toast.LENGTH_SHORT).show();

                state.setText( "No Internet Connection");
                changePlayPauseMain(false);
                break;
            case "PlaybackStatus_LOADING":
                state.setText("Reconnecting..");
                changePlayPauseMain(false);
                webMedia1.setVisibility(View.INVISIBLE);
                break;

            case "PlaybackStatus_ERROR":
                state.setText( "Error..");
                changePlayPauseMain(false);
                webMedia1.setVisibility(View.INVISIBLE);

                break;

            default:
                state.setText( "Now Playing");
                changePlayPauseMain(true);
                webMedia1.loadData( news2, "text/html", "utf-8");
                webMedia1.setVisibility(View.VISIBLE);

                break;
        }
    }
    // Method that changes the pause and play button image

    public void changePlayPauseMain(Boolean playing) {

        // The image shows the action the button would take: stop while playing, play otherwise.
        // The flag follows so the next press toggles correctly.
        if (playing) {
            jplayBtn.setImageResource(R.drawable.stop);
            bPlayBtn = true;
        } else {
            jplayBtn.setImageResource(R.drawable.play);
            bPlayBtn = false;
        }
 }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // web1 can be found only while the home tree is current, so null means the podcast or
            // feedback screen is showing.
            WebView web1 = (WebView) findViewById(R.id.webview);

            if (web1 == null) {
                // A recording still running on the voice form ends as its stop press does.
                View recordButton = findViewById(R.id.button);
                if (bbuttonStart == true && recordButton != null) {
                    recordButton.performClick();
                }

                // The preview and podcast players are released on leaving the screen, so no audio
                // keeps playing behind the home view.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (podcastPlayer != null) {
                    if (podcastPlayer.isPlaying()) {
                        podcastPlayer.stop();
                    }
                    podcastPlayer.release();
                    podcastPlayer = null;
                }

                // Returns to the home tree with the page overlay closed and both bars visible.
                // Returning false leaves the key event unhandled.
                setContentView(mainView);
                WebView web2 = (WebView) findViewById(R.id.webview2);
                web2.setVisibility(View.GONE);

                web2.loadUrl("about:blank");
                LinearLayout opt = (LinearLayout) findViewById(R.id.options);
                opt.setVisibility(View.VISIBLE);
                LinearLayout plybck = (LinearLayout) findViewById(R.id.playbackLayout);
                plybck.setVisibility(View.VISIBLE);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.show();
                return false;
            }
            // Tag "0" means a page covers the home view. Back closes it and restores the home view
            // and bars, keeping the app open.
            if (web1.getTag() == "0") {
                WebView web2 = (WebView) findViewById(R.id.webview2);
                web2.setVisibility(View.GONE);
                web2.loadUrl("about:blank");
                web1.setVisibility(View.VISIBLE);
                web1.setTag("1");
                LinearLayout opt = (LinearLayout) findViewById(R.id.options);
                opt.setVisibility(View.VISIBLE);
                LinearLayout plybck = (LinearLayout) findViewById(R.id.playbackLayout);
                plybck.setVisibility(View.VISIBLE);
                setContentView(mainView);

            } else {
                // On the plain home screen Back leaves the app. The play icon is shown if the
                // stream was marked playing, the launcher's home screen is brought up, the
                // activity finishes and System.exit ends the process.
                if (bPlayBtn == true) {
                    jplayBtn.setImageResource(R.drawable.play);
                }
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /* Uploads the recorded feedback into the Feedback folder on the FTP server */
    class FtpTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Runs on a background thread: opens the recording, takes a client from Ftp.open and
         * stores the file under a random name. It returns 1 when the server reports success and 2
         * for a refusal or any I/O error, and onPostExecute passes that code to
         * completeUpload(int) on the main thread.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            FTPClient ftp = null;
            // The recording stream is opened first, and try-with-resources closes it however the
            // block ends.
            try (FileInputStream recording = new FileInputStream(AudioSavePathInDevice)) {
                ftp = Ftp.open();
                // Binary mode sends the audio bytes unchanged, whereas ASCII mode could translate
                // line-ending bytes.
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                // Each upload gets its own name, so no earlier listener's recording is replaced.
                boolean stored = ftp.storeFile("Feedback/" + CreateRandomAudioFileName(10) + ".mp3", recording);
                ftp.logout();
                return stored ? 1 : 2;
            } catch (IOException e) {
                e.printStackTrace();
                return 2;
            } finally {
                // Ftp.close runs in every case, including when opening failed and ftp is still
                // null.
                Ftp.close(ftp);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            completeUpload(result);
        }
    }

    /* Reads the current version from the Play Store listing and prompts the user if it is newer. */
    class GetVersionCode extends AsyncTask<Void, String, String> {
        /**
         * Fetches this app's store page and reads the version text from one element of it. Any
         * failure, from the network to a missing element, leaves the result null.
         */
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName()  + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
            } catch (Exception e) {
                // version stays unknown
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // Stays empty if the package lookup fails; isNewer then meets a part that is not a
            // number and reports no update.
            String currentVersion = "";
            try {
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Without an online version no dialog is shown.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Versions are compared part by part as numbers, so "1.10" is newer than "1.2"
                // and "1.2.3" newer than "1.2".
                if (isNewer(currentVersion, onlineVersion)) {
                    // The update button opens the store page for this package; "NO, THANKS" only
                    // closes the dialog.
                    new android.app.AlertDialog.Builder(MainActivity.this)
                   .setIcon(R.drawable.alert)
                            .setTitle("New version available")
                            .setMessage("Please, update app to new version to continue reposting.")
                            .setPositiveButton("UPDATE",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("NO, THANKS", null).show();
                }
            }


            // Logged whether or not a dialog was shown, so the compared values can be checked.
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }

        /* A name with a part that is not a number, such as "Varies with device", is never newer. */
        boolean isNewer(String currentVersion, String onlineVersion) {
            // Both strings are split on dots and compared part by part, with a missing part
            // counting as 0. For current "2.0.5" and online "2.1": 2 equals 2, then 0 is less than
            // 1, so it returns true. "1.2" against "1.2.0" never differs and returns false.
            String[] current = currentVersion.split("\\."), online = onlineVersion.split("\\.");
            try {
                for (int part = 0; part < Math.max(current.length, online.length); part++) {
                    int have = part < current.length ? Integer.parseInt(current[part].trim()) : 0;
                    int offered = part < online.length ? Integer.parseInt(online[part].trim()) : 0;
                    if (have != offered) {
                        return have < offered;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Reached when all parts are equal or when parsing a part failed.
            return false;
        }
    }

}
