package taltetra.videoplayerplus.store.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.videoplayerplus.application.MyApp;

/**
 * The user's coin balance, shown in the toolbar and the detail overlay. Kept as JSON in
 * SharedPreferences under CLASS_NAME, so it survives a restart.
 */
public class CoinsManager {

    public final static String CLASS_NAME = "CoinsManager";
    private static CoinsManager instance = null;

    /**
     * Gson writes only this field, as in {"coins":120}. The static fields are left out.
     */
    public int coins;

    /**
     * Lazily loads the balance from the JSON stored under CLASS_NAME; requires MyApp.mContext.
     */
    public static CoinsManager get() {

        if (instance == null) {

            Gson gson = new Gson();
            String json = preferences().getString(CLASS_NAME, "");
            // An empty or missing string makes Gson return null: a new user starts at zero.
            CoinsManager tmp = gson.fromJson(json, CoinsManager.class);

            if (tmp == null) {

                tmp = new CoinsManager();

            }
            instance = tmp;
        }
        return instance;
    }

    /**
     * Adds the given coins (a negative value takes them away) and saves the new balance.
     */
    public void addPoints(int points) {

        // There is no floor: taking away more than the balance leaves it negative.
        coins += points;
        save();
    }

    private void save() {

        Gson gson = new Gson();

        try {
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json);
            // commit() writes at once on the calling thread, and its boolean result is not
            // checked.
            preferences().edit()
                    .putString(CLASS_NAME, json)
                    .commit();
        } catch (ConcurrentModificationException e) {

            e.printStackTrace();

        }
    }

    private static SharedPreferences preferences() {

        // The file and the key inside it share the name CLASS_NAME.
        return MyApp.mContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
    }
}
