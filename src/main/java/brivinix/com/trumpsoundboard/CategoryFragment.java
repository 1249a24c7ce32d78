/*
 * Shows a grid of sound clips built from MainActivity.names1 and plays the tapped clip through one
 * reused MediaPlayer. A long press stores the pressed index in the position field and opens a
 * menu, and the chosen action is applied to that index later. Favorites go into a list kept in the
 * "preferencename" preferences as a size plus numbered entries. Ringtone and notification pass the
 * raw id from rawIDOfSound to NotifRingtoneUtil, and the widget choice stores the clip name from
 * mp3s. Every action looks up the grid items, mp3s and rawIDOfSound's cases by the same grid
 * position, so all three have to line up index by index.
 */
package brivinix.com.trumpsoundboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryFragment extends Fragment {

    String tag = "tag";
    /**
     * Menu labels. onClick picks its branch by comparing the chosen label's text, so each entry
     * here must equal one of the strings tested there, or choosing it does nothing.
     */
    String[] value = {"Add to favorites", "Ringtone", "Notification", "Set widget"};
    /**
     * Clip names written for the widget. Index n is the same clip that rawIDOfSound returns for n;
     * for example, index 6 is walltenfeethigher in both.
     */
    String[] mp3s =  {"mexico","fordismovingtomexico","n_mexican_gov","m_mexico_pay","m_beat_mexico","i_cant_beat_mexico","walltenfeethigher","wewillbuildthatwall","whopaysforwall","mexicopays","lovemexicans"};
    private String fileName = "Trump.mp3";
    private String filePath;
    private int counter = 0;
    private int counter3 = 0;
    private int i2 = 0;
    private String[] nameArray;
    private List<String> names;
    /**
     * Index of the last long-pressed item. It is kept here because the menu callback runs after
     * the long-press handler has returned.
     */
    private int position;
    //vars for saving
    private SharedPreferences.Editor mEditor;
    public static final int REQUEST_CODE = 1234;


    MediaPlayer mediaPlayer;
    NotifRingtoneUtil notifRingtoneUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment1, container, false);

        GridView gridview = view.findViewById(R.id.gridview);
        notifRingtoneUtil = new NotifRingtoneUtil(getActivity());
        filePath = "android.resource://" + getActivity().getPackageName()
                + "/raw/beatchina";

        // These are activity-scoped preferences. The favorites list itself goes through saveArray
        // and loadArray in the separate "preferencename" file.
        SharedPreferences mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        names = new ArrayList<String>();
        nameArray = new String[100];
        // On first run nothing is stored, so loadArray returns a zero-length array and names
        // starts empty. The other category fragment reads the same "key" list, so favorites added
        // from either fragment build up one shared list.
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

                    if(i == 1)
                    {
                        // The ad is shown only if it has already loaded, so a tap never waits for
                        // one.
                        if (MainActivity.interstitial.isLoaded()) {
                            MainActivity.interstitial.show();
                        }
                    }
                    // The counter is reset in both branches, so the coin flip happens on taps 5,
                    // 10, 15 and so on. A lost flip or an unloaded ad is not carried over to the
                    // next tap.
                    counter = 0;
                }

                PlayAudio(position);
            }
        });
