/*
 * Value holding one contact phone entry: id, display name, number and photo id, all as strings. It
 * can be passed through a Parcel field by field in a fixed order. It compares by name and number
 * only, which is how checkContacts drops duplicate rows.
 */
package taltetra.videoplayerplus.missedcalls;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class PhoneContacts implements Serializable, Parcelable {

    public int position;

    private String idContact;
    private String name;
    private String phoneNumber;
    private String photoId;


    public PhoneContacts(String idContact, String  name, String phoneNumber
            , String photoId) {
        super();
        this.idContact = idContact;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.photoId = photoId;

    }
    /**
     * Leaves idContact and photoId null.
     */
    public PhoneContacts(String  name, String phoneNumber) {
        super();
        this.name = name;
        this.phoneNumber = phoneNumber;
    }
    /**
     * Copies the four string fields; position is not copied.
     */
    public PhoneContacts(PhoneContacts phoneContacts) {
        this(phoneContacts.getIdContact(), phoneContacts.getName(),
                phoneContacts.getPhoneNumber(), phoneContacts.getPhotoId());
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getIdContact() {
        return idContact;
    }

    public String getName() {
        return name;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Name and number joined by a space; a null field prints as the text null.
     */
    public String toString() {
        return this.name + " " + this.phoneNumber;
    }



    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other swaps values between fields.
     */
    protected PhoneContacts(Parcel in) {
        idContact = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        photoId = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idContact);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(photoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<PhoneContacts> CREATOR = new Creator<PhoneContacts>() {
        @Override
        public PhoneContacts createFromParcel(Parcel in) {
            return new PhoneContacts(in);
        }

        @Override
        public PhoneContacts[] newArray(int size) {
            return new PhoneContacts[size];
        }
    };

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (object != null && object instanceof PhoneContacts)
        {
            PhoneContacts contact = (PhoneContacts) object;
            // A missing name or number equals only another missing one.
            boolean phoneEeql = TextUtils.equals(contact.getPhoneNumber(), phoneNumber);
            boolean nameEql = TextUtils.equals(contact.getName(), name);

            sameSame = phoneEeql && nameEql;
        }

        return sameSame;


    }

}
