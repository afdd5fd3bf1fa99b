package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student's upload for a task: an entry of "recent" (with the task's judul) and of a task
 * detail's "material_student" (with the uploaded file, filemateri).
 */
public class SenderItem {
    @Expose
    @SerializedName("nim")
    private String nim;
    @Expose
    @SerializedName("nama_mahasiswa")
    private String namaMahasiswa;
    @Expose
    @SerializedName("judul")
    private String judul;
    @Expose
    @SerializedName("tglupload")
    private String tglupload;
    @Expose
    @SerializedName("filemateri")
    private String filemateri;

    public String getNim() {
        return nim;
    }

    public String getNamaMahasiswa() {
        return namaMahasiswa;
    }

    public String getJudul() {
        return judul;
    }

    public String getTglupload() {
        return tglupload;
    }

    public String getFilemateri() {
        return filemateri;
    }
}
