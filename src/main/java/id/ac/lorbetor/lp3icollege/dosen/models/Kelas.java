package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The classes and courses the lecturer teaches at a campus, the list under the "kelas" key.
 */
public class Kelas {
    @Expose
    @SerializedName("kelas")
    private List<KelasItem> kelasItem;

    public List<KelasItem> getKelasItem() {
        return kelasItem;
    }
}
