/*
 * Shows a category grid driven by MainActivity.names4 and a 16-clip list, in the same way as
 * CategoryFragment. Taps play a clip, every fifth tap may show an interstitial, and a long press
 * opens the favorites, ringtone, notification and widget menu for the pressed index. Favorites
 * share the "preferencename" list under "key", so entries from both fragments end up in one list.
 * PlayAudio and rawIDOfSound both map positions 0 to 15 to the same raw resources, in the order of
 * mp3s. The class also holds a private setRingtone that copies a bundled clip to external storage,
 * registers it in MediaStore and makes it the default ringtone, plus a check for the
 * system-settings write permission.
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

public class CategoryFragment4 extends Fragment {


    String tag = "tag";
    /**
     * Menu labels. onClick picks its branch by comparing the label text, so these strings must
     * match the ones tested there.
     */
    String[] value = {"Add to favorites", "Ringtone", "Notification", "Set widget"};
    private String fileName = "beatchina.mp3";
    private String filePath;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Counts taps for the ad check and wraps back to 0 at 5.
     */
    int counter = 0;
    private String[] nameArray;
    private List<String> names;
    /**
     * Index of the last long-pressed item. The menu callback and setRingtone both read it after
     * the long press has returned.
     */
    private int position;
    public static final int REQUEST_CODE = 1234;
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 123;
    MediaPlayer mediaPlayer;
    NotifRingtoneUtil notifRingtoneUtil;
    /**
     * Index n names the clip that PlayAudio and rawIDOfSound use for n; for example, 8 is
     * beatchina. setRingtone also uses this name for the copied file and its MediaStore title.
     */
    String[] mp3s =  {"mn_small_loan_of_a_million_dollars","r_it_can_happen","mn_really_rich","mn_made_lot_of_money","mn_owe_japan","mn_to_sb_from_china","mn_we_owe_china","debtking","beatchina","beatinguseconomically","i_car_factory","mn_net_worth","mn_employ_people","mn_billions_and_billions","mn_probably_trillions","manymillions"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
                View view = inflater.inflate(R.layout.fragment1, container, false);

                GridView gridview = view.findViewById(R.id.gridview);
                // An android.resource URI that points at the bundled beatchina clip. setRingtone
                // reads the bytes it copies from here.
                filePath = "android.resource://" + getActivity().getPackageName()
                        + "/raw/beatchina";
                mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
                mEditor = mSharedPreferences.edit();


                names = new ArrayList<String>();
                nameArray = new String[100];
                notifRingtoneUtil = new NotifRingtoneUtil(getActivity());

        // On first run nothing is stored, so loadArray returns a zero-length array and names
        // starts empty. The list is the same one CategoryFragment reads and writes.
        nameArray = loadArray("key",getActivity());
        for (String nameArray1 : nameArray) {
            names.add(nameArray1);
        }
        List<ItemObject> allItems = getAllItemObject();
        CustomAdapter customAdapter = new CustomAdapter(getActivity(), allItems);

        gridview.setAdapter(customAdapter);
        gridview.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                counter++;
                if (counter == 5) {//for every five click, 50% chance to play ad (adjust freq by changing Math.random())
                    int i;
                    if (Math.random() <= 0.5)
                    i = 1;
                    else
                    i = 2;

                    if (i == 1) {
                        // The ad is shown only if it has already loaded, so playback is never
                        // delayed waiting for one.
                        if (MainActivity.interstitial.isLoaded()) {
                            MainActivity.interstitial.show();
                        }
                    }
                    // The counter is reset whether or not the ad appeared, so the 50% draw happens
                    // exactly on taps 5, 10, 15 and so on.
                    counter = 0;
                }
                PlayAudio(position);
            }
        });


        gridview.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pressed index is stored in a field because the dialog's onClick runs later,
                // after this handler has returned.
                position = i;
                Log.d("position", "" + position);
                registerForContextMenu(view);

                AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
                alertdialogbuilder.setTitle("Use sound clip as");

                alertdialogbuilder.setItems(value, new DialogInterface.OnClickListener() {

                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                public void onClick(DialogInterface dialog, int which) {
                                        // which is the index of the tapped label within value.
                                        String selectedText = Arrays.asList(value).get(which);
                                        if(selectedText.equals("Add to favorites"))
                                        {
                                                // if names is empty (null), add first name
                                                // else just add to existing list
                                                if(names!=null) {
                                                   // Duplicates are skipped, but the list is still
                                                   // saved and the activity relaunched.
                                                   if(!(names.contains(MainActivity.names4[position]))) {
                                                        names.add(MainActivity.names4[position]);
                                                   }
                                                }
                                                else
                                                        names.add(MainActivity.names4[position]);
                                                // The whole list is rewritten. For example, three
                                                // favorites become key_size=3 and key_0 to key_2.
                                                nameArray = names.toArray(new String[names.size()]);

                                                saveArray(nameArray,"key",getActivity());
                                                // After saving, the activity is finished and started
                                                // again with its launching intent.
                                                getActivity().finish();
                                                Intent intent = getActivity().getIntent();
                                                startActivity(intent);
                                        }
                                        else if (selectedText.equals("Ringtone")) {
                                                // The raw id for position goes to NotifRingtoneUtil.
                                                // Positions outside 0 to 15 give -1.
                                                notifRingtoneUtil.setRingtone(rawIDOfSound(position));
                                        }
                                        else if (selectedText.equals("Notification")) {
                                                notifRingtoneUtil.setNotification(rawIDOfSound(position));
                                        }
                                        else if (selectedText.equals("Set widget")) {
                                                SharedPreferences settings = getActivity().getSharedPreferences("Widget", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = settings.edit();
                                                // commit writes synchronously, so the clip name is
                                                // stored before the confirmation dialog appears.
                                                editor.putString("widget", mp3s[position]);
                                                editor.commit();
                                                new AlertDialog.Builder(getActivity()).setTitle("Audio Set!").setMessage("Audio has been set for Trump Soundboard Widget! Add \"Trump Soundboard\" widget to your desktop from widget settings.")
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                        })
                                                        .setIcon(R.drawable.play)
                                                        .show();
                                        }
                                }
                        });
                AlertDialog dialog = alertdialogbuilder.create();
                dialog.show();
                // Returning true consumes the long press, so no click or playback follows it.
                return true;
            }

        });

        return view;
        }
