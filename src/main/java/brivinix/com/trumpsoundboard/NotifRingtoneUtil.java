package brivinix.com.trumpsoundboard;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes a raw clip the default ringtone or notification sound: adds it to MediaStore flagged for
 * that type, copies the clip's bytes into the new entry and makes the entry the default.
 */
public class NotifRingtoneUtil {

    private Activity activity;

    public NotifRingtoneUtil(Activity activity) {
        this.activity = activity;
    }

    public void setRingtone(int rawId) {
        setSound(rawId, RingtoneManager.TYPE_RINGTONE);
    }

    public void setNotification(int rawId) {
        setSound(rawId, RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Changes nothing without the grant to write system settings; the settings screen is opened
     * instead, so the user can grant it and try again.
     */
    private void setSound(int rawId, int type) {
        if (!checkSystemWritePermission()) {
            return;
        }
        ContentResolver cr = activity.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, activity.getResources().getResourceEntryName(rawId));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, activity.getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        try {
            // The media store refuses a file path (DATA), so the bytes go in through the entry.
            Uri newUri = cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (InputStream in = activity.getResources().openRawResource(rawId);
                 OutputStream out = cr.openOutputStream(newUri)) {
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }

            RingtoneManager.setActualDefaultRingtoneUri(activity, type, newUri);
        } catch (Throwable t) {
            // As in the fragments, a failure leaves the current default unchanged.
        }
    }

    /**
     * Below API 23 this always returns true. From API 23 it returns the current grant and opens
     * the settings screen when it is missing.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(activity);
            if (!retVal) {
                openAndroidPermissionsMenu();
            }
        }
        return retVal;
    }

    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
