package taltetra.videoplayerplus.player.javafiles;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.MyApp;

/**
 * Reads the video RSS feed whose address is the rss_feed_url string resource.
 */
public class RssFeedParser {

	/**
	 * Downloads and parses the feed; returns its item elements, or null when it can't be read.
	 * Blocks, so it runs off the main thread.
	 */
	public NodeList getRSSFeedItems() {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(MyApp.mResources.getString(R.string.rss_feed_url));
			connection = (HttpURLConnection) url.openConnection();
			// With 15 s timeouts a stalled server ends in a caught SocketTimeoutException, which
			// returns null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any response but 200 gives null. HttpURLConnection does not follow a redirect from
			// http to https.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				Document document = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().parse(in);
				// This matches item elements at any depth, in document order.
				return document.getElementsByTagName("item");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Parse errors land here too, so callers see only null.
			Log.e("RssFeedParser", "feed not read", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Makes a Video of item i: its title, the media URL (enclosure url, else link) as path and the
	 * thumbnail url, if any, as thumb. Null when the item has no title or no URL.
	 */
	public Video getResult(NodeList items, int i) {
		// i must be below items.getLength(). Out of range, item returns null and child then throws
		// a NullPointerException.
		Element item = (Element) items.item(i);
		String title = childText(item, "title");
		// The enclosure url is preferred over link.
		String path = childAttribute(item, "enclosure", "url");
		if (path == null) {
			path = childText(item, "link");
		}
		if (title == null || path == null) {
			return null;
		}
		Video video = new Video();
		video.setTitle(title);
		video.setPath(path);
		// Matched by its literal prefixed name, because a default DocumentBuilderFactory is not
		// namespace-aware.
		String thumb = childAttribute(item, "media:thumbnail", "url");
		video.setThumb(thumb != null ? thumb : childAttribute(item, "thumbnail", "url"));
		return video;
	}

	private static Element child(Element item, String name) {
		NodeList children = item.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Only direct children are checked, and the first match wins.
			if (node instanceof Element && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String childText(Element item, String name) {
		Element element = child(item, name);
		if (element == null) {
			return null;
		}
		// getTextContent includes nested text. Text that is only whitespace counts as absent.
		String text = element.getTextContent().trim();
		return text.isEmpty() ? null : text;
	}

	private static String childAttribute(Element item, String name, String attribute) {
		Element element = child(item, name);
		if (element == null) {
			return null;
		}
		// getAttribute returns "" when the attribute is missing, so a missing value and an empty
		// value both give null.
		String value = element.getAttribute(attribute).trim();
		return value.isEmpty() ? null : value;
	}
}
