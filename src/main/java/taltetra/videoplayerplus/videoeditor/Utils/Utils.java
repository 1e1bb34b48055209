/*
 * Keeps a workspace folder of edited media on external storage, along with a catalog of saved
 * videos, audio clips, images and GIFs held in four static lists. initWorkspase creates the folder
 * and fills the lists from data.db. The lists exist only after LoadInfos, so it must run before
 * any save, remove or share call. Each saveTemp method moves its fixed temp file to a timestamped
 * name, builds a duration or size label and a thumbnail, and appends an entry, which rewrites
 * data.db. saveWorkFrame sets m_strFrame, and saveTempImage and saveTempGif later decode their
 * thumbnails from that path.
 */
package taltetra.videoplayerplus.videoeditor.Utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.facebook.GraphRequest;
import com.mickey.videoeditor.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.MyApp;
import taltetra.videoplayerplus.helpers.FileHelper;

public class Utils {	
	/**
	 * Fixed absolute path; temp files, saved media, thumbnails, frame.jpg and data.db all sit
	 * directly inside it.
	 */
	public static final String	OUT_FOLDER_PATH = "/sdcard/VideoPlayerInc";
	/**
	 * Path of the most recent video moved by saveTempVideo; empty until the first save.
	 */
	public static String		m_strVideo = "";
	/**
	 * Set by saveWorkFrame to frame.jpg; saveTempImage and saveTempGif decode this file, so a
	 * frame must be saved before they run.
	 */
	public static String		m_strFrame = "";
	/**
	 * Catalog lists; positions in them are the indexes passed to RemoveInfo and the share methods,
	 * and each list maps to one line of data.db.
	 */
	public static List<ContentInfo> m_videos;
	public static List<ContentInfo> m_audios;
	public static List<ContentInfo> m_images;
	public static List<ContentInfo> m_gifs;
	public static String	m_keygalleryIndex = "GalleryIndex";
	public static int		m_nAngle = 0;
	/**
	 * Set by saveWorkFrame after rotation; true only when width is strictly greater than height,
	 * so a square frame counts as portrait.
	 */
	public static boolean	m_bLandscape;
	
	/**
	 * Creates the folder and any parents when missing, then replaces all four lists with what
	 * data.db holds.
	 */
	public static void initWorkspase(){
		File dir = new File(OUT_FOLDER_PATH);
		if(!dir.exists())
			dir.mkdirs();
		
		LoadInfos();
	}
	/**
	 * Uses the default locale, unlike getFomattedTime, which pins Locale.US.
	 */
	public static String IntToString(int nVal){
		return String.format("%d", nVal);
	}
	
	/**
	 * Unparsable input, including null, and negative values both give 0; for example "abc" and
	 * "-5" both return 0, while "42" returns 42.
	 */
	public static int StringToInt(String str){
		int nret;
		
		try{
			nret = Integer.parseInt(str);
		}
		catch(NumberFormatException e){
			nret = 0;
		}
		if(nret < 0) nret = 0;
		return nret;
	}
	
	public static String getFomattedTime(int mTime){
		String strTime;
		
		// Splits milliseconds into whole hours, minutes and seconds, dropping the remainder;
		// 3725000 gives "01:02:05" and 125000 gives "02:05", since the hour field is left out when
		// it is zero. The digits are ASCII in any locale, since commands pass the time to ffmpeg.
		int mSecond = mTime/1000;
		int hour = mSecond/3600;
		int min = (mSecond/60) - hour*60;
		int sec = mSecond - hour*3600 - min*60;
		
		strTime = String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
		
		if(hour == 0)
			strTime = String.format(Locale.US, "%02d:%02d", min, sec);
		
		return strTime;
	}
	
