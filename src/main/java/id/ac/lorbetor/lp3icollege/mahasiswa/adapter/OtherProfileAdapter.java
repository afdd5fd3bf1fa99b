/*
 * Shows classmates in their own card layout instead of RowHolder and loads each photo with
 * Picasso. The list shown can be replaced at any time through setFilter, which the constructor
 * also uses.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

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
import id.ac.lorbetor.lp3icollege.mahasiswa.models.OtherBiodata;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.OtherBiodataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The fellow students of a major: photo, name, NIM and class.
 */
public class OtherProfileAdapter extends RecyclerView.Adapter<OtherProfileAdapter.Holder> {
    private Context context;
    /**
     * Never null after construction, because setFilter replaces a null list with an empty one.
     */
    private List<OtherBiodataItem> items;

    public OtherProfileAdapter(Context context, OtherBiodata biodata) {
        this.context = context;
        setFilter(biodata.getBiodataOther());
    }

    /**
     * Shows the given students from now on. The list is copied, because the caller may pass the
     * list this adapter already shows, or one it changes later.
     */
    public void setFilter(List<OtherBiodataItem> list) {
        items = list == null ? new ArrayList<OtherBiodataItem>() : new ArrayList<>(list);
        // Refreshes every row, since the new list may differ anywhere from the old one.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mhs_teman, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OtherBiodataItem item = items.get(position);
        holder.nama.setText(item.getNamaMahasiswa());
        holder.nim.setText(item.getNim());
        holder.kelas.setText(item.getKelas());
        // Only a non-empty file name is fetched. Uri.encode with "/" allowed keeps folder
        // separators and escapes the rest, so "foto/a b.jpg" becomes "foto/a%20b.jpg". If the load
        // fails, the error drawable is shown.
        if (item.getFoto() != null && !item.getFoto().equals("")) {
            // The same photo server as the dashboard header.
            Picasso.with(context)
                    .load("http://media.example/AdminPendidikan/" + Uri.encode(item.getFoto(), "/"))
                    .error(R.drawable.ic_no_picture)
                    .into(holder.foto);
        } else {
            // Set explicitly because a reused holder would otherwise keep the previous student's
            // photo.
            holder.foto.setImageResource(R.drawable.ic_no_picture);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up its four views once per inflated row, so each bind only sets their content.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView foto;
        TextView nama, nim, kelas;

        Holder(View itemView) {
            super(itemView);
            foto = itemView.findViewById(R.id.foto);
            nama = itemView.findViewById(R.id.nama);
            nim = itemView.findViewById(R.id.nim);
            kelas = itemView.findViewById(R.id.kelas);
        }
    }
}
