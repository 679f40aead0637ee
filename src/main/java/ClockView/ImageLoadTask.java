/*
 * Renders a clock view off the UI thread and shows the result. doInBackground calls renderBitmap
 * on a worker thread, and onPostExecute hands the bitmap to the ImageView on the UI thread.
 */
package ClockView;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final AbstractClockView clockView;
    final ImageView imageView;

    ImageLoadTask(AbstractClockView clockView, ImageView imageView) {
        this.clockView = clockView;
        this.imageView = imageView;
    }

    @Override protected Bitmap doInBackground(Void... params) {
        return renderInBackground(params);
    }
    protected Bitmap renderInBackground(Void... params) {
        return clockView.renderBitmap();
    }

    @Override protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }
    protected void showBitmap(Bitmap result) {
        // With a null view, the rendered bitmap is simply dropped.
        if (imageView != null) {
            imageView.setImageBitmap(result);
        }
    }
}
