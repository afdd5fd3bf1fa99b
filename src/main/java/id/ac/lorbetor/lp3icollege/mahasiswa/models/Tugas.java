/*
 * Wraps the list of TugasItem that Gson reads from the "tugas" key and carries it through a Parcel
 * as a whole.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Tugas implements Parcelable {
    @Expose
    @SerializedName("tugas")
    private List<TugasItem> tugas;

    public void setTugas(List<TugasItem> tugas) {
        this.tugas = tugas;
    }

    /**
     * Returns null unless Gson or setTugas has set the list, since nothing gives it a default.
     */
    public List<TugasItem> getTugas() {
        return tugas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.tugas);
    }

    public Tugas() {
    }

    protected Tugas(Parcel in) {
        this.tugas = new ArrayList<>();
        // readList needs TugasItem's class loader to find that class's CREATOR for each element
        // that writeList stored.
        in.readList(this.tugas, TugasItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<Tugas> CREATOR = new Parcelable.Creator<Tugas>() {
        @Override
        public Tugas createFromParcel(Parcel source) {
            return new Tugas(source);
        }

        @Override
        public Tugas[] newArray(int size) {
            return new Tugas[size];
        }
    };
}
