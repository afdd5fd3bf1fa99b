/*
 * Holds the BranchItem list that Gson decodes from the "branch" JSON key and translates between
 * namacabang and kodecabang values. Both lookups walk the list in order, compare ignoring case,
 * stop at the first match and return an empty string when nothing matches. Every helper iterates
 * the list, so it must first be set by Gson, the setter or the Parcel constructor.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Branch implements Parcelable {

    @SerializedName("branch")
    @Expose
    private List<BranchItem> branch;

    public void setBranch(List<BranchItem> branch){
        this.branch = branch;
    }

    public List<BranchItem> getBranch(){
        return branch;
    }

    /**
     * Builds a new list of namacabang values in list order, so an index picked from it points at
     * the same item in getBranch().
     */
    public List<String> getBranchArray(){
        List<String> branches = new ArrayList<>();
        for(BranchItem branch : this.branch){
            branches.add(branch.getNamacabang());
        }
        return branches;
    }

    /**
     * With items {"A","01"} and {"a","02"}, key "a" returns "01", because the match ignores case
     * and the loop breaks on the first hit.
     */
    public String findIdBranch(String key){
        String code = "";
        for (BranchItem branch : this.branch) {
            if (key.equalsIgnoreCase(branch.getNamacabang())){
                code = branch.getKodecabang();
                break;
            }
        }
        return code;
    }

    public String findBranchName(String code){
        String name = "";
        for (BranchItem branch : this.branch) {
            if (code.equalsIgnoreCase(branch.getKodecabang())){
                name = branch.getNamacabang();
                break;
            }
        }
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its class name, which is why the Parcel
        // constructor passes BranchItem's class loader.
        dest.writeList(this.branch);
    }

    public Branch() {
    }

    protected Branch(Parcel in) {
        // The list is allocated first because readList appends into an existing list and does not
        // create one.
        this.branch = new ArrayList<BranchItem>();
        in.readList(this.branch, BranchItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<Branch> CREATOR = new Parcelable.Creator<Branch>() {
        @Override
        public Branch createFromParcel(Parcel source) {
            return new Branch(source);
        }

        @Override
        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };
}
