/*
 * Loads a bitmap from a URL on AsyncTask's background thread and reports to a Listener on the main
 * thread. onPreExecute announces the start, doInBackground fetches the first URL through
 * loadBitmap, and onPostExecute hands over the bitmap or null. loadBitmap is static and
 * package-visible, so ListIconTask uses it for its own downloads.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.util.AppLog;

/**
 * URLの画像をバックグラウンドで読み込むタスク.
 * The listener is called on the main thread; a failed load gives it null.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * 読み込み通知リスナー
     */
    public interface Listener {
        void onImageLoadStarted();

        void onImageLoaded(Bitmap bitmap);
    }

    private final Listener listener;

    public ImageLoadTask(Listener listener) {
        this.listener = listener;
    }

    /**
     * URLの画像を読み込む(呼び出し元スレッドで実行).
     *
     * @param url 画像URL
     * @return 画像、失敗時はnull
     */
    static Bitmap loadBitmap(String url) {
        // try-with-resources closes the stream on every path. A malformed URL throws
        // MalformedURLException, which is an IOException, so it also ends in null. BitmapFactory
        // returns null for data it cannot decode.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            AppLog.debugMessage("ImageLoadTask: could not load " + url + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        listener.onImageLoadStarted();
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first argument is read, so execute() needs at least one URL.
        return loadBitmap(urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        listener.onImageLoaded(bitmap);
    }
}
