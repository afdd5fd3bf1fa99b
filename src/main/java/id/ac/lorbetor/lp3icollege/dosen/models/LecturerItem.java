/*
 * Holds one directory entry that Gson fills from the kodedosen, namadosen, pendidikan and foto
 * keys. It exposes read-only getters, and a field stays null when its key is absent.
 */
package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One lecturer of the directory; foto is a file name under ApiRequest.DOSEN_PHOTO_SERVER.
 */
public class LecturerItem {
    @Expose
    @SerializedName("kodedosen")
    private String kodedosen;
    @Expose
    @SerializedName("namadosen")
    private String namadosen;
    @Expose
    @SerializedName("pendidikan")
    private String pendidikan;
    @Expose
    @SerializedName("foto")
    private String foto;

    public String getKodedosen() {
        return kodedosen;
    }

    public String getNamadosen() {
        return namadosen;
    }

    public String getPendidikan() {
        return pendidikan;
    }

    /**
     * Can be null or empty for a lecturer without a photo; LecturerAdapter checks both before
     * loading.
     */
    public String getFoto() {
        return foto;
    }
}
