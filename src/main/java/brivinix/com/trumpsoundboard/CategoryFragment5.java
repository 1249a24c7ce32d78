/*
 * Shows a grid of sound clips built from MainActivity.names5: a tap plays the clip, and a long
 * press opens a dialog that adds it to favorites, makes it the ringtone or notification sound, or
 * picks it for the home-screen widget. One grid index links names5, mp3s, the case labels in
 * PlayAudio and the case labels in rawIDOfSound, so all four must list the clips in the same
 * order. The long-press handler writes the index into the position field, and the dialog handler
 * and setRingtone read it later. Favorites are stored as a flat string array in SharedPreferences
 * by saveArray and read back by loadArray each time the view is built. The single mediaPlayer is
 * shared by PlayAudio, which replaces it on each tap, and onDestroy, which releases it.
 */
package brivinix.com.trumpsoundboard;

import android.app.Activity;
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
import java.util.Random;

public class CategoryFragment5 extends Fragment {

    /**
     * Holds the player for the clip most recently started by PlayAudio, or null before the first
     * tap.
     */
    MediaPlayer mediaPlayer;
    public static final int REQUEST_CODE = 1234;
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 123;
    /**
     * Created in onCreateView and used for the Ringtone and Notification dialog options, which
     * pass it a raw resource id.
     */
    NotifRingtoneUtil notifRingtoneUtil;

    private String filePath;
    private String fileName;
    /**
     * Index of the last long-pressed grid item, set before the dialog is shown so that its click
     * handler and setRingtone know which clip to act on.
     */
    private int position;

    /**
     * Working list of favorite display names, filled from storage in onCreateView and extended by
     * the Add to favorites option before it is saved again.
     */
    private List<String> names;
    private String[] nameArray;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    /**
     * Labels shown in the long-press dialog. The click handler compares the chosen label against
     * these exact strings, so renaming an entry here without changing those equals checks leaves
     * that option doing nothing.
     */
    String[] value = {"Add to favorites", "Ringtone", "Notification", "Set widget"};

    /**
     * Counts taps toward the interstitial check and returns to 0 after every fifth tap.
     */
    int counter=0;

    String tag = "tag";

    /**
     * File-name stems of the raw clips in grid order, used for the widget key and for the ringtone
     * file name and title.
     */
    String[] mp3s = {

            "p_greatest_president",
            "p_running_for_president",
            "p_a_truly_great_leader",
            "p_we_have_loosers",
            "p_american_dream",
            "p_crooked_hillary_clinton",
            "p_such_a_nasty_woman",
            "getoutandvote",
            "takecountrybackgreatagain",
            "lookatthosenumbers",
            "nobody_will_be_tougher_on_isis_than_donald_trump",
            "swamp",
            "i_country_in_trouble",
            "p_i_will_bring_it_back",
            "p_bigger",
            "p_better",
            "p_and_stronger",
            "p_i_will_be",
            "p_our_country_needs",
            "p_nobody_like_me",
            "p_politicians",
            "p_all_talk",
            "p_no_action",
            "p_the_bushe",
    };

