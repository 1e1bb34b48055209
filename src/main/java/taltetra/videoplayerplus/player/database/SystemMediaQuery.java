/*
 * Builds a list of Video entries from the device's external video media store, taking the title,
 * file path and media id from each row. Rows whose file does not exist on disk are skipped. Each
 * kept row is inserted at the front, so the list ends in reverse cursor order. If the query fails
 * or returns a null cursor, EventsHelper is told and an empty list is returned.
 */
package taltetra.videoplayerplus.player.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taltetra.videoplayerplus.player.javafiles.Video;
import taltetra.videoplayerplus.store.helpers.EventsHelper;

public class SystemMediaQuery {

	

	public static List<Video> getTrackList(Context context) 
	{
		List<Video> fList = new ArrayList<Video>();
		String mCursorCols[] = new String[] {
				MediaStore.Video.Media._ID, 
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.MINI_THUMB_MAGIC
				};


		Cursor mCursor = null;
		try {
			// The sort order is the literal "null ASC", i.e. no effective ordering
			mCursor = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mCursorCols,
					null, null, null
							+ " ASC");
		} catch (Exception e) {
			e.printStackTrace();

		}
		if (mCursor == null) 
		{			
			EventsHelper.fabric("cursor is null");
		} 
		else 
		{
			// On an empty cursor, moveToFirst leaves it after the last row. The loop then never
			// runs and the list stays empty.
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast())
			{
				Video video = new Video();
				// getColumnIndexOrThrow would throw for a column missing from the projection.
				// TITLE, DATA and _ID are all requested in mCursorCols.
				video.setTitle(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
				video.setPath(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
				int i = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
				video.setId(mCursor.getString(i));
				// new File throws on a null path. That exception is caught here, so the row is
				// dropped and the scan goes on to the next row.
				try {					
						File file=new File(video.getPath());
					if (file.exists()) {
						
						
						// Inserting at index 0 reverses the order: cursor rows A, B, C give [C, B,
						// A].
						fList.add(0, video);	
					} else {
						System.out.println("titli x " +mCursor.getString(i));

					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				mCursor.moveToNext();
			}
			mCursor.close();
			
		}
		return fList;
	}

		
}
