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
 * One semester's component scores: course, final score and letter grade. A tap on a row goes
 * to IScore, which shows every component.
 */
public class KomponenAdapter extends RecyclerView.Adapter<KomponenAdapter.Holder> {
    private Context context;
    private List<ScoreItem> items;
    private IScore iScore;

    public KomponenAdapter(Context context, Scores scores, IScore iScore) {
        this.context = context;
        this.items = scores.getNilai();
        this.iScore = iScore;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mhs_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ScoreItem item = items.get(position);
        holder.judul.setText(item.getMataKuliah());
        holder.keterangan.setText("Nilai akhir: " + item.getNAkhir2());
        holder.nilai.setText(item.getHurufMutu());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iScore.onSemesterClick(item);
            }
        });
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
