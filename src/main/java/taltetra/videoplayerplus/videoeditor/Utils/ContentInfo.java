/*
 * Holds four string fields describing a saved content entry, stored as one '&'-joined line by
 * GetWriteInfo and read back by SetReadInfo.
 */
package taltetra.videoplayerplus.videoeditor.Utils;

public class ContentInfo {
    public String strFile = "";
    public String strDate = "";
    public String strDuration = "";
    public String strThumb = "";

    ContentInfo() {}

    public String GetWriteInfo() {
        return strFile  + "&" + strDate + "&" + strDuration + "&" + strThumb;
    }

    public void SetReadInfo(String strInfo) {
        String strvalues [] = strInfo.split("&");
        // split drops trailing empty parts, so an empty strThumb gives three parts and leaves all
        // fields unchanged.
        if(strvalues.length >= 4) {
            strFile = strvalues[0];
            strDate = strvalues[1];
            strDuration = strvalues[2];
            strThumb = strvalues[3];
        }
    }
}
