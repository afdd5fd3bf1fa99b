/*
 * Lists course materials in RowHolder rows and hands a tapped file's URL to whatever app can view
 * it.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.Materi;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.MateriItem;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;

import java.util.List;

/**
 * The course material: title, course code and upload date. A tap opens the file from the
 * student server (unduh_materi/ + filemateri) with an ACTION_VIEW intent.
 */
public class MateriAdapter extends RecyclerView.Adapter<RowHolder> {
    private Context context;
    /**
     * Rows from the Materi reply; a null list shows no rows.
     */
    private List<MateriItem> items;

    public MateriAdapter(Context context, Materi materi) {
        this.context = context;
        this.items = materi.getMateri();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final MateriItem item = items.get(position);
        // The highlighted slot always reads "Unduh". The detail line joins the course code and the
        // upload date with " - ".
        holder.bind(item.getJudul(), item.getKodemtk() + " - " + item.getTglupload(), "Unduh");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored context, so the adapter must be built with one that can start
                // activities. The URL is the server base, the download path and the filemateri
                // name joined as they are, with no separator added.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        ApiRequest.API_SERVER_MHS + ApiRequest.API_UNDUH_MATERI + item.getFilemateri())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
