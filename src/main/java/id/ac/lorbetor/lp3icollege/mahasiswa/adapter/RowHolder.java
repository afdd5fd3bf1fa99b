/*
 * The shared three-line row of the student portal's list adapters, each of which fills it through
 * bind.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.lorbetor.lp3icollege.R;

/**
 * The row of the portals' lists (item_mhs_list): a bold title, a detail line and a highlighted value.
 */
public class RowHolder extends RecyclerView.ViewHolder {
    private final TextView judul, keterangan, nilai;

    public RowHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout parameters.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mhs_list, parent, false));
        judul = itemView.findViewById(R.id.judul);
        keterangan = itemView.findViewById(R.id.keterangan);
        nilai = itemView.findViewById(R.id.nilai);
    }

    /**
     * Takes CharSequence, so callers can pass plain strings or styled text.
     */
    public void bind(CharSequence judul, CharSequence keterangan, CharSequence nilai) {
        this.judul.setText(judul);
        this.keterangan.setText(keterangan);
        this.nilai.setText(nilai);
    }
}
