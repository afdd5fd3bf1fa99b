/*
 * Holds the "districts" JSON list of DistrictsItem and translates between display values and
 * numeric ids. geDistrictsValue lists every value in order, and geDistrictId looks for an exact
 * match with equals and returns that item's id, or 0 when nothing matches. The list is parcelled
 * with writeList and restored with readList into a new ArrayList.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Districts implements Parcelable {

    @SerializedName("districts")
    @Expose
    private List<DistrictsItem> districts;

    public void setDistricts(List<DistrictsItem> districts){
        this.districts = districts;
    }

    public List<DistrictsItem> getDistricts(){
        return districts;
    }

    /**
     * Output positions match getDistricts(), so an index chosen from this list identifies the same
     * DistrictsItem.
     */
    public List<String> geDistrictsValue(){
        List<String> districts = new ArrayList<>();
        for (DistrictsItem item : this.districts){

            districts.add(item.getValue());
        }
        return districts;
    }

    /**
     * Unlike the Branch and Concentration lookups, this match is case-sensitive and the fallback
     * is 0 instead of an empty string.
     */
    public int geDistrictId(String districtValue) {
        for (DistrictsItem item : this.districts){
            if (item.getValue().equals(districtValue)){
                return item.getId();
            }
        }
        return 0;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.districts);
    }

    public Districts() {
    }

    protected Districts(Parcel in) {
        this.districts = new ArrayList<DistrictsItem>();
        in.readList(this.districts, DistrictsItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<Districts> CREATOR = new Parcelable.Creator<Districts>() {
        @Override
        public Districts createFromParcel(Parcel source) {
            return new Districts(source);
        }

        @Override
        public Districts[] newArray(int size) {
            return new Districts[size];
        }
    };
}
