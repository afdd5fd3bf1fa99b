/*
 * Shows the senders in a TugasDetail's material list as shared RowHolder rows, in server order.
 */
package id.ac.lorbetor.lp3icollege.dosen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.dosen.models.SenderItem;
import id.ac.lorbetor.lp3icollege.dosen.models.TugasDetail;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.RowHolder;

/**
 * The students who sent a task: name, NIM, and the upload date with the file.
 */
public class TugasDetailAdapter extends RecyclerView.Adapter<RowHolder> {
    private final TugasDetail detail;

    public TugasDetailAdapter(Context context, TugasDetail detail) {
        this.detail = detail;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        SenderItem item = detail.getMaterialStudent().get(position);
        // The third line joins the upload date and the file name with " - ".
        holder.bind(item.getNamaMahasiswa(), item.getNim(), item.getTglupload() + " - " + item.getFilemateri());
    }

    @Override
    public int getItemCount() {
        // A missing sender list counts as empty.
        return detail.getMaterialStudent() == null ? 0 : detail.getMaterialStudent().size();
    }
}
