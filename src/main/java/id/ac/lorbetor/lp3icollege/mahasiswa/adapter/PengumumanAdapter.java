package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.AnnoucementItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Announcement;

import java.util.List;

/**
 * The announcements: title, text, and date and source.
 */
public class PengumumanAdapter extends RecyclerView.Adapter<PengumumanAdapter.Holder> {
    private Context context;
    private List<AnnoucementItem> items;

    public PengumumanAdapter(Context context, Announcement announcement) {
        this.context = context;
        this.items = announcement.getAnnoucement();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mhs_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AnnoucementItem item = items.get(position);
        holder.judul.setText(item.getJudul());
        // The text is HTML; its paragraphs end in blank lines, which are trimmed.
        holder.keterangan.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(item.getIsi(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(item.getIsi()))
                .toString().trim());
        holder.nilai.setText(item.getTanggal() + " - " + item.getSumber());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView judul, keterangan, nilai;

        Holder(View itemView) {
            super(itemView);
            judul = itemView.findViewById(R.id.judul);
            keterangan = itemView.findViewById(R.id.keterangan);
            nilai = itemView.findViewById(R.id.nilai);
        }
    }
}