	/** Releases a retriever; release() is declared to throw on newer SDKs. */
	public static void release(MediaMetadataRetriever retriever){
		// Any exception is logged and swallowed, so the finally blocks that call this never throw.
		try{
			retriever.release();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Each media kind has a single fixed temp slot; the matching saveTemp method renames that file
	 * away, so every save uses up the current temp file.
	 */
	public static String getTempVideoName(){
		return String.format("%s/temp.mp4", OUT_FOLDER_PATH);
	}
	
	public static String getTempImageName(){
		return String.format("%s/temp.jpg", OUT_FOLDER_PATH);
	}
	
	public static String getTempAudioName(){
		return String.format("%s/temp.m4a", OUT_FOLDER_PATH);
	}
	
	public static String getTempGifName(){
		return String.format("%s/temp.gif", OUT_FOLDER_PATH);
	}
	
	/**
	 * Takes ownership of frame: the bitmap is recycled before returning, so the caller must not
	 * use it afterwards.
	 */
	public static void saveWorkFrame(Bitmap frame, int nAngle){
		// nAngle is a rotation in degrees; 0 skips the rotate-and-copy step.
		if(nAngle != 0){
			Matrix matrix = new Matrix();
			matrix.postRotate(nAngle);
			
			Bitmap tempBitmap = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
			// The rotated copy now stands in for the source, which is released straight away to
			// free its pixels.
			frame.recycle();
			frame = tempBitmap;
		}
		
		m_strFrame = String.format("%s/frame.jpg", OUT_FOLDER_PATH);
		
		File saveFile = new File(m_strFrame);
		// The old frame is deleted before the new one is written; a failed compress therefore
		// leaves no frame.jpg.
		if(saveFile.exists()){
			saveFile.delete();
		}
	
		FileOutputStream outStream = null;
		try{
			outStream = new FileOutputStream(m_strFrame);
			frame.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		}
		catch(Exception e){
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Measured after rotation, so a 1920x1080 frame rotated by 90 becomes 1080x1920 and is
		// treated as portrait.
		if(frame.getWidth() > frame.getHeight())
			m_bLandscape = true;
		else
			m_bLandscape = false;
		
		frame.recycle();
	}
	
	/**
	 * Moves temp.mp4 to a timestamped name, reads its duration and first frame for a thumbnail,
	 * registers it with the gallery and appends it to m_videos.
	 */
	public static void saveTempVideo(){
		String strVideoName;
		strVideoName = String.format("%s/%s.mp4", OUT_FOLDER_PATH, getHashString());
		m_strVideo = strVideoName;
		
		Log.d(GraphRequest.TAG, "m_strVideo: "+m_strVideo);
		
		File tVideoFile = new File(Utils.getTempVideoName());
		File saveVideoFile = new File(strVideoName);
		
		// Removing an existing file with the target name clears the way for renameTo.
		if(saveVideoFile.exists()){
			saveVideoFile.delete();
		}
		
		tVideoFile.renameTo(saveVideoFile);
		
		String strDuration = "";
		String strThumbPath = "";
		// Below API 17 no metadata is read, so the entry is stored with an empty duration and
		// thumbnail path.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try{
				Log.d(GraphRequest.TAG, "m_strVideo1: "+m_strVideo);
				
				retriever.setDataSource(m_strVideo);
				
				
				// The duration metadata is in milliseconds; a null or non-numeric value throws and
				// is caught, which also skips the thumbnail.
				int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				strDuration = getFomattedTime(duration);
			
				Bitmap frame = retriever.getFrameAtTime();
				
				// When no frame can be extracted, the play-button drawable becomes the thumbnail
				// instead.
				if(frame == null)
					frame = BitmapFactory.decodeResource(MyApp.mResources, R.drawable.btn_gallery_play);
				
				// getHashString is called again here, so if the clock crosses a second boundary
				// the thumbnail stamp differs from the video's stamp.
				strThumbPath = String.format("%s/thumb_%s.jpg", OUT_FOLDER_PATH, getHashString());
				CreateThumb(frame, strThumbPath);
				
				frame.recycle();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				release(retriever);
			}
		}
		
		// Runs whether or not the metadata step succeeded.
		FileHelper.addVideo2Gallery(saveVideoFile);
		
		AddInfo(m_strVideo, strThumbPath, strDuration, m_videos);
	}
	
	public static void saveTempAudio(){
		String strAudioName;
		strAudioName = String.format("%s/%s.mp3", OUT_FOLDER_PATH, getHashString());
		
		File tAudioFile = new File(Utils.getTempAudioName());
		File saveAudioFile = new File(strAudioName);
		
		if(saveAudioFile.exists()){
			saveAudioFile.delete();
		}
		
		tAudioFile.renameTo(saveAudioFile);
		
		String strDuration = "";
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try{
				retriever.setDataSource(strAudioName);
				
				
				// As on the video path, a missing duration or unreadable file is caught, so
				// AddInfo still runs with an empty duration.
				int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				strDuration = getFomattedTime(duration);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				release(retriever);
			}
		}
		
		// Audio entries have no thumbnail; the thumb field holds the marker "audio" in place of a
		// path.
		AddInfo(strAudioName, "audio", strDuration, m_audios);
	}
	
