/*
 * Runs the whole app under Robolectric, starting MainActivity, moving between its pages and acting
 * on their grids. The tests cover the labels and cell style, playback on tap, the ad on every
 * fifth tap, the long-press menu, favorites across a restart, ringtone and notification defaults,
 * the write-settings refusal and the home-screen widget. The helpers find a page's fragment
 * through the fragment manager and resolve clip names to raw ids. Other helpers build the
 * data-source and media-store URIs that the asserts compare, and simulate taps, real long presses
 * and menu choices.
 */
package brivinix.com.trumpsoundboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Gives every data source default media info, so that the shadow players created by the
        // screens and the widget can prepare and start any clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // setup() takes the activity through create, start and resume, so the pager's first
        // fragments are attached before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsEachCategoryPageWithOneStyledCellPerLabel() {
        String[][] labels = {MainActivity.names1, MainActivity.names4, MainActivity.names5, MainActivity.names7};
        // The sizes are written out and not taken from the arrays, so adding or dropping a label
        // fails the first assert.
        int[] sizes = {11, 16, 24, 15};
        for (int page = 0; page < labels.length; page++) {
            GridView gridview = grid(page(page));
            assertEquals(sizes[page], labels[page].length);
            assertEquals(sizes[page], gridview.getAdapter().getCount());
            for (int i = 0; i < sizes[page]; i++) {
                // A null convertView makes the adapter build a fresh cell, so this check does not
                // depend on which cells the grid has laid out.
                TextView cell = (TextView) gridview.getAdapter().getView(i, null, gridview);
                assertEquals(labels[page][i], cell.getText().toString());
                assertEquals(Color.WHITE, cell.getCurrentTextColor());
                assertEquals(R.drawable.image, shadowOf(cell.getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void tapPlaysThatCellsClipOnEveryPageAndReleasesTheOneBefore() {
        for (int page = 0; page < 4; page++) {
            Fragment fragment = page(page);
            // The clip names are read from the fragment itself, so each tap is checked against the
            // list the screen really uses.
            String[] clips = mp3s(fragment);
            MediaPlayer before = null;
            for (int i = 0; i < clips.length; i++) {
                tap(fragment, i);
                MediaPlayer player = player(fragment);
                // The clip name is the assert message, so a failure names the cell that played the
                // wrong sound.
                assertEquals(clips[i], source(clip(clips[i])), shadowOf(player).getDataSource());
                assertTrue(player.isPlaying());
                if (before != null) {
                    // The player from the previous tap must have been released, which puts its
                    // shadow into END.
                    assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
                }
                before = player;
            }
        }
    }

    @Test
    public void everyFifthTapFlipsACoinForTheLoadedAdAndStartsCountingAgain() {
        Fragment fragment = page(0);
        boolean shown = false;
        // A single fifth tap may leave the ad unshown, so rounds repeat until it is shown. If each
        // such tap showed it with chance one half, all 64 rounds would miss with chance 2^-64.
        for (int round = 0; round < 64 && !shown; round++) {
            for (int i = 0; i < 4; i++) {
                tap(fragment, i);
                // In later rounds these asserts fail if taps six to nine could show the ad, so
                // they check that the count starts again after each fifth tap.
                assertTrue("no ad before the fifth tap", MainActivity.interstitial.isLoaded());
            }
            tap(fragment, 4);
            // isLoaded turns false only once show() has used the ad up, so a false here means the
            // fifth tap showed it.
            shown = !MainActivity.interstitial.isLoaded();
        }
        assertTrue(shown);
    }

    @Test
    public void longPressOffersTheFourUsesAndPlaysNothingOnRelease() {
        for (int page = 0; page < 4; page++) {
            Fragment fragment = page(page);
            // This is a real touch held past the long-press timeout; the null player shows that
            // the release after the long press did not also count as a tap.
            holdAndRelease(fragment, 1);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull("page " + page, player(fragment));
        }
        // With a null item, longPress opens the menu and returns it without choosing an entry.
        AlertDialog menu = longPress(page(2), 5, null);
        assertTrue(menu.isShowing());
        TextView title = menu.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Use sound clip as", title.getText().toString());
        ListView items = menu.getListView();
        assertEquals(4, items.getCount());
        assertEquals("Set widget", items.getItemAtPosition(3));
    }

    @Test
    public void favoritesAreAddedOnceAndShownAfterTheRestart() {
        // Each addition restarts the activity, so restart() must follow before the next page
        // lookup.
        longPress(page(0), 1, "Add to favorites");
        restart();
        longPress(page(2), 3, "Add to favorites");
        restart();
        // This repeats the first addition; the count of two below shows the duplicate was dropped
        // and the order of first additions kept.
        longPress(page(0), 1, "Add to favorites");
        restart();

        GridView favorites = grid(page(4));
        assertEquals(2, favorites.getAdapter().getCount());
        assertEquals(MainActivity.names1[1], label(favorites, 0));
        assertEquals(MainActivity.names5[3], label(favorites, 1));
    }

    @Test
    public void ringtoneAndNotificationBecomeTheDefaultsHoldingTheClipsBytes() throws Exception {
        // Robolectric's content resolver numbers inserted rows from 1, so the ringtone long press,
        // which comes first, must get entry 1 and the notification entry 2. Swapping the two
        // presses breaks the byte checks.
        ByteArrayOutputStream ringtone = new ByteArrayOutputStream();
        ByteArrayOutputStream notification = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(entry(1), ringtone);
        shadowOf(activity.getContentResolver()).registerOutputStream(entry(2), notification);

        // Position 13 of this page is bingbong in its grid, mp3s and PlayAudio alike.
        longPress(page(3), 13, "Ringtone");
        // Position 7 of the second page is the clip debtking, as the byte and title asserts
        // confirm.
        longPress(page(1), 7, "Notification");

        assertEquals(entry(1), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertArrayEquals(bytes(R.raw.bingbong), ringtone.toByteArray());
        assertEquals(entry(2), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
        assertArrayEquals(bytes(R.raw.debtking), notification.toByteArray());
        // Index 1 is the second insert, the one from the notification choice.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(1).getContentValues();
        assertEquals("debtking", values.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertFalse(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void withoutTheWriteSettingsGrantTheSettingsScreenOpensAndNothingChanges() {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the write-settings operation to refused for this app's uid and package, so the app
        // lacks that grant.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ERRORED);

        longPress(page(0), 2, "Ringtone");

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // With no grant, neither the default nor the media store may change.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void theWidgetPlaysTheClipThatSetWidgetStored() {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // Creating the widget runs onUpdate, which attaches the play broadcast to the button.
        int widgetId = shadowOf(manager).createWidget(SoundWidget.class, R.layout.sound_widget);
        Button play = (Button) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_button);
        play.performClick();
        // The click sends a broadcast, and idling the main looper delivers it to onReceive.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing stored gives an empty name, for which getIdentifier returns 0, so no player is
        // made.
        assertNull("nothing stored, nothing played", SoundWidget.mediaPlayer);

        // Position 10 of the first page is the clip lovemexicans.
        longPress(page(0), 10, "Set widget");
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = confirmation.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Audio Set!", title.getText().toString());

        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(source(R.raw.lovemexicans), shadowOf(SoundWidget.mediaPlayer).getDataSource());
        assertTrue(SoundWidget.mediaPlayer.isPlaying());
    }

    /**
     * Selecting the item and idling lets the pager create and attach the page. The exact-class
     * match keeps a page whose class extends another page's class from being taken for it.
     */
    private Fragment page(int index) {
        Class<?>[] pages = {CategoryFragment.class, CategoryFragment4.class, CategoryFragment5.class,
                CategoryFragment7.class, FavoritesFragment.class};
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == pages[index]) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * The relaunch intent the app started is reused for the new activity, and the old one must be
     * finishing. Replacing the field makes later lookups use the new activity.
     */
    private void restart() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String label(GridView gridview, int position) {
        return ((TextView) gridview.getAdapter().getView(position, null, gridview)).getText().toString();
    }

    private static String[] mp3s(Fragment fragment) {
        if (fragment instanceof CategoryFragment) return ((CategoryFragment) fragment).mp3s;
        if (fragment instanceof CategoryFragment4) return ((CategoryFragment4) fragment).mp3s;
        if (fragment instanceof CategoryFragment5) return ((CategoryFragment5) fragment).mp3s;
        return ((CategoryFragment7) fragment).mp3s;
    }

    private static MediaPlayer player(Fragment fragment) {
        if (fragment instanceof CategoryFragment) return ((CategoryFragment) fragment).mediaPlayer;
        if (fragment instanceof CategoryFragment4) return ((CategoryFragment4) fragment).mediaPlayer;
        if (fragment instanceof CategoryFragment5) return ((CategoryFragment5) fragment).mediaPlayer;
        return ((CategoryFragment7) fragment).mediaPlayer;
    }

    private int clip(String name) {
        int id = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
        // getIdentifier returns 0 for an unknown name, so a renamed raw file fails here with its
        // name.
        assertTrue("no clip " + name, id != 0);
        return id;
    }

    private DataSource source(int rawId) {
        return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + rawId);
    }

    private static Uri entry(int id) {
        // Appends the row number, so entry(2) is EXTERNAL_CONTENT_URI followed by /2.
        return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    private byte[] bytes(int rawId) throws IOException {
        return activity.getResources().openRawResource(rawId).readAllBytes();
    }

    private static GridView grid(Fragment fragment) {
        return fragment.getView().findViewById(R.id.gridview);
    }

    private static void tap(Fragment fragment, int position) {
        GridView gridview = grid(fragment);
        // A null view calls the grid's item-click listener directly, without any touch events.
        gridview.performItemClick(null, position, position);
    }

    private static void holdAndRelease(Fragment fragment, int position) {
        GridView gridview = grid(fragment);
        // Child views are indexed from the first visible cell, so position minus that index picks
        // the on-screen cell.
        View cell = gridview.getChildAt(position - gridview.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        gridview.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for twice the long-press timeout lets the long press fire before the ACTION_UP
        // is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        gridview.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog longPress(Fragment fragment, int position, String item) {
        GridView gridview = grid(fragment);
        View cell = gridview.getAdapter().getView(position, null, gridview);
        // The long-click listener is called directly with a freshly built cell, so the cell need
        // not be laid out on screen.
        gridview.getOnItemLongClickListener().onItemLongClick(gridview, cell, position, position);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        if (item != null) {
            ListView items = menu.getListView();
            for (int i = 0; i < items.getCount(); i++) {
                if (item.equals(items.getItemAtPosition(i))) {
                    // Every menu entry whose label equals item is clicked; with no match, nothing
                    // is chosen.
                    items.performItemClick(null, i, i);
                }
            }
            // Idling runs the work the choice posted, such as the restart or the confirmation
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return menu;
    }
}
