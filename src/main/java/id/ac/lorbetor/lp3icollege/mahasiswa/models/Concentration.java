/*
 * Wraps the "concentration" JSON list of ConcentrationItem and converts between jurusan text and
 * kode. Lookups walk the list in order, compare ignoring case, return the first match and fall
 * back to an empty string, so an empty result means no match was found. The list must be assigned
 * before any helper runs, and it travels through a Parcel as a generic list of Parcelable
 * elements.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Concentration implements Parcelable {

    @SerializedName("concentration")
    @Expose
    private List<ConcentrationItem> concentration;

    public void setConcentration(List<ConcentrationItem> concentration){
        this.concentration = concentration;
    }

    public List<ConcentrationItem> getConcentration(){
        return concentration;
    }

    /**
     * Returns a fresh list of jurusan strings whose positions match getConcentration(), so a
     * selected index maps back to its item.
     */
    public List<String> getConcentrationArray(){
        List<String> conc = new ArrayList<>();
        for(ConcentrationItem item : concentration){
            conc.add(item.getJurusan());
        }
        return conc;
    }

    /**
     * Example: key "xyz" matches an item whose jurusan is "Xyz" and returns that item's kode.
     */
    public String findIdConcentration(String key){
        String code = "";
        for (ConcentrationItem conc : concentration) {
            if (key.equalsIgnoreCase(conc.getJurusan())){
                code = conc.getKode();
                break;
            }
        }
        return code;
    }

    /**
     * Reverse of findIdConcentration: matches kode ignoring case and returns jurusan, or "" when
     * no item matches.
     */
    public String findConcentrationName(String code){
        String name = "";
        for (ConcentrationItem conc : concentration) {
            if (code.equalsIgnoreCase(conc.getKode())){
                name = conc.getJurusan();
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
        dest.writeList(this.concentration);
    }

    public Concentration() {
    }

    protected Concentration(Parcel in) {
        // readList fills an existing list, hence the allocation, and the class loader lets it
        // rebuild each ConcentrationItem from the class name that writeList stored.
        this.concentration = new ArrayList<ConcentrationItem>();
        in.readList(this.concentration, ConcentrationItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<Concentration> CREATOR = new Parcelable.Creator<Concentration>() {
        @Override
        public Concentration createFromParcel(Parcel source) {
            return new Concentration(source);
        }

        @Override
        public Concentration[] newArray(int size) {
            return new Concentration[size];
        }
    };
}