////////////// LONG PRESS MENU

        gridview.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                position = i;
                Log.d("position", "" + position);
                registerForContextMenu(view);

                AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
                alertdialogbuilder.setTitle("Use sound clip as");

                alertdialogbuilder.setItems(value, new DialogInterface.OnClickListener() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped label in value; the label text then
                        // selects the branch.
                        String selectedText = Arrays.asList(value).get(which);
                        //Add to favorites
                        if(selectedText.equals("Add to favorites"))
                        {
                            // if names is empty (null), add first name
                            // else just add to existing list
                            if(names!=null) {
                                // A clip that is already present is skipped, so adding it twice
                                // leaves the list unchanged, although the list is still saved
                                // again.
                                if(!(names.contains(MainActivity.names1[position]))) {
                                    names.add(MainActivity.names1[position]);
                                }
                            }
                            else
                                names.add(MainActivity.names1[position]);
                            // The whole list is rewritten. For example, ["a","b"] is stored as
                            // key_size=2, key_0="a" and key_1="b".
                            nameArray = names.toArray(new String[names.size()]);

                            saveArray(nameArray,"key",getActivity());
                            // After saving, the activity is finished and started again with the
                            // intent that launched it.
                            getActivity().finish();
                            Intent intent = getActivity().getIntent();
                            startActivity(intent);
                        }
                        else if (selectedText.equals("Ringtone")) {
                            // The raw id for the pressed position goes to NotifRingtoneUtil. For
                            // an index outside 0 to 10, rawIDOfSound yields -1.
                            notifRingtoneUtil.setRingtone(rawIDOfSound(position));
                        }
                        else if (selectedText.equals("Notification")) {
                                notifRingtoneUtil.setNotification(rawIDOfSound(position));
                        }
                        else if (selectedText.equals("Set widget")) {
                            SharedPreferences settings = getActivity().getSharedPreferences("Widget", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // commit writes synchronously, so the clip name is stored before the
                            // confirmation dialog appears.
                            editor.putString("widget", mp3s[position]);
                            editor.commit();
                            new AlertDialog.Builder(getActivity()).setTitle("Audio Set!").setMessage("Audio has been set for Trump Soundboard Widget! Add \"Trump Soundboard\" widget to your desktop from widget settings.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        // The OK button only closes the dialog.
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
                // Returning true consumes the long press, so the item's regular click, and its
                // playback, does not also fire.
                return true;
            }

        });

/////// END LONG PRESS MENU

        return view;
    }
    /**
     * Returns the result of commit, which is true when the values were written. Entries past the
     * new size stay in the file but are never read, because loading stops at key_size; for
     * example, shrinking from 3 to 2 leaves key_2 behind.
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
     * Returns an array of length key_size, or 0 when nothing was saved. A missing slot comes back
     * as null.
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
     * Creates one ItemObject per entry of MainActivity.names1, in the same order, so grid position
     * n shows names1[n].
     */
    private List<ItemObject> getAllItemObject(){
        List<ItemObject> items = new ArrayList<>();
        for(String s : MainActivity.names1) {
            items.add(new ItemObject(s));
        }
        return items;
    }



    private void setRingtone ()  {
    }




    // The last clip's player is released with the fragment.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mediaPlayer stays null until the first tap plays a clip.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

public void PlayAudio(int position) {
    // Releasing the previous player first stops any clip still sounding and frees it, so at most
    // one player is held at a time.
    if (mediaPlayer != null) {
        mediaPlayer.release();
    }
    // MediaPlayer.create returns a player that is already prepared, so start can follow right
    // away.
    mediaPlayer = MediaPlayer.create(getActivity(), rawIDOfSound(position));
    mediaPlayer.start();
}
    // Maps a grid position to its raw sound resource, -1 if there is none
    private int rawIDOfSound(int position) {

        int id = -1;
        // The case order matches mp3s and the order of names1 in the grid.
        switch (position) {
            case 0:
                id = R.raw.mexico;
                break;
            case 1:
                id = R.raw.fordismovingtomexico;
                break;
            case 2:
                id = R.raw.n_mexican_gov;
                break;
            case 3:
                id = R.raw.m_mexico_pay;
                break;
            case 4:
                id = R.raw.m_beat_mexico;
                break;
            case 5:
                id = R.raw.i_cant_beat_mexico;
                break;
            case 6:
                id = R.raw.walltenfeethigher;
                break;
            case 7:
                id = R.raw.wewillbuildthatwall;
                break;
            case 8:
                id = R.raw.whopaysforwall;
                break;
            case 9:
                id = R.raw.mexicopays;
                break;
            case 10:
                id = R.raw.lovemexicans;
                break;

        }
        return id;
    }
}
