/*
 * Keeps bookmarked videos in a SQLite database named video, in a bookmark table with the text
 * columns id, title, uri and thumb. bookMarkVideo inserts a video only if isPresent finds no row
 * with its id. The two list readers scan the whole table and split rows by whether the id parses
 * as an int. saveCacheImage does not touch the database; it writes a bitmap as a PNG into the
 * app's cache directory.
 */
package taltetra.videoplayerplus.player.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import taltetra.videoplayerplus.player.javafiles.Video;

public class LocalDatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "video";
	private static final String TABLE_BOOKMARK = "bookmark";
	private static final String TABLE_QUIZ_SCOREBORAD = "quiz_scoreboard";

	private static final String KEY_ID = "id";
	private static final String KEY_TITLE = "title";
	public static final String KEY_URI = "uri";
	public static final String KEY_THUMB = "thumb";

	public LocalDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here is id, title, uri, thumb, and the readers below take cursor
		// columns 0 to 3 by index in that order. The table has no key or unique constraint, so
		// duplicate ids are kept out only by the isPresent check in bookMarkVideo.
		String CREATE_BOOKMARK_TABLE = " CREATE TABLE " + TABLE_BOOKMARK
				+ "(" + KEY_ID + " TEXT, " + KEY_TITLE + " TEXT, " + KEY_URI
				+ " TEXT, " + KEY_THUMB + " TEXT" + " )";
		db.execSQL(CREATE_BOOKMARK_TABLE);
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Runs only when DATABASE_VERSION is higher than the version stored on the device. IF
		// EXISTS makes each drop do nothing when that table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUIZ_SCOREBORAD);
	}

	
	/**
	 * isPresent opens and closes its own handle before this method opens a writable one. The check
	 * and the insert are therefore two separate steps, not one transaction. The video's path is
	 * stored in the uri column.
	 */
	public void bookMarkVideo(Video videoDetails) {
		if (!isPresent(videoDetails.getId())) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_ID, videoDetails.getId());
			contentValues.put(KEY_TITLE, videoDetails.getTitle());
			contentValues.put(KEY_URI, videoDetails.getPath());
			contentValues.put(KEY_THUMB, videoDetails.getThumb());
			db.insert(TABLE_BOOKMARK, null, contentValues);
			db.close();

		}
	}

	/**
	 * Names the file after elapsedRealtime, so two saves in the same millisecond write to the same
	 * file. Returns null when the write failed.
	 */
	public String saveCacheImage(Bitmap image, Context context) {
		String filename = "Img_" + SystemClock.elapsedRealtime() + ".png";
		String cacheDirectory = context.getCacheDir().getAbsolutePath();
		String filepath = cacheDirectory + "/" + filename;
		try {
			FileOutputStream fos = new FileOutputStream(filepath);
			// compress returns false when the bitmap cannot be encoded. PNG is lossless, so the
			// quality value 90 has no effect. The stream is closed before the result is checked,
			// so a partly written file can remain even when null is returned.
			boolean written = image.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
			if (!written) return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		Log.i("Save cache file", "" + filepath);
		return filepath;
	}



	/**
	 * Returns true when any row matches. The id is bound as a query argument rather than spliced
	 * into the SQL text. A null id becomes the text "null" through String.valueOf.
	 */
	public boolean isPresent(String id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_BOOKMARK, null, KEY_ID + " =?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.moveToFirst()) {
			db.close();
			cursor.close();
			return true;
		} else {
			db.close();
			cursor.close();
			return false;
		}

	}

	public void deleteVideo(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row with that id. The database handle this method opens is left open.
		db.delete(TABLE_BOOKMARK, KEY_ID + " =?", new String[] { String.valueOf(id) });

	}

	
	/**
	 * Despite its name, this returns only rows whose id parses as an integer, which isIntegerId
	 * checks.
	 */
	public List<Video> getAllBookmarkVideo() {

		List<Video> videoDetailList = new ArrayList<Video>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_BOOKMARK, null);

		if (cursor.moveToFirst()) {
			do {
				Video videoDetails = new Video();
				// Columns are read by position, matching onCreate: 0 is the id, 1 the title, 2 the
				// uri (read into the path) and 3 the thumb.
				String id = cursor.getString(0);
				videoDetails.setId(id);
				videoDetails.setTitle(cursor.getString(1));
				videoDetails.setPath(cursor.getString(2));
				videoDetails.setThumb(cursor.getString(3));

				// An id such as "42" passes and the row is kept. An id such as "abc12", or a null
				// id, fails and belongs to getAllYoutubeBookmarkVideo.
				if (isIntegerId(id)) {

					videoDetailList.add(videoDetails);

				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return videoDetailList;
	}

	/**
	 * Returns the non-integer-id rows, with column 3 as the thumb.
	 */
	public List<Video> getAllYoutubeBookmarkVideo() {

		List<Video> videoDetailList = new ArrayList<Video>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_BOOKMARK, null);

		if (cursor.moveToFirst()) {
			do {
				Video videoDetails = new Video();
				String id = cursor.getString(0);
				videoDetails.setId(id);
				videoDetails.setTitle(cursor.getString(1));
				videoDetails.setPath(cursor.getString(2));
				videoDetails.setThumb(cursor.getString(3));

				if (!isIntegerId(id)) {
					videoDetailList.add(videoDetails);

				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return videoDetailList;
	}

	/**
	 * Any parse exception gives false. This covers null and ids outside int range, such as
	 * "3000000000", as well as text ids.
	 */
	private boolean isIntegerId(String id) {
		try {
			Integer.parseInt(id);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	
	

}
