package imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

/**
 * リスト行のプロバイダーアイコンをバックグラウンドで読み込むタスク.
 * A loaded icon goes into the activity's memory cache; if the row still shows the same position,
 * the adapter binds the row again, which now finds the icon in the cache.
 */
public class ListIconTask extends AsyncTask<String, Void, Bitmap> {

    private final View row;
    private final int position;
    private final ListView listView;
    private final VoiceInteractionMainActivity activity;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    private String url;

    public ListIconTask(View row, int position, ListView listView, VoiceInteractionMainActivity activity) {
        this.row = row;
        this.position = position;
        this.listView = listView;
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        url = urls[0];
        return ImageLoadTask.loadBitmap(url);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A failed load caches nothing and leaves the row as it is.
        if (bitmap == null) {
            return;
        }
        activity.addProviderIconToMemCache(url, bitmap);
        // Rows are reused while scrolling, so the row may now show another item; in that case the
        // rebind is skipped.
        if (listView.getPositionForView(row) == position) {
            // Passing the row as the convertView hands the same view back to the adapter to fill.
            listView.getAdapter().getView(position, row, listView);
        }
    }
}
