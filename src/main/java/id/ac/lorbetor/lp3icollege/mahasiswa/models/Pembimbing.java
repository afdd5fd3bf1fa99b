package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The supervisor object of a thesis defence ("pembimbing" in ViewSidangItem). Nothing reads its
 * fields yet, so it carries none; it parcels as nothing.
 */
public class Pembimbing implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public Pembimbing() {
    }

    protected Pembimbing(Parcel in) {
    }

    public static final Parcelable.Creator<Pembimbing> CREATOR = new Parcelable.Creator<Pembimbing>() {
        @Override
        public Pembimbing createFromParcel(Parcel source) {
            return new Pembimbing(source);
        }

        @Override
        public Pembimbing[] newArray(int size) {
            return new Pembimbing[size];
        }
    };
}
