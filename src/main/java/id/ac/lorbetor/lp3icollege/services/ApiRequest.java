/*
 * Sends GET and POST string requests through one Volley queue and hands every response or error to
 * a single IApiRequest contract, together with this instance's mId. The queue is created stopped.
 * The first post or get starts it, and cancelAll cancels every sent request by tag and stops it
 * again, after which the next request restarts it. contract and mId are read only when a reply
 * arrives, so a caller may chain setContract after post as long as it is set before the reply.
 * Because one contract and one mId serve every request on an instance, parallel requests share
 * them. The class also shows a blocking spinner and error dialogs, and records Crashlytics keys.
 */
package id.ac.lorbetor.lp3icollege.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdflib.MD5;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String CHECK_SERVER = "checkServer";
    /**
     * The endpoint names below are appended to these bases, as in API_SERVER_MHS + SAVE_TOKEN.
     */
    public final static String API_SERVER_MHS = "https://student.campus.example/api/";
    public final static String API_SERVER_DOSEN = "https://lecturer.campus.example/api/";

    public final static String DOSEN_PHOTO_SERVER = "http://admin.campus.example/AdminPendidikan/";
    public final static String DOSEN_PHOTO_SERVER_ALT = "https://lecturer.campus.example/api/../assets/";
    public final static String MHS_PHOTO_SERVER = "http://admin.campus.example/AdminPendidikan/";
    public final static String BOOK_SERVER = "https://library.campus.example/";

    public final static String COST_PLAN = "cost_plan";
    public final static String API_AUTH ="auth_api";
    public final static String API_GET_BIODATA = "get_profile";
    public final static String API_SET_BIODATA_PRIBADI = "set_profile";
    public final static String API_SET_BIODATA_DETAIL = "set_detail_profile";
    public final static String API_SET_BIODATA_PRIBADI_DOSEN = "set_profile_dosen";
    public final static String API_GET_OTHER_PROFILE = "get_friends";
    public final static String API_GET_PAYMENT_VALIDATION = "validate_payment";
    public final static String API_SET_PASSWORD = "set_password";
    public final static String API_GET_MHS = "get_mahasiswa";
    public final static String API_GET_COST = "get_cost";
    public final static String API_GET_IPK = "get_ipk";
    public final static String API_SET_PASSWORD_DOSEN = "set_password_dosen";

    public final static String API_GET_PENGUMUMAN = "get_pengumuman";
    public final static String API_GET_EUB = "get_eub";
    public final static String API_GET_SAP = "get_sap";
    public final static String API_GET_TA = "get_ta";
    /**
     * These end in "/" so a caller can append a further path segment straight after them.
     */
    public final static String API_UNDUH_BUKU = "unduh_buku/";
    public final static String API_UNDUH_MATERI = "unduh_materi/";
    public final static String API_UNDUH_DOC_TA = "unduh_doc/";

    public final static String API_GET_SCHEDULE = "get_schedule";

    public final static String API_GET_CAMPUS = "get_campus";
    public final static String API_GET_DISTRICTS = "get_districts";
    public final static String API_GET_CONCENTRATION = "get_jurusan";
    public final static String API_GET_CLASS = "get_class";
    public final static String API_GET_BRANCH = "get_branch";

    public final static String API_GET_TUGAS = "get_tugas";
    public final static String API_GET_TUGAS_DETAIL = "get_tugas_detail";
    public final static String API_SET_TUGAS = "set_tugas";
    public final static String API_GET_MATERI = "get_materi";

    public final static String API_GET_NILAI = "get_nilai";
    public final static String API_SET_NILAI = "set_nilai";
    public final static String API_GET_RECENT_TUGAS = "get_recent_tugas";
    public final static String API_GET_RECAP_TUGAS = "get_recap_tugas";
    public final static String SAVE_TOKEN = "save_token";
    public final static String API_SET_SARAN = "send_saran";

    public final static String DB_JADWAL = "DB_JADWAL";
    public final static String DB_MATERI = "DB_MATERI";
    public final static String DB_TUGAS = "DB_TUGAS";
    public final static String DB_PAYMENT_STATUS = "DB_PAYMENT_STATUS";
    public final static String DB_SCORES = "DB_SCORES";
    public final static String DB_IPK = "DB_IPK";
    public final static String DB_BULETIN = "DB_BULETIN";
    public final static String DB_PAYMENT = "DB_PAYMENT";
    public static final String DB_BIODATA_STUDENT = "DB_BIODATA_STUDENT";
    public static final String DB_BIODATA_DOSEN = "DB_BIODATA_DOSEN";

    /**
     * Passed back unchanged with every response or error; set it before the call so the contract
     * can tell which call this instance made.
     */
    private Integer mId;
    private Context context;
    private IApiRequest contract;
    private List<Request> requests;
    private RequestQueue queue;
    private ProgressDialog dialog;
    /**
     * Mirrors whether the queue has been started, so createRequest calls start only after
     * construction or after cancelAll.
     */
    private boolean isRunning;
    /**
     * Read as each request is built, so changing it affects only requests made afterwards.
     */
    private boolean shouldCache;

    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnClickListener clickListener;

    public ApiRequest(Context context) {
        this.context = context;
        // Volley.newRequestQueue starts its dispatcher threads at once; the stop below holds them
        // back until a request is actually made.
        queue = Volley.newRequestQueue(this.context);
        requests = new ArrayList<>();
        queue.stop();
        isRunning = false;
        shouldCache = true;
    }

    public IApiRequest getContract() {
        return contract;
    }

    public void setContract(IApiRequest contract) {
        this.contract = contract;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    /**
     * Builds one request, queues it and remembers it. This instance is both the success and the
     * error listener, so every reply goes through onResponse or onErrorResponse.
     */
    private ApiRequest createRequest(int method, String url, final HashMap<String ,String> params, boolean showProgress) {

        if (!isRunning) {
            queue.start();
            isRunning = true;
        }

        if (showProgress) {
            // The spinner is hidden by whichever reply comes first, so with several requests in
            // flight it can disappear before the others finish.
            showLoadingDialog();
        }

        StringRequest request;
        if (params != null) {
            // Overriding getParams makes Volley form-encode the map as the POST body; get passes
            // null and takes the plain branch.
            request = new StringRequest(method, url, this, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
        } else {
            request = new StringRequest(method, url, this, this);
        }

        // 30 s timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        // The tag is the hash of the URL, so requests to the same URL share a tag, and cancelling
        // that tag cancels all of them.
        request.setTag(MD5.MD5Hash(url));
        // Decides whether Volley may store and reuse a response for this URL.
        request.setShouldCache(shouldCache);

        queue.add(request);
        // Requests stay in this list until cancelAll, even after they finish. The list exists so
        // that cancelAll can reach every tag sent.
        requests.add(request);

        return this;
    }

    public Integer getmId() {
        return mId;
    }

    public ApiRequest setmId(Integer mId) {
        this.mId = mId;
        return this;
    }

    /**
     * Returns this instance so setContract or setmId can follow in the same expression.
     */
    public ApiRequest post(String url, HashMap<String ,String> params, boolean showProgress) {
        createRequest(Request.Method.POST, url, params, showProgress);
        return this;
    }

    public ApiRequest get(String url, boolean showProgress) {
        createRequest(Request.Method.GET, url, null, showProgress);
        return this;
    }

    /**
     * In Volley, cancelled requests deliver neither onResponse nor onErrorResponse, so the
     * contract hears nothing for them.
     */
    public void cancelAll() {
        if (requests != null) {
            for (Request req : requests) {
                queue.cancelAll(req.getTag());
            }
            requests.clear();
        }
        if (queue != null) {
            // After stop the queue dispatches nothing until createRequest starts it again.
            queue.stop();
            isRunning = false;
        }
    }

    public boolean isRunningLoading() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Only one spinner is shown at a time. The user cannot dismiss it; it goes away only through
     * hideLoadingDialog, which each reply calls.
     */
    public void showLoadingDialog() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Loading Resources ...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setIndeterminate(true);
            dialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setDismissDialogListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setClickDialogListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showErrorDialog() {
        showErrorDialog(null);
    }

    /**
     * Logs the exception, if any, then replaces the spinner with an alert whose text depends on
     * the error.
     */
    public void showErrorDialog(Exception error) {
        String message;
        if (error != null) {
            Crashlytics.logException(error);
        }
        // The detailed text is chosen only when the exception message is exactly empty. A null
        // error, or a null or non-empty message, gets the maintenance text.
        if (error != null && error.getMessage() != null && error.getMessage().equals("")) {
            try {
                // If the error is not a VolleyError or has no networkResponse, the cast or the
                // field access throws. The catch then uses the message instead, which is empty
                // here, giving "Error : ".
                message = "Error Code : " + ((VolleyError) error).networkResponse.statusCode;
            } catch (Exception e) {
                message = "Error : " + error.getMessage();
            }
            message += "\n\nSilahkan report ke pengembang aplikasi dengan mencantumkan screen capture error ini.";
        } else {
            message = "Server sedang dalam perawatan, silahkan coba beberapa saat lagi. Pastikan koneksi internet anda lancar.\n\nJika masih error silahkan kirimkan feedback atau kirim email ke support@campus.example dengan mencantumkan User ID dan keterangan.";
        }

        hideLoadingDialog();

        try {
            // Showing fails when the context can no longer host a window; that exception is logged
            // instead of being thrown to the caller.
            AlertDialog alertDialog = dialogBuilder("Server Error", message);
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(dismissListener);
            }
            if (clickListener != null) {
                // Replaces the builder's OK button with one that calls clickListener; Android
                // still dismisses the dialog after the click.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", clickListener);
            }
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Only sets Crashlytics keys, which are attached to later reports; this call sends nothing by
     * itself.
     */
    public void postErrorLog(String uid, String exception) {
        Crashlytics.setString("nim", uid);
        // Month-day-year with 24-hour time, formatted in the device's default locale.
        SimpleDateFormat s = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
        Crashlytics.setString("date", s.format(Calendar.getInstance().getTime()));
        Crashlytics.setString("log", exception);
    }

    public AlertDialog dialogBuilder(String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onResponse(String response) {
        // Volley delivers replies here on the main thread, so the dialog can be touched directly.
        hideLoadingDialog();
        if (contract != null) {
            // A null error signals success.
            contract.onGetResponse(mId, response, null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        if (contract != null) {
            // A null response signals failure; the contract must check error for the cause.
            contract.onGetResponse(mId, null, error);
        }
    }
}
