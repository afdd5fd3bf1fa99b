package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;

/**
 * One semester's component scores: course, final score and letter grade. A tap on a row goes
 * to IScore, which shows every component.
 */
public class KomponenAdapter extends KhsAdapter {

    public KomponenAdapter(Context context, Scores scores, IScore iScore) {
        super(context, scores, iScore);
    }

    @Override
    protected String detail(ScoreItem item) {
        return "Nilai akhir: " + item.getNAkhir2();
    }
}