    public CategoryFragment5() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment1, container, false);

        GridView gridview = rootView.findViewById(R.id.gridview);


        // Together with filePath, this names the raw resource that setRingtone copies through the
        // content resolver.
        fileName = "beatchina.mp3";

        filePath = "android.resource://" + getActivity().getPackageName() + "/raw/" + "beatchina";

        // These activity-scoped preferences are separate from the "preferencename" file that
        // saveArray and loadArray use for favorites.
        mSharedPreferences = getActivity().getPreferences(Activity.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        names = new ArrayList<String>();
        nameArray = new String[100];

        notifRingtoneUtil = new NotifRingtoneUtil(getActivity());

        //populate current favorite set
        nameArray = loadArray("key", getActivity());
        // Copies the stored favorites into the growable list so new names can be added. On the
        // first run loadArray returns an empty array and the list starts empty.
        for (String name : nameArray) {
            names.add(name);
        }

        // Builds one grid cell per entry of MainActivity.names5, so grid positions line up with
        // that array's indices.
        List<ItemObject> allItems = getAllItemObject();

        CustomAdapter customAdapter = new CustomAdapter(getActivity(), allItems);

        gridview.setAdapter(customAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                //every 5 clicks the interstitial is shown with a 50% chance
                counter++;
                // Because counter resets on every fifth tap, taps 5, 10, 15 and so on each get one
                // coin flip.
                if (counter == 5) {

                    Random rand = new Random();

                    int a = 1;
                    int b = 2;

                    // With a=1 and b=2 this is rand.nextInt(2)+1, which is 1 or 2, so the
                    // interstitial is tried half the time, and only if one has finished loading.
                    if(rand.nextInt((b-a) + 1) + a == 1){

                        if (MainActivity.interstitial.isLoaded()) {

                            MainActivity.interstitial.show();
                        }
                    }
                    counter = 0;
                }

                // Playback happens on every tap, whether or not an interstitial was shown.
                PlayAudio(position);
            }
        });


        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Kept in a field because the dialog's click handler runs later and reads this
                // field, not the listener argument.
                position = i;

                Log.d("position", "" + position);


                registerForContextMenu(view);

                AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
                alertdialogbuilder.setTitle("Use sound clip as");


                // which is the index into value of the tapped label.
                alertdialogbuilder.setItems(value, new DialogInterface.OnClickListener() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int which) {


                        String selectedText = Arrays.asList(value).get(which);


                        if (selectedText.equals("Add to favorites")) {


                            if (names != null) {

                                //only add if the favorites don't contain it yet
                                if (!names.contains(MainActivity.names5[position])) {


                                    //add current selected item name to favorite set
                                    names.add(MainActivity.names5[position]);
                                }
                            } else {


                                //add current selected item name to favorite set
                                names.add(MainActivity.names5[position]);
                            }

                            //create new string array with updated favorite set
                            nameArray = names.toArray(new String[names.size()]);

                            //to save any changes that are made
                            saveArray(nameArray, "key", getActivity());

                            //reset to update changes
                            getActivity().finish();
                            // Finishing the activity and starting it again with its own intent
                            // rebuilds the fragments, so each one reloads the favorites from
                            // storage.
                            Intent intent = getActivity().getIntent();
                            startActivity(intent);

                        } else if (selectedText.equals("Ringtone")) {

                            // rawIDOfSound turns the grid index into the R.raw id of the same
                            // clip.
                            notifRingtoneUtil.setRingtone(rawIDOfSound(position));

                        } else if (selectedText.equals("Notification")) {

                            // Same mapping as the Ringtone option, but handed to the notification
                            // setter.
                            notifRingtoneUtil.setNotification(rawIDOfSound(position));

                        } else if (selectedText.equals("Set widget")) {



                            SharedPreferences settings = getActivity().getSharedPreferences("Widget", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // The widget stores the clip's file name, not its display name, under
                            // key "widget" in the "Widget" file. commit makes sure the value is
                            // saved before the confirmation appears.
                            editor.putString("widget", mp3s[position]);
                            editor.commit();


                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Audio Set!")
                                    .setMessage("Audio has been set for Trump Soundboard Widget! Add \"Trump Soundboard\" widget to your desktop from widget settings.")

                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    })
                                    .setIcon(R.drawable.play).show();

                        }


                    }
                });
                AlertDialog dialog = alertdialogbuilder.create();
                dialog.show();

                // Returning true consumes the long press, so no tap follows on release.
                return true;
            }


        });

        return rootView;
    }



    /**
     * Wraps each display name in an ItemObject in array order. The adapter therefore shows exactly
     * names5, and a grid index is a names5 index.
     */
    private List<ItemObject> getAllItemObject(){

        List<ItemObject> items = new ArrayList<ItemObject>();


        for (String name : MainActivity.names5) {
            items.add(new ItemObject(name));
        }



        return items;
    }

    /**
     * Stores an array as arrayName_size plus one string per index. For example, three names under
     * "key" give key_size=3 and key_0, key_1 and key_2. When the list is later saved shorter, the
     * old higher keys stay but are ignored, because loadArray stops at the size.
     */
    public boolean saveArray(String[] array, String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for(int i=0;i<array.length;i++)
            editor.putString(arrayName + "_" + i, array[i]);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * Reverses saveArray. It reads the size first, then each indexed string, and an index with no
     * stored value comes back as null.
     */
    public String[] loadArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Activity.MODE_PRIVATE);
        // A missing size key defaults to 0, giving an empty array, not null.
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for(int i=0;i<size;i++)
            array[i] = prefs.getString(arrayName + "_" + i, null);
        return array;
    }

    /**
     * Copies the resource at filePath into a file named after the selected clip on external storage,
     * registers that file with MediaStore as a ringtone, and makes it the default ringtone.
     */
    private void setRingtone() {

        // Sets the ringer mode to normal so the new ringtone is audible.
        AudioManager myAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        // The copy goes to the root of external storage and is named after the clip stem. For
        // example, position 11 gives swamp.mp3.
        File ringtoneFile = new File(Environment.getExternalStorageDirectory(), mp3s[position] + ".mp3");

        if (!ringtoneFile.getParentFile().exists())
            ringtoneFile.getParentFile().mkdirs();

        // A failure here is only logged. The FileOutputStream below still tries to create or
        // truncate the file.
        if (!ringtoneFile.exists()) {
            try {
                ringtoneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If the resource URI cannot be opened, the method returns before anything is written or
        // registered.
        Uri uri = Uri.parse(filePath);
        ContentResolver contentResolver = getActivity().getContentResolver();
        AssetFileDescriptor soundFile = null;
        try {
            soundFile = contentResolver.openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            return;
        }
        // Try-with-resources closes both streams even when the copy throws. An IOException is
        // logged, and registration below still runs on whatever was copied.
        try (FileInputStream fis = soundFile.createInputStream();
             FileOutputStream fos = new FileOutputStream(ringtoneFile)) {
            byte[] readData = new byte[1024];
            int i = fis.read(readData);



            // read returns -1 at end of stream, and only i bytes are written because the last
            // chunk can be short. A 2500-byte clip is copied as 1024, 1024 and 452 bytes.
            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }
        } catch (IOException io) {
            io.printStackTrace();
        }


        // Insert it into the database
        ContentValues values = new ContentValues();
        // SIZE is read after the copy, so it reflects the bytes actually written. Only IS_RINGTONE
        // is true, so the entry appears among ringtones only.
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, mp3s[position]);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);


        try {
            // getContentUriForPath picks the internal or external audio table from the file path.
            // The inserted row's URI then becomes the default ringtone.
            Uri newUri = contentResolver.insert(MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath()), values);

            RingtoneManager.setActualDefaultRingtoneUri(
                    getActivity().getBaseContext(),
                    RingtoneManager.TYPE_RINGTONE,
                    newUri
            );
        } catch (Throwable t) {
        }
    }

    /**
     * Below Android M it returns true without checking. On M and above it returns
     * Settings.System.canWrite, and when that is false it also opens the settings screen, so the
     * caller gets false and must ask again after the user returns.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(getActivity());
            if(!retVal){
                openAndroidPermissionsMenu();
            }
        }
        return retVal;
    }

    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens the write-settings screen for this app only.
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

    public void PlayAudio(int position){

        // Releasing the previous player first keeps only one clip playing. A new tap stops the
        // current clip and starts the chosen one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }


        // Each case must match the same index in names5 and mp3s. For an index outside 0 to 23 no
        // new player is created.
        switch (position){

            case 0:



                // MediaPlayer.create returns a prepared player, so start can follow immediately.
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_greatest_president);

                mediaPlayer.start();


                break;


            case 1:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_running_for_president);

                mediaPlayer.start();

                break;

            case 2:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_a_truly_great_leader);

                mediaPlayer.start();

                break;




            case 3:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_we_have_loosers);

                mediaPlayer.start();

                break;



            case 4:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_american_dream);

                mediaPlayer.start();

                break;


            case 5:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_crooked_hillary_clinton);

                mediaPlayer.start();

                break;

            case 6:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_such_a_nasty_woman);

                mediaPlayer.start();

                break;


            case 7:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.getoutandvote);

                mediaPlayer.start();

                break;




            case 8:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.takecountrybackgreatagain);

                mediaPlayer.start();

                break;


            case 9:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.lookatthosenumbers);

                mediaPlayer.start();

                break;



            case 10:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.nobody_will_be_tougher_on_isis_than_donald_trump);

                mediaPlayer.start();

                break;


            case 11:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.swamp);

                mediaPlayer.start();

                break;

            case 12:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.i_country_in_trouble);

                mediaPlayer.start();

                break;


            case 13:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_i_will_bring_it_back);

                mediaPlayer.start();

                break;



            case 14:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_bigger);

                mediaPlayer.start();

                break;



            case 15:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_better);

                mediaPlayer.start();

                break;



            case 16:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_and_stronger);

                mediaPlayer.start();

                break;



            case 17:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_i_will_be);

                mediaPlayer.start();

                break;



            case 18:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_our_country_needs);

                mediaPlayer.start();

                break;




            case 19:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_nobody_like_me);

                mediaPlayer.start();

                break;



            case 20:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_politicians);

                mediaPlayer.start();

                break;


            case 21:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_all_talk);

                mediaPlayer.start();

                break;


            case 22:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_no_action);

                mediaPlayer.start();

                break;


            case 23:

                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.p_the_bushe);

                mediaPlayer.start();

                break;


        }


    }

    /**
     * Despite its parameter name, it takes a grid index and returns the matching R.raw id, in the
     * same case order as PlayAudio.
     */
    private int rawIDOfSound(int resourceID){

        // Stays -1 when the index matches no case, so callers receive -1 for an unknown position.
        int soundRawId = -1;

        switch (resourceID){

            case 0:

                soundRawId = R.raw.p_greatest_president;

                break;


            case 1:

                soundRawId = R.raw.p_running_for_president;

                break;

            case 2:

                soundRawId = R.raw.p_a_truly_great_leader;

                break;




            case 3:

                soundRawId = R.raw.p_we_have_loosers;

                break;



            case 4:

                soundRawId = R.raw.p_american_dream;

                break;


            case 5:

                soundRawId = R.raw.p_crooked_hillary_clinton;

                break;

            case 6:

                soundRawId = R.raw.p_such_a_nasty_woman;

                break;


            case 7:

                soundRawId = R.raw.getoutandvote;

                break;




            case 8:

                soundRawId = R.raw.takecountrybackgreatagain;

                break;


            case 9:

                soundRawId = R.raw.lookatthosenumbers;

                break;



            case 10:

                soundRawId = R.raw.nobody_will_be_tougher_on_isis_than_donald_trump;

                break;


            case 11:

                soundRawId = R.raw.swamp;

                break;

            case 12:

                soundRawId = R.raw.i_country_in_trouble;

                break;


            case 13:

                soundRawId = R.raw.p_i_will_bring_it_back;

                break;



            case 14:

                soundRawId = R.raw.p_bigger;

                break;



            case 15:

                soundRawId = R.raw.p_better;

                break;



            case 16:

                soundRawId = R.raw.p_and_stronger;

                break;



            case 17:

                soundRawId = R.raw.p_i_will_be;

                break;



            case 18:

                soundRawId = R.raw.p_our_country_needs;

                break;




            case 19:

                soundRawId = R.raw.p_nobody_like_me;

                break;



            case 20:

                soundRawId = R.raw.p_politicians;

                break;


            case 21:

                soundRawId = R.raw.p_all_talk;

                break;


            case 22:

                soundRawId = R.raw.p_no_action;

                break;


            case 23:

                soundRawId = R.raw.p_the_bushe;

                break;


        }

        return soundRawId;
    }


}
