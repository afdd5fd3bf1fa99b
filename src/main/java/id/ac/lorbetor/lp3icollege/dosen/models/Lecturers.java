/*
 * Wraps the directory's lecturer list for Gson. The setter allows the list to be replaced after
 * parsing.
 */
package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The lecturer directory, the list under the "lecturer" key.
 */
public class Lecturers {
    @Expose
    @SerializedName("lecturer")
    private List<LecturerItem> lecturer;

    public void setLecturer(List<LecturerItem> lecturer) {
        this.lecturer = lecturer;
    }

    /**
     * Null when the reply had no "lecturer" key.
     */
    public List<LecturerItem> getLecturer() {
        return lecturer;
    }
}
