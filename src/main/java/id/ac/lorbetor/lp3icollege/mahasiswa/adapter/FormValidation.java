package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.widget.EditText;

/**
 * Checks that the given form fields are filled in before a save.
 */
public class FormValidation {
    private EditText[] fields;

    public FormValidation(EditText[] fields) {
        this.fields = fields;
    }

    /**
     * False when any field is empty (or only blanks); each empty field gets an error message.
     */
    public boolean valEditText() {
        boolean valid = true;
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError("Wajib diisi");
                valid = false;
            }
        }
        return valid;
    }
}
