/*
 * Checks the main screen's controls without podcasts: the volume bar and mute button against
 * AudioManager, and the buttons and menu items that load pages into the second WebView. It also
 * covers the Facebook, WhatsApp and share intents chosen by installed packages, the options menu
 * styling, the feedback forms and their mail intent, and the podcast chooser's action bar. The
 * last tests cover the update dialog driven by the store version and keeping the service bound
 * across recreation. Results are read from views, recorded activity starts, toasts and dialogs.
 */
package taldetec.radiovishwas908;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends Host {
    /**
     * Link expected in share intents and in the update dialog, built from the app's package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=taldetec.radiovishwas908";

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Last URL loaded into the secondary WebView, where the page buttons and menu items open their
     * pages.
     */
    private String page() {
        return shadowOf((WebView) activity.findViewById(R.id.webview2)).getLastLoadedUrl();
    }

    /**
     * Removes one recorded startActivity intent and returns it, or null when none is left, so each
     * call consumes an entry.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers a package with this versionCode in the shadow package manager, so the activity's
     * package lookups find it.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void assertMainScreen() {
        assertNotNull(activity.findViewById(R.id.webview));
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void volumeBarSetsTheVolumeAndMuteRestoresIt() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        // 4 is the volume that the first mute and unmute pair must restore.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        launch();
        // Before the bar moves, unmuting restores the volume found at start.
        click(R.id.volumeBtn);
        click(R.id.volumeBtn);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar bar = activity.findViewById(R.id.volumeBar);
        // setProgress fires the bar's listener, which sets the music stream volume to the progress
        // value.
        bar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Muting sets the volume to 0 and shows mute1, and unmuting restores the last value set by
        // the bar, 5.
        click(R.id.volumeBtn);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.mute1, image(activity.findViewById(R.id.volumeBtn)));
        click(R.id.volumeBtn);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.vol_up, image(activity.findViewById(R.id.volumeBtn)));
        // Moving the bar while muted unmutes.
        click(R.id.volumeBtn);
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.vol_up, image(activity.findViewById(R.id.volumeBtn)));
    }

    @Test
    public void pageButtonsShowThePageAndBackReturns() {
        launch();
        // buttons[i] opens pages[i], so the two arrays must stay in the same order.
        int[] buttons = {R.id.jAboutUsBtn, R.id.jContactUsBtn, R.id.youtube, R.id.jgooglePlusBtn, R.id.jtwitterBtn};
        String[] pages = {"https://station.example/about/", "https://station.example/contacts/",
                "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID",
                "https://www.instagram.com/example_radio/?hl=en", "https://twitter.com/example_radio"};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(pages[i], page());
            // A page hides the main WebView, the options and the playback bar, and back restores
            // all three.
            assertEquals(View.GONE, visibility(R.id.webview));
            assertEquals(View.VISIBLE, visibility(R.id.webview2));
            assertEquals(View.GONE, visibility(R.id.options));
            assertEquals(View.GONE, visibility(R.id.playbackLayout));
            back();
            assertEquals(View.VISIBLE, visibility(R.id.webview));
            assertEquals(View.GONE, visibility(R.id.webview2));
            assertEquals(View.VISIBLE, visibility(R.id.options));
            assertEquals(View.VISIBLE, visibility(R.id.playbackLayout));
        }
    }

    @Test
    public void failedPageIsReloadedOnce() {
        launch();
        click(R.id.jAboutUsBtn);
        WebView web2 = activity.findViewById(R.id.webview2);
        // Loading about:blank first makes a reload of the failed URL show up as a change in
        // page().
        web2.loadUrl("about:blank");
        // The first error on a page reloads the failing URL.
        shadowOf(web2).getWebViewClient().onReceivedError(web2, -2, "offline", "https://station.example/about/");
        assertEquals("https://station.example/about/", page());
        web2.loadUrl("about:blank");
        // A second error on the same page is not retried, so the blank page stays.
        shadowOf(web2).getWebViewClient().onReceivedError(web2, -2, "offline", "https://station.example/about/");
        assertEquals("about:blank", page());
    }

    @Test
    public void menuPagesKeepThePlaybackBar() {
        launch();
        // Unlike the buttons, the menu's pages leave the playback bar visible.
        shadowOf(activity).clickMenuItem(R.id.About_us);
        assertEquals("https://station.example/about/", page());
        assertEquals(View.GONE, visibility(R.id.options));
        assertEquals(View.VISIBLE, visibility(R.id.playbackLayout));
        back();
        shadowOf(activity).clickMenuItem(R.id.Contact);
        assertEquals("https://station.example/contacts/", page());
        assertEquals(View.VISIBLE, visibility(R.id.playbackLayout));
    }

    @Test
    public void facebookOpensTheAppByItsVersionOrThePage() {
        launch();
        // Without the Facebook app the page opens in the WebView and no activity starts.
        click(R.id.fb_share_button);
        assertEquals("http://www.facebook.com/ExampleRadioPage", page());
        assertNull(started());
        install("com.facebook.katana", 3002850);
        click(R.id.fb_share_button);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/ExampleRadioPage", started().getDataString());
        install("com.facebook.katana", 3002849);
        click(R.id.fb_share_button);
        assertEquals("fb://page/ExampleRadioPage", started().getDataString());
    }

    @Test
    public void whatsappOpensTheChatOrSaysItIsMissing() {
        launch();
        click(R.id.jwhatsapp);
        assertEquals("Whatsapp app not installed on your phone", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // Any installed com.whatsapp version is enough to send the chat intent.
        install("com.whatsapp", 1);
        click(R.id.jwhatsapp);
        Intent chat = started();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=910000000000", chat.getDataString());
    }

    @Test
    public void shareButtonAndMenuOfferTheStoreLink() {
        launch();
        click(R.id.jsharebtn);
        shadowOf(activity).clickMenuItem(R.id.share);
        // Consumes every recorded start, so the choosers from both the button and the menu are
        // checked; the loop ends when started() returns null.
        for (Intent chooser = started(); chooser != null; chooser = started()) {
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(STORE, share.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void optionsMenuHasSixWhiteItems() {
        launch();
        // An empty RoboMenu for the activity to inflate its options into.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onPrepareOptionsMenu(menu));
        int[] ids = {R.id.About_us, R.id.Contact, R.id.share, R.id.Feedbackboth, R.id.Feedbackvm, R.id.Feedback};
        assertEquals(ids.length, menu.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], menu.getItem(i).getItemId());
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            // The cast requires styled titles, and the first ForegroundColorSpan of each must be
            // white.
            ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
            assertEquals(Color.WHITE, spans[0].getForegroundColor());
        }
    }

    @Test
    public void feedbackChooserOpensEachForm() {
        launch();
        click(R.id.jFeedbackbothBtn);
        // vf opens the form with a chronometer, tf and vofee open forms with a message field, and
        // each choice is reached again through the Feedbackboth menu item.
        click(R.id.vf);
        assertNotNull(activity.findViewById(R.id.chronometer));
        shadowOf(activity).clickMenuItem(R.id.Feedbackboth);
        click(R.id.tf);
        assertNotNull(activity.findViewById(R.id.editTextMessage));
        shadowOf(activity).clickMenuItem(R.id.Feedbackboth);
        click(R.id.vofee);
        assertNotNull(activity.findViewById(R.id.editTextMessage));
        shadowOf(activity).clickMenuItem(R.id.Feedbackboth);
        click(R.id.buttonhome3);
        assertMainScreen();
    }

    @Test
    public void textFeedbackSendsAMail() {
        launch();
        click(R.id.jFeedbacktextbtn);
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText("Great show & more");
        // The activity changes the intent after sending it, so it is copied as it is sent.
        Intent[] sent = new Intent[1];
        // Returning null from the monitor lets each start go on while the copy is kept.
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                sent[0] = new Intent(intent);
                return null;
            }
        });
        click(R.id.buttonSend);
        Intent mail = sent[0];
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // Spaces and the ampersand in the message are percent-encoded in the body, while the
        // subject keeps its line break as it is.
        assertEquals("mailto:?subject=FeedBack From Example Radio 90.8 FM\n&body=Great%20show%20%26%20more"
                + "&to=feedback@station.example", mail.getDataString());
        click(R.id.buttonhome1);
        assertMainScreen();
        // From the main screen the Feedback and Feedbackvm menu items open the text form and the
        // chronometer form directly.
        shadowOf(activity).clickMenuItem(R.id.Feedback);
        assertNotNull(activity.findViewById(R.id.buttonSend));
        shadowOf(activity).clickMenuItem(R.id.Feedbackvm);
        assertNotNull(activity.findViewById(R.id.chronometer));
    }

    @Test
    public void podcastChooserHidesTheActionBarUntilHomeOrBack() {
        launch();
        click(R.id.jPodcastBtn);
        // The chooser hides the action bar, and both buttonhome3 and back bring it back.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertNotNull(activity.findViewById(R.id.jAudioPodcast));
        click(R.id.buttonhome3);
        assertMainScreen();
        click(R.id.jPodcastBtn);
        back();
        assertMainScreen();
        assertEquals(View.VISIBLE, visibility(R.id.playbackLayout));
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() {
        launch();
        // onPostExecute is called directly with a store version: null, "1.0" and "1.0.0" raise no
        // dialog and "1.1" does, so 1.0 and 1.0.0 compare as equal and 1.1 as newer.
        activity.new GetVersionCode().onPostExecute(null);
        activity.new GetVersionCode().onPostExecute("1.0");
        activity.new GetVersionCode().onPostExecute("1.0.0");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.new GetVersionCode().onPostExecute("1.1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version available", shadowOf(dialog).getTitle().toString());
        // The positive button opens the store link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE, started().getDataString());
    }

    @Test
    public void recreationKeepsTheServiceAndDestroyReleasesIt() {
        launch();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The saved bundle records under ServiceState that the service was bound.
        assertTrue(saved.getBoolean("ServiceState"));
        MainActivity first = activity;
        // recreate destroys the first activity and builds a new one from the saved bundle.
        activity = controller.recreate().get();
        idle();
        assertTrue(activity.serviceBound);
        // The old instance must have left EventBus, so only the new one receives status posts.
        assertFalse(EventBus.getDefault().isRegistered(first));
        // Tearing down the first activity made the service stop itself, and its single connection
        // was unbound, while the new activity binds again.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // A second onStart leaves the one registration in force.
        controller.pause().stop().restart().start().resume();
        // This status string maps to the "Paused..." text in jsloading on the current activity.
        EventBus.getDefault().post("PlaybackStatus_PAUSED");
        assertEquals("Paused...", ((TextView) activity.findViewById(R.id.jsloading)).getText().toString());
    }
}
