/*
 * Fills item_dosen_lecturer rows from the lecturer list. The list first comes from a Lecturers
 * object and is later replaced through setFilter. Each row shows the name and code, and Picasso
 * loads the photo from DOSEN_PHOTO_SERVER.
 */
package id.ac.lorbetor.lp3icollege.dosen.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.models.LecturerItem;
import id.ac.lorbetor.lp3icollege.dosen.models.Lecturers;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The lecturer directory grid: photo, name and lecturer code of each lecturer.
 */
public class LecturerAdapter extends RecyclerView.Adapter<LecturerAdapter.Holder> {
    private final Context context;
    /**
     * Can be null when the reply had no "lecturer" list; getItemCount then reports 0.
     */
    private List<LecturerItem> lecturers;

    public LecturerAdapter(Context context, Lecturers lecturers) {
        this.context = context;
        this.lecturers = lecturers.getLecturer();
    }

    /**
     * Shows the given lecturers. The list is copied, since callers also pass the list this adapter
     * already shows.
     */
    public void setFilter(List<LecturerItem> list) {
        // Only swaps the list; nothing here notifies the RecyclerView that the data changed.
        lecturers = new ArrayList<>(list);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_dosen_lecturer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LecturerItem item = lecturers.get(position);
        holder.nama.setText(item.getNamadosen());
        holder.kode.setText(item.getKodedosen());
        // The image is cleared first so a recycled row neither keeps the previous lecturer's photo
        // nor shows it for a lecturer with no foto.
        holder.foto.setImageDrawable(null);
        if (item.getFoto() != null && !item.getFoto().equals("")) {
            // Keeping "/" unescaped lets a foto name with subfolders map onto the server path.
            Picasso.with(context).load(ApiRequest.DOSEN_PHOTO_SERVER + Uri.encode(item.getFoto(), "/"))
                    .into(holder.foto);
        }
    }

    @Override
    public int getItemCount() {
        return lecturers == null ? 0 : lecturers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView foto;
        final TextView nama, kode;

        Holder(View v) {
            super(v);
            foto = v.findViewById(R.id.foto_dosen);
            nama = v.findViewById(R.id.nama_dosen);
            kode = v.findViewById(R.id.kode_dosen);
        }
    }
}
