package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.TugasItem;

import java.util.List;

/**
 * One task with the students who sent it: the task itself ("materials"), how many sent it
 * ("total_sender") and their uploads ("material_student").
 */
public class TugasDetail {
    @Expose
    @SerializedName("materials")
    private TugasItem materials;
    @Expose
    @SerializedName("total_sender")
    private int totalSender;
    @Expose
    @SerializedName("material_student")
    private List<SenderItem> materialStudent;

    public TugasItem getMaterials() {
        return materials;
    }

    public int getTotalSender() {
        return totalSender;
    }

    public List<SenderItem> getMaterialStudent() {
        return materialStudent;
    }
}
