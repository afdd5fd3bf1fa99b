/*
 * Wraps the "biodata_other" JSON list of OtherBiodataItem and parcels it as a typed list instead
 * of the generic lists used by the other wrappers.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OtherBiodata implements Parcelable {

    @SerializedName("biodata_other")
    @Expose
    private List<OtherBiodataItem> biodataOther;

    public void setBiodataOther(List<OtherBiodataItem> biodataOther){
        this.biodataOther = biodataOther;
    }

    public List<OtherBiodataItem> getBiodataOther(){
        return biodataOther;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the elements without their class names, so the reader must use
        // OtherBiodataItem.CREATOR rather than a class loader.
        dest.writeTypedList(this.biodataOther);
    }

    public OtherBiodata() {
    }

    protected OtherBiodata(Parcel in) {
        // createTypedArrayList builds the list itself, so no prior allocation is needed, but the
        // CREATOR given must match the type that was written because no class name is checked.
        this.biodataOther = in.createTypedArrayList(OtherBiodataItem.CREATOR);
    }

    public static final Parcelable.Creator<OtherBiodata> CREATOR = new Parcelable.Creator<OtherBiodata>() {
        @Override
        public OtherBiodata createFromParcel(Parcel source) {
            return new OtherBiodata(source);
        }

        @Override
        public OtherBiodata[] newArray(int size) {
            return new OtherBiodata[size];
        }
    };
}
