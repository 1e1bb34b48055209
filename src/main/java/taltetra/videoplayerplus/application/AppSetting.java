/*
 * Process-wide settings object, kept as one Gson JSON string in private SharedPreferences that use
 * CLASS_NAME as both the file name and the key. getInstance loads it lazily on first use and falls
 * back to defaults. save writes every serialisable field back under the same key.
 */
package taltetra.videoplayerplus.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.mickey.videoeditor.MainActivity;

import java.util.ConcurrentModificationException;

public class AppSetting {

    public final static String CLASS_NAME = "AppSetting";
    /**
     * Only assigned inside getInstance, so save relies on getInstance having run first; the only
     * way to get an instance is through it.
     */
    private static SharedPreferences sharedPref;
    private static AppSetting instance = null;

    public MainActivity.Screen screen;
    public String dateFormat = "HH:mm dd/MM/yyyy";
    public float mRating;
    public boolean holaActivate;

    /**
     * Needs MyApp.mContext already set. With no stored value the default is "", which Gson turns
     * into null, so a fresh AppSetting with its field defaults is used.
     */
    public static AppSetting getInstance() {

        if (instance == null) {

            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            String json = sharedPref.getString(CLASS_NAME, "");
            AppSetting tmp = gson.fromJson(json, AppSetting.class);

            if (tmp == null) {

                tmp = new AppSetting();

            }
            instance = tmp;
        }
        return instance;
    }

    public void save() {

        Gson gson = new Gson();

        try {
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json.toString());
            // commit writes synchronously on the calling thread and replaces the previous JSON as
            // a whole.
            sharedPref.edit()
                    .putString(CLASS_NAME, json)
                    .commit();
        } catch (ConcurrentModificationException e) {

            e.printStackTrace();

        }
    }
}
