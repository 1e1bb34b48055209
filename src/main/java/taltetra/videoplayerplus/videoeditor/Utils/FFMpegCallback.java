/*
 * Reports an ffmpeg run's success flag and message back to the requesting screen.
 */
package taltetra.videoplayerplus.videoeditor.Utils;

public interface FFMpegCallback {
    void FFMpegCompleted(boolean bSuccess, String _msg);
}
