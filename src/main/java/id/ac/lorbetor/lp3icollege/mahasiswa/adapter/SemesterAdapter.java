package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.KhsDetail;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.KomponenDetail;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.KrsDetail;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;

/**
 * One page per semester of the given Scores (one ScoreItem per semester): a KrsDetail, KomponenDetail
 * or KhsDetail by mode (Scores.KRS, KOMPONEN, KHS), each given its zero-based SEMESTER.
 */
public class SemesterAdapter extends FragmentStatePagerAdapter {
    private Scores scores;
    private int mode;

    public SemesterAdapter(FragmentManager fm, Scores scores) {
        this(fm, scores, Scores.KRS);
    }

    /**
     * scores may be null, which gives no pages.
     */
    public SemesterAdapter(FragmentManager fm, Scores scores, int mode) {
        super(fm);
        this.scores = scores;
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (mode == Scores.KOMPONEN) {
            fragment = new KomponenDetail();
        } else if (mode == Scores.KHS) {
            fragment = new KhsDetail();
        } else {
            fragment = new KrsDetail();
        }
        Bundle b = new Bundle();
        b.putInt(KrsDetail.SEMESTER, position);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return scores == null ? 0 : scores.getNilai().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Semester " + (position + 1);
    }
}
