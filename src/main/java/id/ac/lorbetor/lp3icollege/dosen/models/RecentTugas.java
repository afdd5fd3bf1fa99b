package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The latest uploads to the lecturer's tasks, the list under the "recent" key.
 */
public class RecentTugas {
    @Expose
    @SerializedName("recent")
    private List<SenderItem> recent;

    public List<SenderItem> getRecent() {
        return recent;
    }
}
