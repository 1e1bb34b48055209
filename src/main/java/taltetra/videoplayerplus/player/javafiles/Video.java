package taltetra.videoplayerplus.player.javafiles;

/**
 * One video of a list: a device file (id is its MediaStore id), a bundled raw resource or a feed
 * item (path is its URL).
 */
public class Video {
	/**
	 * ImageLoader parses this as a long.
	 */
	private String id;
	private String title;
	private String path;
	private String thumb;
	private String duration;
	/**
	 * Stays 0 unless set; AppVideoPlayer builds the resource URI from it.
	 */
	private int videoResourceId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getVideoResourceId() {
		return videoResourceId;
	}

	public void setVideoResourceId(int videoResourceId) {
		this.videoResourceId = videoResourceId;
	}
}
