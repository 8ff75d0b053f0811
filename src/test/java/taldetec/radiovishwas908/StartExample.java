/*
 * Launches the main activity through Host, then prints the status label's text and the name of the
 * drawable that the play button shows.
 */
package taldetec.radiovishwas908;

import android.widget.TextView;

import org.junit.Test;

/** Starts the app as its launcher icon does and prints what the main screen then shows. */
public class StartExample extends Host {
    @Test
    public void start() {
        launch();
        TextView status = activity.findViewById(R.id.jsloading);
        int image = image(activity.findViewById(R.id.playBtn));
        System.out.println("Status label: " + status.getText());
        // image gives a drawable resource id, so the entry name turns it into readable text for
        // the printout.
        System.out.println("Play/stop image: " + activity.getResources().getResourceEntryName(image));
    }
}
