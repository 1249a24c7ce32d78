/*
 * Shows a grid of clips labelled from MainActivity.names7, plays a clip on tap, and on long press
 * offers a menu to add it to favorites, set it as ringtone or notification through
 * NotifRingtoneUtil, or store it for the widget. Favorites persist in the "preferencename" shared
 * preferences as a counted list, written by saveArray and read back by loadArray in onCreateView.
 * Grid position is the shared key: PlayAudio, rawIDOfSound and mp3s map positions 0 to 14 to the
 * same raw resources in the same order, and names7 must line up with them. A single MediaPlayer
 * field is released before each new clip and again in onDestroy.
 */
package brivinix.com.trumpsoundboard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryFragment7 extends Fragment {

    private SharedPreferences mSharedPreferences;

    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 123;


    private SharedPreferences.Editor mEditor;

    private List<String> names;
    private String[] nameArray;
    MediaPlayer mediaPlayer;

    public static final int REQUEST_CODE = 1234;

    String tag = "tag";

    /**
     * Menu labels for the long-press dialog; onClick compares the chosen label against these exact
     * strings, so editing an entry here without editing those comparisons leaves that action with
     * no branch.
     */
    String[] value = {"Add to favorites", "Ringtone", "Notification", "Set widget"};
    /**
     * Index of the most recently long-pressed cell, stored so the dialog's click handler, which
     * runs later and has its own shadowing parameter i, can still find the chosen clip.
     */
    private int position;

    NotifRingtoneUtil notifRingtoneUtil;
    /**
     * Taps since the last ad check; it is reset to 0 on every fifth tap whether or not an ad is
     * shown.
     */
    int counter = 0;

    /**
     * Raw resource base names in grid order; mp3s[i] must name the same clip that PlayAudio and
     * rawIDOfSound use for case i, because the widget option stores mp3s[position].
     */
    String[] mp3s = {"o_i_dont_believe_that_hillary_stamina", "o_what_a_beautiful_baby", "countrygoingtohell", "legally", "ilovepolice", "onehundredpercent", "p_how_stupid", "ever", "listentothis", "r_you_re_fired", "m_no_clue", "p_make_america_great_again", "huge", "bingbong", "bigly"};
    private String filePath;
    private String fileName = "beatchina.mp3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, container, false);
        GridView gridview = view.findViewById(R.id.gridview);
        // Built as an android.resource URI pointing at the beatchina raw resource, whatever clip
        // is selected.
        filePath = "android.resource://" + getActivity().getPackageName() + "/raw/" + "beatchina";

        mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        names = new ArrayList<>();
        nameArray = new String[100];
        notifRingtoneUtil = new NotifRingtoneUtil(getActivity());

        // loadArray returns a zero-length array when nothing has been saved yet, so names starts
        // empty rather than null.
        nameArray= loadArray("key", getActivity());
        for (String s : nameArray) {
            names.add(s);
        }
        // One ItemObject per names7 entry in the same order, so grid position i shows names7[i].
        List<ItemObject> allItems = getAllItemObject();
        CustomAdapter customAdapter = new CustomAdapter(getActivity(), allItems);
        gridview.setAdapter(customAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                counter++;
                if(counter==5) {
                    // Show the interstitial on roughly half of every fifth click
                    int flag  = Math.random() <= 0.5 ? 1 : 2;
                    // Even when the coin flip passes, the ad appears only if it has finished
                    // loading; either way the count below restarts.
                    if(flag  == 1 && MainActivity.interstitial.isLoaded()) {
                        MainActivity.interstitial.show();
                    }
                    counter = 0;
                }
                // Uses the click's own position argument, not the field set by long press.
                PlayAudio(position);
            }
        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                position = i;
                Log.d("position", position + "");
                registerForContextMenu(view);
                AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
                alertdialogbuilder.setTitle("Use sound clip as");
                alertdialogbuilder.setItems(value, new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Same as value[i]; i is the index of the tapped menu row.
                        String selectedText = Arrays.asList(value).get(i);

                        if (selectedText.equals("Add to favorites")) {

                            // names is always assigned in onCreateView, so in practice only the
                            // contains check runs, and it keeps a clip from being listed twice.
                            if(names!=null) {
                            if(!names.contains(MainActivity.names7[position] )) {
                                names.add(MainActivity.names7[position]);
                            }
                        }
                        else
                        {
                            names.add(MainActivity.names7[position]);
                        }
                            // The whole list is rewritten each time: with favorites ["a", "b"],
                            // saveArray stores key_size = 2, key_0 = "a" and key_1 = "b".
                            nameArray = names.toArray(new String[names.size()]);
                            saveArray(nameArray, "key", getActivity());
                            // Finishing the activity and starting its own intent relaunches it, so
                            // this fragment is rebuilt and re-reads the saved favorites in
                            // onCreateView.
                            getActivity().finish();
                            Intent intent = getActivity().getIntent();
                            startActivity(intent);


                        } else {
                            if (selectedText.equals("Ringtone")) {

                                // rawIDOfSound returns -1 for any position without a case; only
                                // positions 0 to 14 map to a resource.
                                notifRingtoneUtil.setRingtone(rawIDOfSound(position));

                            } else if (selectedText.equals("Notification")) {

                                notifRingtoneUtil.setNotification(rawIDOfSound(position));
                            } else if(selectedText.equals("Set widget"))
                            {
                                // The widget reads the clip from the "Widget" preferences under
                                // key "widget"; commit writes synchronously before the
                                // confirmation dialog appears.
                                SharedPreferences pref = getActivity().getSharedPreferences("Widget", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("widget", mp3s[position]);
                                editor.commit();

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                                dialogBuilder.setTitle("Audio Set!")
                                        .setMessage("Audio has been set for Trump Soundboard Widget! Add \"Trump Soundboard\" widget to your desktop from widget settings.")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setIcon(R.drawable.play)
                                        .show();

                            }
                        }

                    }
                });
                AlertDialog dialog = alertdialogbuilder.create();
                dialog.show();
                // Returning true consumes the long press, so no tap follows on release.
                return true;
            }
        });

        return view;
    }


    /**
     * Wraps each name in names7 as an ItemObject; the list order decides grid positions and thus
     * which clip each cell plays.
     */
    private List<ItemObject> getAllItemObject() {

        List<ItemObject> items = new ArrayList<>();
        for (String name : MainActivity.names7) {
            items.add(new ItemObject(name));
        }

        return items;
    }

    /**
     * Writes the count under arrayName_size, then each element under arrayName_0 through
     * arrayName_(n-1), and returns commit's success flag. Keys from an earlier, longer list are
     * not removed, but loadArray reads only up to the stored size, so they are ignored.
     */
    public boolean saveArray(String[] array, String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++)
            editor.putString(arrayName + "_" + i, array[i]);
        return editor.commit();
    }

    /**
     * Reads the stored size, defaulting to 0, so a missing list yields an empty array; an element
     * key that is absent comes back as null in its slot.
     */
    public String[] loadArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(arrayName + "_" + i, null);
        return array;
    }

    /**
     * Copies the sound at filePath to external storage as mp3s[position].mp3, registers it in
     * MediaStore and makes it the default ringtone.
     */
    private void setRingtone() {

        AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        File newfile = new File(Environment.getExternalStorageDirectory() + "/", mp3s[position] + ".mp3");
        if (!newfile.getParentFile().exists()) {
            newfile.getParentFile().mkdirs();
        }

        if (!newfile.exists()) {
            try {
                newfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri ringtoneUri = Uri.parse(filePath);
        ContentResolver cr = getActivity().getContentResolver();

        AssetFileDescriptor sourceAsset = null;
        try {
            sourceAsset = cr.openAssetFileDescriptor(ringtoneUri, "r");
        } catch (FileNotFoundException e) {
            return;
        }


        byte[] buffer = new byte[1024];
        try (FileInputStream in = sourceAsset.createInputStream();
             FileOutputStream out = new FileOutputStream(newfile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, mp3s[position]);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, newfile.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

// Insert it into the database
        try {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(newfile.getAbsolutePath());
            final Uri newUri = cr.insert(uri, values);

            RingtoneManager.setActualDefaultRingtoneUri(getActivity().getBaseContext(),
                    RingtoneManager.TYPE_RINGTONE,
                    newUri);
        } catch (Throwable t) {

        }
    }

    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(getActivity());
            if (retVal == false)
                openAndroidPermissionsMenu();

        }
        return retVal;
    }

    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }


    // The last clip's player is released with the fragment.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Releases the previous player first so clips never overlap, then creates a fresh player for
     * the resource at pos and starts it at once.
     */
    public void PlayAudio(int pos) {

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        // For example, tapping position 9 plays R.raw.r_you_re_fired, the clip named by mp3s[9];
        // the case order must stay aligned with mp3s and rawIDOfSound.
        switch (pos) {
            case 0:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.o_i_dont_believe_that_hillary_stamina);
                mediaPlayer.start();
                break;
            case 1:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.o_what_a_beautiful_baby);
                mediaPlayer.start();
                break;
            case 2:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.countrygoingtohell);
                mediaPlayer.start();
                break;
            case 3:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.legally);
                mediaPlayer.start();
                break;
            case 4:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.ilovepolice);
                mediaPlayer.start();
                break;
            case 5:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.onehundredpercent);
                mediaPlayer.start();
                break;
            case 6:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_how_stupid);
                mediaPlayer.start();
                break;
            case 7:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.ever);
                mediaPlayer.start();
                break;
            case 8:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.listentothis);
                mediaPlayer.start();
                break;
            case 9:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.r_you_re_fired);
                mediaPlayer.start();
                break;
            case 10:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.m_no_clue);
                mediaPlayer.start();
                break;
            case 11:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_make_america_great_again);
                mediaPlayer.start();
                break;
            case 12:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.huge);
                mediaPlayer.start();
                break;
            case 13:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.bingbong);
                mediaPlayer.start();
                break;
            case 14:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.bigly);
                mediaPlayer.start();
                break;
            // A position above 14 creates no player, so nothing plays.
            default:

                break;

        }

    }


    /**
     * Maps a grid position to its raw resource ID in the same order as PlayAudio, returning -1 for
     * any position outside 0 to 14.
     */
    private int rawIDOfSound(int pos) {
        int soundID = -1;
        switch (pos) {
            case 0:
                soundID = R.raw.o_i_dont_believe_that_hillary_stamina;
                break;
            case 1:
                soundID = R.raw.o_what_a_beautiful_baby;
                break;
            case 2:
                soundID = R.raw.countrygoingtohell;
                break;
            case 3:
                soundID = R.raw.legally;
                break;
            case 4:
                soundID = R.raw.ilovepolice;
                break;
            case 5:
                soundID = R.raw.onehundredpercent;
                break;
            case 6:
                soundID = R.raw.p_how_stupid;
                break;
            case 7:
                soundID = R.raw.ever;
                break;
            case 8:
                soundID = R.raw.listentothis;
                break;
            case 9:
                soundID = R.raw.r_you_re_fired;
                break;
            case 10:
                soundID = R.raw.m_no_clue;
                break;
            case 11:
                soundID = R.raw.p_make_america_great_again;
                break;
            case 12:
                soundID = R.raw.huge;
                break;
            case 13:
                soundID = R.raw.bingbong;
                break;
            case 14:
                soundID = R.raw.bigly;
                break;


        }
        return soundID;
    }
}
