package taltetra.videoplayerplus.player.lazy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import taltetra.videoplayerplus.R;

/**
 * Shows the MediaStore thumbnail of a device video, given its id. Pictures load off the main
 * thread and are set on it, scaled down to size pixels; thumb_default shows until then and when
 * nothing loads. With useCache the pictures are kept for reuse (list rows).
 */
public class ImageLoader {

	/**
	 * Shared by every loader, with three threads. They are daemon threads, so they do not keep the
	 * process from exiting.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ImageLoader");
					thread.setDaemon(true);
					return thread;
				}
			});

	protected final Context context;
	private final int size;
	/**
	 * LruCache counts entries by default, so 100 means 100 bitmaps, not bytes.
	 */
	private final LruCache<String, Bitmap> cache;
	// The key each view shows last, so a recycled row doesn't get an older row's picture.
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, int size, boolean useCache) {
		this.context = context.getApplicationContext();
		this.size = size;
		this.cache = useCache ? new LruCache<String, Bitmap>(100) : null;
	}

	public void DisplayImage(final String key, final ImageView imageView) {
		// A null key is stored as "null", so any earlier load still pending for this view no
		// longer matches and is not shown.
		imageViews.put(imageView, "" + key);
		// LruCache rejects null keys, so a null key skips the cache.
		Bitmap cached = (cache != null && key != null) ? cache.get(key) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The placeholder shows while loading and stays if nothing loads.
		imageView.setImageResource(R.drawable.thumb_default);
		if (key == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Throwable also covers OutOfMemoryError and a non-numeric id. Either way the
					// placeholder stays.
					bitmap = scale(loadBitmap(key));
				} catch (Throwable e) {
					Log.w("ImageLoader", "no picture for " + key, e);
				}
				// Only pictures that loaded are cached, so a failed key is tried again on its next
				// display.
				if (bitmap != null && cache != null) {
					cache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The picture is set only if the view still wants this key; a recycled row
						// keeps its newer picture.
						if (result != null && key.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Runs on a background thread; null when there is no picture.
	 */
	protected Bitmap loadBitmap(String id) throws Exception {
		// The id must be numeric; otherwise parseLong throws.
		return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
				Long.parseLong(id), MediaStore.Video.Thumbnails.MINI_KIND, null);
	}

	private Bitmap scale(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// For example, 320x240 with size 70 gives 70x52 (240*70/320 = 52.5, truncated). The max of
		// 1 keeps a thin 1000x10 picture at 70x1 rather than 70x0.
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= size) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * size / longest),
				Math.max(1, bitmap.getHeight() * size / longest), true);
	}
}
