package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper around the course material list under the "materi" key (the get_materi reply).
 */
public class Materi {
    @Expose
    @SerializedName("materi")
    private List<MateriItem> materi;

    /**
     * Null when the reply has no "materi" key.
     */
    public List<MateriItem> getMateri() {
        return materi;
    }
}
