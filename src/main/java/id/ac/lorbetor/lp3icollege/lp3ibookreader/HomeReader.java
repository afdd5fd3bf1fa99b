/*
 * Builds the e-book list from per-semester grade replies and opens a chosen book as a PDF.
 * onCreate reads the stored grades reply to learn how many semesters there are and sends one
 * request per semester. Each answer, whether live or replayed from storage, goes through addBooks,
 * which keeps the rows that carry a book title, re-sorts by semester and refreshes the list
 * through showBooks. A tap in BookAdapter calls openBook, whose worker thread produces a PDF file
 * or null and passes it to showBook on the main thread.
 */
package id.ac.lorbetor.lp3icollege.lp3ibookreader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.google.gson.Gson;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;
import id.ac.lorbetor.lp3icollege.services.RKrypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * E-Book reader: lists the books of the student's courses, when the student may read them. The
 * courses come from get_nilai/<n> for each semester row of the stored grades reply (DB_SCORES),
 * each reply stored under DB_SCORES_<n>. A tap downloads the encrypted book once as
 * <kodebuku>.enlms into the app's files, decrypts it to <kodebuku>.pdf beside it and hands the PDF
 * to the device's viewer through the FileProvider.
 */
public class HomeReader extends AppCompatActivity {

    /**
     * Shared by the reply callbacks and BookAdapter. Only addBooks adds to it, and each addition
     * is followed by showBooks so the adapter sees the change.
     */
    private List<ScoreItem> books = new ArrayList<>();
    private BookAdapter adapter = new BookAdapter();
    /**
     * Form fields sent with every get_nilai request. The key comes from the API_KEY preference and
     * is empty when none is stored.
     */
    private HashMap<String, String> postParams = new HashMap<>();
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_reader);

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The app's private preferences hold the API key, the grades reply and one cached reply
        // per semester.
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        postParams.put("key", preferences.getString("API_KEY", ""));
        postParams.put("debug", "1");

        RecyclerView list = (RecyclerView) findViewById(R.id.list_buku);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Called before any reply arrives, so the empty view shows until the first book is added.
        showBooks();

        // One request per semester row of DB_SCORES; the semester number is the request id.
        // Nothing stored makes Gson return null, which leaves the list empty.
        Scores scores = new Gson().fromJson(preferences.getString("DB_SCORES", ""), Scores.class);
        // For example, three semester rows send get_nilai/1, /2 and /3.
        for (int i = 1; scores != null && i <= scores.getNilai().size(); i++) {
            new ApiRequest(this).post("https://portal.example/api/get_nilai/" + i, postParams, true)
                    .setmId(i)
                    .setContract(new IApiRequest() {
                        @Override
                        public void onGetResponse(Integer mId, String response, VolleyError error) {
                            // A failed request replays the reply stored for that semester.
                            if (response == null)
                                response = preferences.getString("DB_SCORES_" + mId, "");
                            // If no reply is stored either, the empty string reaches addBooks,
                            // which parses it to null and changes nothing.
                            addBooks(mId, response);
                        }
                    });
        }
    }

    /**
     * Parses one semester's reply, caches it under DB_SCORES_<mId> so it can be replayed later,
     * and adds its books only when the reply marks books as authorized.
     */
    private void addBooks(Integer mId, String response) {
        Scores scores = new Gson().fromJson(response, Scores.class);
        // An empty reply returns here before the cache is written, so a good cached reply is kept.
        if (scores == null)
            return;
        preferences.edit().putString("DB_SCORES_" + mId, response).apply();
        if (scores.isAuthorizedBook()) {
            // TextUtils.isEmpty skips rows whose judulbuku is either null or empty.
            for (ScoreItem item : scores.getNilai()) {
                if (!TextUtils.isEmpty(item.getJudulbuku()))
                    books.add(item);
            }
        }
        // Replies arrive in any order; the list keeps the semesters in order.
        Collections.sort(books, new Comparator<ScoreItem>() {
            @Override
            public int compare(ScoreItem a, ScoreItem b) {
                // Semester strings must parse as integers, or parseInt throws. For example, "2"
                // against "1" gives 1, so the semester-1 book goes first. Collections.sort is
                // stable, so books of one semester keep their arrival order.
                return Integer.parseInt(a.getSemester()) - Integer.parseInt(b.getSemester());
            }
        });
        showBooks();
    }

    /**
     * Refreshes the whole list, because sorting can place new rows anywhere. The empty view shows
     * exactly while no book is listed.
     */
    private void showBooks() {
        adapter.notifyDataSetChanged();
        findViewById(R.id.empty_view).setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button. Every item still falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Download (only when the .enlms file is not there yet) and decryption run on a worker thread;
     * the result comes back on the main thread. A failed download leaves no partial file behind.
     */
    private void openBook(final ScoreItem item) {
        // The encrypted file is named by book code, so a book is downloaded once and later taps
        // decrypt the stored copy.
        final File enlms = new File(getFilesDir(), item.getKodebuku() + ".enlms");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File pdf = null;
                try {
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    if (!enlms.exists()) {
                        InputStream in = new URL(ApiRequest.BOOK_SERVER + ApiRequest.API_UNDUH_BUKU
                                + item.getFileMobile()).openStream();
                        OutputStream out = new FileOutputStream(enlms);
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1)
                            out.write(buffer, 0, read);
                        out.close();
                        in.close();
                    }
                    // Runs for a fresh download and for a cached file alike. pdf stays null if
                    // either step throws.
                    pdf = new RKrypto(HomeReader.this).decrypt(enlms);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Deleting the .enlms file on any failure, including a failed decryption,
                    // makes the next tap download it again rather than reuse the bad copy.
                    enlms.delete();
                }
                // The inner Runnable can only capture an effectively final variable, hence this
                // copy.
                final File result = pdf;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBook(result);
                    }
                });
            }
        }).start();
    }

    private void showBook(File pdf) {
        // Null means the download or the decryption failed in openBook.
        if (pdf == null) {
            Toast.makeText(this, R.string.ebook_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider the app declares, with paths covering the PDF's
        // folder, or getUriForFile throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pdf),
                "application/pdf");
        // Lets the outside viewer read the content URI without access to the app's private files.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app handles application/pdf, startActivity throws ActivityNotFoundException, which
        // is reported with a toast.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.ebook_no_reader, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the activity's books list directly, so it shows the current contents once showBooks
     * notifies it.
     */
    private class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookHolder> {

        @Override
        public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BookHolder(getLayoutInflater().inflate(R.layout.item_buku, parent, false));
        }

        @Override
        public void onBindViewHolder(BookHolder holder, int position) {
            // The listener is set on every bind because holders are reused for other rows. It
            // captures the item bound now.
            final ScoreItem item = books.get(position);
            holder.judul.setText(item.getJudulbuku());
            holder.kode.setText(item.getKodebuku());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBook(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        class BookHolder extends RecyclerView.ViewHolder {
            TextView judul, kode;

            BookHolder(View itemView) {
                super(itemView);
                judul = (TextView) itemView.findViewById(R.id.judul_buku);
                kode = (TextView) itemView.findViewById(R.id.kode_buku);
            }
        }
    }
}