	/**
	 * The thumbnail comes from the frame last saved by saveWorkFrame, not from the moved image,
	 * and the label stored in the duration field is the thumbnail's size from CreateThumb.
	 */
	public static void saveTempImage(){
		String strImageName;
		strImageName = String.format("%s/%s.jpg", OUT_FOLDER_PATH, getHashString());
		
		File tImageFile = new File(Utils.getTempImageName());
		File saveImageFile = new File(strImageName);
		
		if(saveImageFile.exists()){
			saveImageFile.delete();
		}
		
		tImageFile.renameTo(saveImageFile);
		
		Bitmap frame = BitmapFactory.decodeFile(m_strFrame);
		
		String strThumbPath = String.format("%s/thumb_%s.jpg", OUT_FOLDER_PATH, getHashString());
		
		AddInfo(strImageName, strThumbPath, CreateThumb(frame, strThumbPath), m_images);
		
		frame.recycle();
	}
	
	public static void saveTempGif(){
		String strGifName;
		strGifName = String.format("%s/%s.gif", OUT_FOLDER_PATH, getHashString());
		
		File tGifFile = new File(Utils.getTempGifName());
		File saveGifFile = new File(strGifName);
		
		if(saveGifFile.exists()){
			saveGifFile.delete();
		}
		
		tGifFile.renameTo(saveGifFile);
		
		// Whole KiB, truncated; a file of 1,500 bytes gives 1.
		int fileSize = (int)(saveGifFile.length()/1024);
		
		String strSize = String.format("%dKb", fileSize);
		
		// Above 1000 KiB the label switches to one decimal of thousands, so 2500 gives "2.5Mb",
		// while exactly 1000 stays "1000Kb".
		if(fileSize > 1000){
			float fSize = fileSize / 1000.f;
			strSize = String.format("%.1fMb", fSize);
		}
		
		Bitmap frame = BitmapFactory.decodeFile(m_strFrame);
		
		String strThumbPath = String.format("%s/thumb_%s.jpg", OUT_FOLDER_PATH, getHashString());
		
		CreateThumb(frame, strThumbPath);
		
		AddInfo(strGifName, strThumbPath, strSize, m_gifs);
		
		frame.recycle();
	}
	
	
	/**
	 * Stamps the entry with the current time, appends it, and then rewrites data.db in full.
	 */
	static void AddInfo(String strFile, String strThumb, String strDuration, List<ContentInfo> infos){
		if(infos == null) infos = new ArrayList<ContentInfo>();
		
		ContentInfo item = new ContentInfo();
		item.strFile = strFile;
		item.strDate = getCurTimeString();
		item.strDuration = strDuration;
		item.strThumb = strThumb;
		infos.add(item);
		SaveInfos();
	}
	
