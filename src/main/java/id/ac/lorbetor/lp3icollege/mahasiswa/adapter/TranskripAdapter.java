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
 * The transcript, one row per semester (index = semester - 1): SKS and IPS of that semester.
 */
public class TranskripAdapter extends RecyclerView.Adapter<TranskripAdapter.Holder> {
    private Context context;
    private List<Scores> items;

    public TranskripAdapter(Context context, List<Scores> scores) {
        this.context = context;
        this.items = scores;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mhs_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int sks = 0;
        double kumulatif = 0;
        for (ScoreItem nilai : items.get(position).getNilai()) {
            sks += Integer.parseInt(nilai.getSks());
            kumulatif += Double.parseDouble(nilai.getKumulatif());
        }
        holder.judul.setText("Semester " + (position + 1));
        holder.keterangan.setText(sks + " SKS");
        holder.nilai.setText(String.format("IPS %.2f", sks == 0 ? 0 : kumulatif / sks));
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
