package brivinix.com.trumpsoundboard;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.RemoteViews;

/**
 * The home-screen widget: one Play button, which plays the clip that "Set widget" stored by its
 * raw resource name under "widget" in the "Widget" preferences. With none stored it plays nothing.
 */
public class SoundWidget extends AppWidgetProvider {

    static final String ACTION_PLAY = "brivinix.com.trumpsoundboard.PLAY";
    static MediaPlayer mediaPlayer;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, SoundWidget.class).setAction(ACTION_PLAY);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sound_widget);
        views.setOnClickPendingIntent(R.id.widget_button, PendingIntent.getBroadcast(context, 0, intent, 0));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (!ACTION_PLAY.equals(intent.getAction())) {
            return;
        }
        String clip = context.getSharedPreferences("Widget", Context.MODE_PRIVATE).getString("widget", "");
        int id = context.getResources().getIdentifier(clip, "raw", context.getPackageName());
        if (id != 0) {
            // Releases the clip before, as the category screens do.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(context, id);
            mediaPlayer.start();
        }
    }
}