	/**
	 * An out-of-range index throws on the first get, before any file is deleted or the list
	 * changes.
	 */
	public static void RemoveInfo(int nIndex, List<ContentInfo> infos){
		(new File(infos.get(nIndex).strFile)).delete();
		(new File(infos.get(nIndex).strThumb)).delete();
		infos.remove(nIndex);
		SaveInfos();
	}
	
	// data.db holds one line per content type (videos, audios, images, gifs), entries separated by '#'
	static void LoadInfos(){
		// The lists are reset before reading, so a missing or unreadable data.db, whose exceptions
		// are swallowed, leaves four empty lists.
		m_videos = new ArrayList<ContentInfo>();
		m_audios = new ArrayList<ContentInfo>();
		m_images = new ArrayList<ContentInfo>();
		m_gifs = new ArrayList<ContentInfo>();
		
		String strPath = String.format("%s/data.db", OUT_FOLDER_PATH);
		
		try{
			BufferedReader fr = new BufferedReader(new FileReader(strPath));
			String strLine;
			int index = 0;
			
			// Lines after the fourth are ignored, and a file with fewer lines leaves the remaining
			// lists empty.
			while((strLine=fr.readLine()) != null){
				if(index==0)
					SetReadInfo(strLine, m_videos);
				else if(index==1)
					SetReadInfo(strLine, m_audios);
				else if(index==2)
					SetReadInfo(strLine, m_images);
				else if(index==3)
					SetReadInfo(strLine, m_gifs);
				index ++;
			}
			fr.close();
		}catch(Exception e){
			
		}
	}
	
	public static void SaveInfos(){
		String strPath = String.format("%s/data.db", OUT_FOLDER_PATH);
		
		File fle = new File(strPath + ".tmp");
		if(fle.exists())
			fle.delete();
		
		try{
			// The file is rewritten in full from the four lists, always as four lines in the order
			// LoadInfos reads them, with an empty line for an empty list. It is written beside
			// data.db and then renamed over it, so a failed write leaves the old file whole.
			BufferedWriter fw = new BufferedWriter(new FileWriter(fle));

			fw.write(GetWriteInfo(m_videos));
			fw.newLine();
			
			fw.write(GetWriteInfo(m_audios));
			fw.newLine();
			
			fw.write(GetWriteInfo(m_images));
			fw.newLine();
			
			fw.write(GetWriteInfo(m_gifs));
			fw.newLine();
			
			fw.flush();
			fw.close();
			fle.renameTo(new File(strPath));
		}catch(Exception e){
			
		}
	}
	
	/**
	 * An empty line means an empty list. Otherwise each '#'-separated chunk becomes one entry, so
	 * "a#b" yields two entries; String.split drops trailing empty chunks.
	 */
	static void SetReadInfo(String strLine,List<ContentInfo> infos){
		if(strLine.equals(""))
			return;
		
		String paramArry[] = strLine.split("#");
		
		for(int i=0; i<paramArry.length; i++){
			ContentInfo item = new ContentInfo();
			item.SetReadInfo(paramArry[i]);
			infos.add(item);
		}
	}
	
	/**
	 * Joins the entries with '#' and no leading or trailing separator, and an empty list gives "".
	 * No entry's own text may contain '#', since SetReadInfo splits on it.
	 */
	static String GetWriteInfo(List<ContentInfo> infos){
		String strInfo = "";
		
		for(int i=0; i<infos.size(); i++){
			if(strInfo.equals(""))
				strInfo = infos.get(i).GetWriteInfo();
			else
				strInfo += "#"+infos.get(i).GetWriteInfo();
		}
		return strInfo;
	}
	
	public static String getHashString(){
		// The name has one-second resolution with a 24-hour "HH", so two saves in the same second
		// get the same name and the earlier file is deleted first.
		DateFormat dfm = new SimpleDateFormat("yyyyMMdd_HHmmss");
		dfm.setLenient(false);
		return dfm.format(new Date());
	}
	
	/**
	 * Display timestamp stored in each entry's strDate by AddInfo.
	 */
	public static String getCurTimeString(){
		DateFormat dfm = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
		dfm.setLenient(false);
		return dfm.format(new Date());
	}
	
