/*
 * Maps one district entry of a server reply through Gson, and carries it as a Parcelable.
 * writeToParcel and the Parcel constructor move the int id and then the string value, in that
 * fixed order.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One district (kecamatan) of the get_districts reply: its id (sent as detail[id_wil]) and the
 * name shown to the user.
 */
public class DistrictsItem implements Parcelable {

    /**
     * A reply without "id" leaves the default 0, because Gson sets only the keys that are present.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("value")
    @Expose
    private String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.value);
    }

    public DistrictsItem() {
    }

    /**
     * Reads the int before the string, mirroring writeToParcel. Reversing the two would misread
     * the parcel.
     */
    protected DistrictsItem(Parcel in) {
        this.id = in.readInt();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<DistrictsItem> CREATOR = new Parcelable.Creator<DistrictsItem>() {
        @Override
        public DistrictsItem createFromParcel(Parcel source) {
            return new DistrictsItem(source);
        }

        @Override
        public DistrictsItem[] newArray(int size) {
            return new DistrictsItem[size];
        }
    };
}
