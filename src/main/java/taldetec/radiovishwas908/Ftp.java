/*
 * Runs the archive listing on a background thread and hands the result to the main thread.
 * doInBackground opens a session with open, enters the archive folder, lists it and logs out, and
 * every path ends in close. onPostExecute turns a null result into a toast and an empty list
 * before it calls completeUpload. open and close are static so another task can share the same
 * connect, login and disconnect steps.
 */
package taldetec.radiovishwas908;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Lists the podcast archive folder on the station's FTP server in the background and hands the
 * file names to MainActivity.completeUpload, which the podcast poll waits for. A failure hands on
 * an empty list, so the poll ends with the "No files are in podcast" dialog.
 */
public class Ftp extends AsyncTask<Void, Void, ArrayList<String>> {

    // The folder that the podcast play URL reads from.
    static final String ARCHIVE_FOLDER = "Podcast/ExamplePodcast/archives";

    /** Connects and logs in to the station's FTP server in passive mode. FtpTask uses it too. */
    static FTPClient open() throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.connect(MainActivity.FTP_HOST, MainActivity.FTP_PORT);
        // A refused login disconnects before throwing, because the caller never receives this
        // client and so could not close it.
        if (!ftp.login(MainActivity.FTP_USER, MainActivity.FTP_PASSWORD)) {
            ftp.disconnect();
            throw new IOException("FTP login refused");
        }
        ftp.enterLocalPassiveMode();
        return ftp;
    }

    static void close(FTPClient ftp) {
        if (ftp != null && ftp.isConnected()) {
            try {
                ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Returns the names in the archive folder, or null when they can't be had. */
    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        FTPClient ftp = null;
        try {
            ftp = open();
            // A missing folder yields null without listing, which onPostExecute treats the same as
            // a failed connection.
            String[] names = ftp.changeWorkingDirectory(ARCHIVE_FOLDER) ? ftp.listNames() : null;
            ftp.logout();
            return names == null ? null : new ArrayList<>(Arrays.asList(names));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after every return, and does nothing when open threw before ftp was assigned.
            close(ftp);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> names) {
        if (names == null) {
            MainActivity.toast("Please Check Your Connection!");
            names = new ArrayList<>();
        }
        MainActivity.completeUpload(names);
    }
}