	/**
	 * Scales src to a fixed 320x240 without keeping its aspect ratio, writes the result as PNG to
	 * strPath, and returns the file size as a label. On success src is recycled as well; if
	 * anything throws, the size stays 0 and "0Kb" is returned.
	 */
	static String CreateThumb(Bitmap src, String strPath){
		Log.d(GraphRequest.TAG, "CreateThumb: "+src);
		
		Bitmap thumbnail = Bitmap.createScaledBitmap(src, 320, 240, false);
		
		long lFileSize = 0;
		File fileSave = new File(strPath);
		
		try{
			FileOutputStream fos = new FileOutputStream(fileSave);
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			
			src.recycle();
			thumbnail.recycle();
			
			lFileSize = fileSave.length();
		}catch(Exception e){
			
		}
		thumbnail.recycle();
		// Whole KiB, truncated; a 40,000-byte thumbnail gives "39Kb".
		String strSize = String.format("%dKb", (int)(lFileSize/1024));
		
		return strSize;
	}
	/**
	 * Shares the entry at nIndex in m_videos as a file URI through a chooser started from
	 * MainActivity.m_instance; the other share methods follow the same pattern for their own
	 * lists.
	 */
	public static void shareVideo(int nIndex){
		String strFile = m_videos.get(nIndex).strFile;
		Intent share = new Intent(Intent.ACTION_SEND);
    	share.setType("video/*");
    	// Subject and title both carry the app name.
    	share.putExtra(Intent.EXTRA_SUBJECT, MainActivity.m_instance.getResources().getString(R.string.app_name));
    	share.putExtra(Intent.EXTRA_TITLE, MainActivity.m_instance.getResources().getString(R.string.app_name));
    	share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strFile) ));
    	MainActivity.m_instance.startActivity(Intent.createChooser(share, MainActivity.m_instance.getResources().getString(R.string.tool_share_video)));
	}

	public static void shareImage(int nIndex){
		String strFile = m_images.get(nIndex).strFile;
		Intent share = new Intent(Intent.ACTION_SEND);
    	share.setType("image/jpg");
    	share.putExtra(Intent.EXTRA_SUBJECT, MainActivity.m_instance.getResources().getString(R.string.app_name));
    	share.putExtra(Intent.EXTRA_TITLE, MainActivity.m_instance.getResources().getString(R.string.app_name));
    	share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strFile) ));
    	MainActivity.m_instance.startActivity(Intent.createChooser(share, MainActivity.m_instance.getResources().getString(R.string.tool_share_image)));
	}
	
	public static void shareSound(int nIndex){
		String strFile = m_audios.get(nIndex).strFile;
		Intent share = new Intent(Intent.ACTION_SEND);
    	share.setType("audio/*");
    	share.putExtra(Intent.EXTRA_SUBJECT, MainActivity.m_instance.getResources().getString(R.string.app_name));
    	share.putExtra(Intent.EXTRA_TITLE, MainActivity.m_instance.getResources().getString(R.string.app_name));
    	share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strFile) ));
    	MainActivity.m_instance.startActivity(Intent.createChooser(share, MainActivity.m_instance.getResources().getString(R.string.tool_share_sound)));
	}
	
	public static void shareGif(int nIndex){
		String strFile = m_gifs.get(nIndex).strFile;
		Intent share = new Intent(Intent.ACTION_SEND);
    	share.setType("image/gif");
    	share.putExtra(Intent.EXTRA_SUBJECT, MainActivity.m_instance.getResources().getString(R.string.app_name));
    	share.putExtra(Intent.EXTRA_TITLE, MainActivity.m_instance.getResources().getString(R.string.app_name));
    	share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strFile) ));
    	MainActivity.m_instance.startActivity(Intent.createChooser(share, MainActivity.m_instance.getResources().getString(R.string.tool_share_image)));
	}
}