/**
 * Writes the size under arrayName_size and each element under arrayName_i, then returns the result
 * of commit. Stale entries past a smaller size remain but are never loaded.
 */
public  boolean saveArray(String[] array, String arrayName, Context mContext) {
    SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(arrayName + "_size", array.length);
    for (int i = 0; i < array.length; i++)
       editor.putString(arrayName + "_" + i, array[i]);
   return editor.commit();
}
/**
 * Returns an array whose length is the stored size, or 0 if nothing was saved. An absent slot
 * reads as null.
 */
public  String[] loadArray(String arrayName, Context mContext) {
    SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
    int size = prefs.getInt(arrayName + "_size", 0);
    String array[] = new String[size];
    for (int i = 0; i < size; i++)
    array[i] = prefs.getString(arrayName + "_" + i, null);
    return array;
}
    /**
     * Creates one ItemObject per entry of MainActivity.names4, in order, so grid position n shows
     * names4[n] and matches mp3s[n].
     */
    private List<ItemObject> getAllItemObject(){
        List<ItemObject> items = new ArrayList<>();
        for(String s : MainActivity.names4) {
            items.add(new ItemObject(s));
        }
        return items;
    }

    // Copies the bundled clip to external storage and registers it as the default ringtone
    private void setRingtone ()  {
        // The device is switched to normal ringer mode, out of silent or vibrate, before the
        // ringtone is replaced.
        AudioManager  audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The copy goes to the root of external storage and is named after the pressed clip; for
        // example, position 3 gives mn_made_lot_of_money.mp3.
        File ringtoneFile = new File(Environment.getExternalStorageDirectory() + "/", mp3s[position] + ".mp3");



        // Missing parent directories are created so that the file can be opened for writing below.
        if (!ringtoneFile.getParentFile().exists()) {
            ringtoneFile.getParentFile().mkdirs();


        }


        // An empty file is created only when one is missing; an existing file is overwritten by
        // the FileOutputStream below. A failure here is printed, and the copy is still attempted.
        if (!ringtoneFile.exists()) {
            try {

                ringtoneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The copied content always comes from filePath; position only decides the file name and
        // title.
        Uri soundUri = Uri.parse(filePath);


        ContentResolver contentResolver = getActivity().getContentResolver();

        AssetFileDescriptor soundFile = null;
        try {
            // If the resource cannot be opened, the method returns before writing the file,
            // MediaStore or the ringtone setting.
            soundFile = contentResolver.openAssetFileDescriptor(soundUri, "r");
        } catch (FileNotFoundException e) {
            return;
        }

        // Try-with-resources closes both streams even when a read or write throws.
        try (FileInputStream fs = soundFile.createInputStream();
             FileOutputStream out = new FileOutputStream(ringtoneFile)) {
            byte[] buffer = new byte[1024];

            // Each read fills up to 1024 bytes, and only the count read is written. For example, a
            // 2500-byte clip is copied as 1024, 1024 and 452 bytes before read returns -1.
            int read = fs.read(buffer);

            while (read != -1) {
                out.write(buffer, 0, read);
                read = fs.read(buffer);
            }

        } catch (IOException e) {
            // A copy error is printed, and registration then proceeds with whatever bytes reached
            // the file.
            e.printStackTrace();
        }


        // The values are built after the copy, so the size recorded below is the length actually
        // written.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());

        values.put(MediaStore.MediaColumns.TITLE, mp3s[position]);

        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());

        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        // The flags mark the entry as a ringtone only, not as a notification, alarm or music.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        try {
//Insert it into the database
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
            // insert returns the URI of the new row, and that URI becomes the default ringtone
            // below.
            Uri newUri = contentResolver.insert(uri, values);

            // Changing the default ringtone needs permission to write system settings. Any
            // Throwable from the insert or from this call is caught and dropped, and the copied
            // file stays on storage.
            RingtoneManager.setActualDefaultRingtoneUri(
                    this.getActivity().getBaseContext(),

                    RingtoneManager.TYPE_RINGTONE, newUri);
        }
        catch(Throwable t) {}
    }

    /**
     * Below API level M this returns true without a check. From M on it returns
     * Settings.System.canWrite, and when that is false it also opens the settings screen; the
     * false it returns reflects the state before the user acts there.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(getActivity());
            if (!retVal) {
                openAndroidPermissionsMenu();
            }
        }
        return retVal;
    }
    private void openAndroidPermissionsMenu() {
        // The package: data URI makes the settings screen open on this app's entry rather than a
        // general list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }
    // The last clip's player is released with the fragment.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mediaPlayer is null if no clip was ever tapped.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    public void PlayAudio(int position) {
        // The previous player is released first, so a new tap cuts off the clip that is still
        // playing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Each case creates and starts a player for its clip. A position outside 0 to 15 matches
        // no case, so no new player is created.
        switch(position){
            case 0:
                // MediaPlayer.create returns a player that is already prepared, so start can be
                // called immediately.
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_small_loan_of_a_million_dollars);
                mediaPlayer.start();
                break;
            case 1:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.r_it_can_happen);
                mediaPlayer.start();
                break;
            case 2:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_really_rich);
                mediaPlayer.start();
                break;
            case 3:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_made_lot_of_money);
                mediaPlayer.start();
                break;
            case 4:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_owe_japan);
                mediaPlayer.start();
                break;
            case 5:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_to_sb_from_china);
                mediaPlayer.start();
                break;
            case 6:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_we_owe_china);
                mediaPlayer.start();
                break;
            case 7:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.debtking);
                mediaPlayer.start();
                break;
            case 8:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.beatchina);
                mediaPlayer.start();
                break;
            case 9:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.beatinguseconomically);
                mediaPlayer.start();
                break;
            case 10:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.i_car_factory);
                mediaPlayer.start();
                break;
            case 11:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_net_worth);
                mediaPlayer.start();
                break;
            case 12:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_employ_people);
                mediaPlayer.start();
                break;
            case 13:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_billions_and_billions);
                mediaPlayer.start();
                break;
            case 14:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.mn_probably_trillions);
                mediaPlayer.start();
                break;
            case 15:
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.manymillions);
                mediaPlayer.start();
                break;
        }
    }
    // Maps a grid position to its raw sound resource, -1 if there is none
    private int rawIDOfSound(int position) {

        // The default of -1 is returned for any position without a case. The cases follow the same
        // order as mp3s and PlayAudio.
        int id = -1;
        switch (position) {
            case 0:
                id = R.raw.mn_small_loan_of_a_million_dollars;
                break;
            case 1:
                id = R.raw.r_it_can_happen;
                break;
            case 2:
                id = R.raw.mn_really_rich;
                break;
            case 3:
                id = R.raw.mn_made_lot_of_money;
                break;
            case 4:
                id = R.raw.mn_owe_japan;
                break;
            case 5:
                id = R.raw.mn_to_sb_from_china;
                break;
            case 6:
                id = R.raw.mn_we_owe_china;
                break;
            case 7:
                id = R.raw.debtking;
                break;
            case 8:
                id = R.raw.beatchina;
                break;
            case 9:
                id = R.raw.beatinguseconomically;
                break;
            case 10:
                id = R.raw.i_car_factory;
                break;
            case 11:
                id = R.raw.mn_net_worth;
                break;
            case 12:
                id = R.raw.mn_employ_people;
                break;
            case 13:
                id = R.raw.mn_billions_and_billions;
                break;
            case 14:
                id = R.raw.mn_probably_trillions;
                break;
            case 15:
                id = R.raw.manymillions;
                break;
        }
        return id;
    }
        }
