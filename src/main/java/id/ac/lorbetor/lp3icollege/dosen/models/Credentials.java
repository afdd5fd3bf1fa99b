package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;

/**
 * The reply of auth_api and get_profile for both portals: {"key": ..., "biodata": {...}}. A
 * rejected login sends key "Invalid Credentials" and no biodata.
 */
public class Credentials {
    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("biodata")
    private Biodata biodata;

    public String getKey() {
        return key;
    }

    /**
     * Null when the reply has no "biodata" key.
     */
    public Biodata getBiodata() {
        return biodata;
    }
}
