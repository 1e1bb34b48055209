/*
 * Overrides only loadBitmap, so caching, scaling, threading and the default thumbnail come from
 * ImageLoader unchanged. It first downloads the URL and decodes it as an image. When that yields
 * nothing, it asks MediaMetadataRetriever for a frame of the media at the same URL.
 */
package taltetra.videoplayerplus.player.lazy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Like ImageLoader, for a URL: the picture there, or else a frame of the video there.
 */
public class OnlineImageLoader extends ImageLoader {

	public OnlineImageLoader(Context context, int size, boolean useCache) {
		super(context, size, useCache);
	}

	@Override
	protected Bitmap loadBitmap(String url) throws Exception {
		Bitmap bitmap = null;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			String type = connection.getContentType();
			// A missing content type is still tried; a non-200 answer or a non-image type skips
			// straight to the frame fallback.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
					&& (type == null || type.startsWith("image/"))) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				byte[] bytes = out.toByteArray();
				// decodeByteArray returns null for bytes it cannot decode, which also leads to the
				// fallback.
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		} finally {
			// Disconnects even when reading fails. An exception here propagates, so the fallback
			// is not tried and ImageLoader logs it.
			connection.disconnect();
		}
		if (bitmap == null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				// Given a URL and a header map, the retriever fetches the media itself as a
				// network source.
				retriever.setDataSource(url, new HashMap<String, String>());
				bitmap = retriever.getFrameAtTime();
			} finally {
				// Released in finally so the retriever's native resources are freed even when no
				// frame can be taken.
				retriever.release();
			}
		}
		return bitmap;
	}
}
