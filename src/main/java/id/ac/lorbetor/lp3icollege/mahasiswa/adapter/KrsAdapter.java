package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;

import java.util.List;

/**
 * The courses taken in one semester: course name, course code and SKS.
 */
public class KrsAdapter extends RecyclerView.Adapter<KrsAdapter.Holder> {
    private Context context;
    private List<ScoreItem> items;

    public KrsAdapter(Context context, Scores scores) {
        this.context = context;
        this.items = scores.getNilai();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mhs_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ScoreItem item = items.get(position);
        holder.judul.setText(item.getMataKuliah());
        holder.keterangan.setText(item.getKodemtk());
        holder.nilai.setText(item.getSks() + " SKS");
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
