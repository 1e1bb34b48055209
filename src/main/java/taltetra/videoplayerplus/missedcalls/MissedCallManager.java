/*
 * Holds the missed-call state that CallsReceiver updates, the feature switch, and a cache of
 * device contacts used to turn numbers into names. The single instance is read from
 * SharedPreferences as Gson JSON on the first getInstance call and written back whole by save, so
 * every public field, the contact list included, is persisted. getInstance must run before save,
 * because getInstance is what opens the preferences. checkContacts fills the contact list on a
 * background thread.
 */
package taltetra.videoplayerplus.missedcalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import taltetra.videoplayerplus.application.MyApp;

public class MissedCallManager {

    private static MissedCallManager instance;
    private static SharedPreferences sharedPref;

    public static final String  CLASS_NAME = "MissedCallManager";


    public boolean missedCallActivate=true;

    /**
     * Filled only by checkContacts, which builds a new list and puts it in place when done; it is
     * empty until then.
     */
    public volatile ArrayList<PhoneContacts> allContacts;

    public String phone;
    public boolean isOffHook;
    public boolean isRinging;

    public ArrayList<PhoneContacts> getAllContacts() {
        // Callers always get a list rather than null, even before checkContacts has run or after
        // loading JSON that has no list.
        if(allContacts==null){
            allContacts = new ArrayList<PhoneContacts>();
        }
        return allContacts;
    }

    /**
     * Creates the singleton lazily. Gson parses the stored JSON, or an empty string when nothing
     * was saved. An empty string parses to null, which falls back to a new default instance with
     * the feature on.
     */
    public static MissedCallManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(
                    CLASS_NAME, Context.MODE_PRIVATE);
            String json = sharedPref.getString(CLASS_NAME, "");
            MissedCallManager localInstance = gson.fromJson(json,
                    MissedCallManager.class);
            instance = (localInstance == null ? new MissedCallManager()
                    : localInstance);
        }
        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        try {
            // The whole object is serialized, including the contact list, which checkContacts
            // replaces whole rather than changing it.
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json.toString());
            // commit writes synchronously before returning, unlike apply.
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }



    /**
     * reads all device contacts and store it into local variable
     */
    public void checkContacts(){

        Log.d(CLASS_NAME, "checkContacts");

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Filled apart and put in place at the end, so readers keep the earlier list.
                ArrayList<PhoneContacts> contacts = new ArrayList<PhoneContacts>();
                Cursor phones = null;
                try {
                    // Queries phone-number rows rather than contacts, so a contact with two
                    // numbers yields two entries, ordered by the primary sort key.
                    phones = MyApp.mContext.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, null, null,
                            ContactsContract.Contacts.SORT_KEY_PRIMARY
                                    + " ASC");

                    int idColumn = phones
                            .getColumnIndex(ContactsContract.Contacts._ID);
                    int nameColumn = phones
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    int numberColumn = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                    int photoIdColumn = phones
                            .getColumnIndex(ContactsContract.Contacts.PHOTO_ID);

                    phones.moveToFirst();
                    do {
                        String idContact = phones.getString(idColumn);
                        String name = phones.getString(nameColumn);
                        String number = phones.getString(numberColumn);
                        int photoId = phones.getInt(photoIdColumn);
                        PhoneContacts phoneContacts = new PhoneContacts(
                                idContact, name, number, String.valueOf(photoId));
                        // Rows equal by name and number, such as the same contact synced from two
                        // accounts, are kept once. The contains check scans the whole list for
                        // every row, so the cost grows with the square of the row count.
                        if (!contacts.contains(phoneContacts))
                            contacts.add(phoneContacts);
                    } while (phones.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (phones != null)
                        phones.close();
                }
                // This is also reached after an exception, in which case the rows read so far are
                // published.
                allContacts = contacts;


                return null;
            }
        };
        // execute returns at once, so callers cannot assume the list is filled when checkContacts
        // returns.
        task.execute();
    }

}
