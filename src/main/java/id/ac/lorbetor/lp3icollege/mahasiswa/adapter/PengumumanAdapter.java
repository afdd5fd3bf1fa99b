/*
 * Lists announcements in RowHolder rows, turning each HTML body into plain text.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.AnnoucementItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Announcement;

import java.util.List;

/**
 * The announcements: title, text, and date and source.
 */
public class PengumumanAdapter extends RecyclerView.Adapter<RowHolder> {
    /**
     * A null list shows no rows.
     */
    private List<AnnoucementItem> items;

    public PengumumanAdapter(Context context, Announcement announcement) {
        this.items = announcement.getAnnoucement();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Android N and later take the flags overload; older versions only have the one-argument
        // form. toString drops the formatting spans and keeps only the text.
        AnnoucementItem item = items.get(position);
        // The text is HTML; its paragraphs end in blank lines, which are trimmed.
        holder.bind(item.getJudul(), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(item.getIsi(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(item.getIsi()))
                .toString().trim(), item.getTanggal() + " - " + item.getSumber());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
