package id.ac.lorbetor.lp3icollege.dosen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.lorbetor.lp3icollege.R;

/**
 * The row of the lecturer lists (item_dosen_row): a bold title, a subtitle and a line of info.
 */
class RowHolder extends RecyclerView.ViewHolder {
    final TextView title, subtitle, info;

    RowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dosen_row, parent, false));
        title = itemView.findViewById(R.id.row_title);
        subtitle = itemView.findViewById(R.id.row_subtitle);
        info = itemView.findViewById(R.id.row_info);
    }

    void bind(String title, String subtitle, String info) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
        this.info.setText(info);
    }
}
