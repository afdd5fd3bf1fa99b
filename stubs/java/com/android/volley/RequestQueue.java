// Stand-in for VolleyPlus' com.android.volley.RequestQueue: sends each request over
// HttpURLConnection on a worker thread and delivers the reply on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    /**
     * One unbounded cached pool is shared by every queue here, whereas Volley's RequestQueue runs
     * its own fixed set of network dispatcher threads, four by default.
     */
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "volley-network");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Requests added and not yet delivered (or dropped). */
    private final Set<Request<?>> pending = new LinkedHashSet<>();
    /** Requests added while the queue was stopped; start() sends them. */
    private final List<Request<?>> held = new ArrayList<>();
    private boolean running;

    public synchronized void start() {
        running = true;
        for (Request<?> r : held) send(r);
        held.clear();
    }

    /** Requests added from now on wait for start(); requests already sent still deliver. */
    public synchronized void stop() {
        running = false;
    }

    public synchronized <T> Request<T> add(Request<T> request) {
        pending.add(request);
        if (running) send(request);
        else held.add(request);
        return request;
    }

    /** Drops every pending request with this tag: its listeners are never called. */
    public synchronized void cancelAll(Object tag) {
        // A null tag returns quietly here, while Volley's cancelAll throws
        // IllegalArgumentException for it.
        if (tag == null) return;
        for (Request<?> r : new ArrayList<>(pending)) {
            if (tag.equals(r.getTag())) {
                r.cancel();
                pending.remove(r);
                held.remove(r);
            }
        }
    }

    private <T> void send(final Request<T> request) {
        NETWORK.execute(() -> {
            if (request.isCanceled()) return;
            VolleyError error = null;
            T result = null;
            RetryPolicy policy = request.getRetryPolicy();
            while (true) {
                try {
                    NetworkResponse response = fetch(request, policy.getCurrentTimeout());
                    // Every status of 400 or more becomes a plain VolleyError holding the reply,
                    // whereas Volley's network layer reports 401 and 403 as AuthFailureError.
                    if (response.statusCode >= 400) error = new VolleyError(response);
                    else result = request.parseNetworkResponse(response);
                    break;
                } catch (SocketTimeoutException e) {
                    try {
                        policy.retry(new VolleyError(e));
                    } catch (VolleyError last) {
                        error = last;
                        break;
                    }
                } catch (VolleyError e) {
                    error = e;
                    break;
                } catch (Exception e) {
                    error = new VolleyError(e);
                    break;
                }
            }
            final VolleyError failure = error;
            final T reply = result;
            main.post(() -> {
                synchronized (RequestQueue.this) {
                    if (!pending.remove(request) || request.isCanceled()) return;
                }
                if (failure != null) request.deliverError(failure);
                else request.deliverResponse(reply);
            });
        });
    }

    private static NetworkResponse fetch(Request<?> request, int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            conn.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            byte[] body = request.getMethod() == Request.Method.POST ? request.getBody() : null;
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) data.write(buffer, 0, n);
                }
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) headers.put(h.getKey(), h.getValue().get(0));
            }
            return new NetworkResponse(status, data.toByteArray(), headers);
        } finally {
            conn.disconnect();
        }
    }
}
