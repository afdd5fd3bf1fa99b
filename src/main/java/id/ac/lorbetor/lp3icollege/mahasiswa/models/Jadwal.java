package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper around the class schedule under the "jadwal" key (the get_schedule reply).
 */
public class Jadwal {
    @Expose
    @SerializedName("jadwal")
    private List<JadwalItem> jadwal;

    /**
     * Null when the reply has no "jadwal" key.
     */
    public List<JadwalItem> getJadwal() {
        return jadwal;
    }
}
