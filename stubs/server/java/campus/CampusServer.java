// Stand-in for the college's API and file servers, which can't be had here (see the class comment).
package campus;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the college's API servers (every placeholder host the app names; the Host header tells
 * them apart) and its file hosts: HTTPS on 127.0.0.1:443, HTTP on 127.0.0.1:80. All answers are computed
 * from stubs/server/seed.json, copied into {@link #db()} and changed by the set_* / send_saran /
 * save_token calls. Files (photos, library page, course material, the PDF that every book is made
 * from) live in stubs/server/files.
 */
public class CampusServer {
    private static final String[] ENDPOINTS = ("checkServer auth_api get_profile save_token get_nilai get_ipk"
            + " get_schedule get_cost validate_payment get_tugas get_pengumuman get_materi get_districts get_branch"
            + " get_jurusan get_friends set_profile set_detail_profile set_password send_saran get_recent_tugas"
            + " get_recap_tugas get_campus get_ta get_class set_tugas get_tugas_detail get_mahasiswa set_nilai"
            + " set_profile_dosen set_password_dosen").split(" ");
    private static final String[] HARI = {"Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu"};
    private static final String[] KOMPONEN = {"hadir", "formatif", "tugas", "perilaku", "uts", "uas"};
    /** The keyPass of services/RKrypto: SHA-512 of it gives the .enlms key (bytes 0-31) and IV (32-47). */
    private static final String BOOK_PASS = "KEY_PASSWORD_PLACEHOLDER";
    private static CampusServer instance;

    private final Path dir = Paths.get(System.getProperty("campus.dir", "stubs/server")).toAbsolutePath();
    private final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
    private final Set<String> down = ConcurrentHashMap.newKeySet();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JsonObject db;

    /**
     * Starts the server once per JVM. Robolectric loads this class again in each of its sandboxes; a
     * later copy then takes over the sockets the first one bound (kept in the system properties).
     */
    public static synchronized CampusServer start() {
        if (instance != null) return instance;
        CampusServer s = new CampusServer();
        s.reset();
        try {
            Object[] servers = (Object[]) System.getProperties().get("campus.servers");
            if (servers == null) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                servers = new Object[]{https, http};
                for (Object o : servers) {
                    ((HttpServer) o).setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "campus-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    ((HttpServer) o).createContext("/", s::handle);
                    ((HttpServer) o).start();
                }
                System.getProperties().put("campus.servers", servers);
            } else {
                for (Object o : servers) {
                    ((HttpServer) o).removeContext("/");
                    ((HttpServer) o).createContext("/", s::handle);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("campus server: " + e, e);
        }
        return instance = s;
    }

    private static SSLContext sslContext() throws Exception {
        String trust = System.getProperty("javax.net.ssl.trustStore");
        Path store = Paths.get(System.getProperty("campus.keystore", trust != null
                ? Paths.get(trust).resolveSibling("campus-server.p12").toString() : "target/campus-server.p12"));
        char[] pass = "campus".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        // The first provider's TLS: under Robolectric that is its Conscrypt, as the JDK's own TLS can't start
        // once Conscrypt leads the provider list (its EC parameters reject some of the JDK's named groups).
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static void main(String[] args) throws Exception {
        CampusServer s = start();
        System.out.println("Campus server stand-in: https://127.0.0.1:443 and http://127.0.0.1:80, data " + s.dir);
        System.out.println("Users (password rahasia) and ready keys: " + s.db.get("keys"));
        Thread.currentThread().join();
    }

    /** Restores the seed data, forgets issued keys, received params and hosts set down. */
    public synchronized void reset() {
        try {
            db = JsonParser.parseString(Files.readString(dir.resolve("seed.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        last.clear();
        down.clear();
        replies.clear();
    }

    /** The form (and query) params of the last request to an endpoint ("save_token", "get_nilai", "get_nilai/2"), or null. */
    public Map<String, String> lastParams(String endpoint) {
        return last.get(endpoint);
    }

    /** While down, every request to that host gets HTTP 503. */
    public void setDown(String host, boolean isDown) {
        if (isDown) down.add(host); else down.remove(host);
    }

    /** Until reset, an endpoint ("auth_api", "get_nilai/2") answers HTTP 200 with this body instead of its data (null: its data again). */
    public void setReply(String endpoint, String body) {
        if (body == null) replies.remove(endpoint); else replies.put(endpoint, body);
    }

    /** The live data (starts as seed.json). */
    public JsonObject db() {
        return db;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Status extends RuntimeException {
        final int code;

        Status(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String name = path.startsWith("/api/") ? path.substring(5) : "", ep = name.replaceAll("/.*", "");
            if (!name.isEmpty()) {
                Map<String, String> sent = Collections.unmodifiableMap(new LinkedHashMap<>(p));
                last.put(name, sent);
                last.put(ep, sent);
            }
            if (down.contains(host)) {
                send(ex, 503, "text/plain", "Service Unavailable".getBytes());
                return;
            }
            try {
                String file = after(path, "/AdminPendidikan/", "/assets/", "/unduh_materi/");
                if (file != null) {
                    send(ex, 200, type(file), Files.readAllBytes(file(file)));
                } else if ((file = after(path, "/unduh_buku/")) != null) {
                    send(ex, 200, "application/octet-stream", book(file));
                } else if (path.endsWith("/index.php")) {
                    send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(file("perpustakaan.html")));
                } else if (replies.containsKey(name)) {
                    send(ex, 200, "application/json; charset=utf-8", replies.get(name).getBytes(StandardCharsets.UTF_8));
                } else if (!name.isEmpty()) {
                    String json = new Gson().toJson(api(host, ep, name.substring(ep.length()).replace("/", ""), p));
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                } else {
                    throw new Status(404);
                }
            } catch (Status s) {
                send(ex, s.code, "text/plain", (s.code == 401 ? "Unauthorized" : "Not Found").getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static String after(String path, String... marks) {
        for (String m : marks) {
            int i = path.indexOf(m);
            if (i >= 0) return path.substring(i + m.length());
        }
        return null;
    }

    private Path file(String name) {
        Path files = dir.resolve("files"), f = files.resolve(name).normalize();
        if (!f.startsWith(files) || !Files.isRegularFile(f)) throw new Status(404);
        return f;
    }

    private static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "text/plain; charset=utf-8";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A course book as the E-Book reader downloads it: files/buku.pdf encrypted in RKrypto's .enlms format. */
    private synchronized byte[] book(String fileMobile) throws Exception {
        boolean known = courses().anyMatch(c -> c.has("buku") && s(c.getAsJsonObject("buku"), "fileMobile").equals(fileMobile));
        if (!known) throw new Status(404);
        byte[] hash = MessageDigest.getInstance("SHA-512").digest(BOOK_PASS.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hash, 0, 32, "AES"), new IvParameterSpec(hash, 32, 16));
        return cipher.doFinal(Files.readAllBytes(file("buku.pdf")));
    }

    // ---------------------------------------------------------------- API

    private synchronized JsonElement api(String host, String ep, String arg, Map<String, String> p) {
        if (!List.of(ENDPOINTS).contains(ep)) throw new Status(404);
        switch (ep) {
            case "checkServer":
                return obj("message", 200);
            case "auth_api":
                return login(host.startsWith("lecturer."), p.getOrDefault("user", ""), p.getOrDefault("pwd", ""));
            case "save_token":
                db.getAsJsonObject("tokens").addProperty(p.getOrDefault("userid", ""), p.getOrDefault("tokenid", ""));
                return result(true, "Token tersimpan");
            case "get_profile": {
                // Student and lecturer servers are apart: a key counts only on its own kind of host.
                String key = p.getOrDefault("key", "");
                JsonObject u = user(s(db.getAsJsonObject("keys"), key));
                return u != null && u.has("kodedosen") == host.startsWith("lecturer.")
                        ? obj("key", key, "biodata", biodata(u)) : obj("key", key);
            }
            default:
        }
        JsonObject u = user(s(db.getAsJsonObject("keys"), p.getOrDefault("key", "")));
        if (u == null) throw new Status(401);
        if (ep.equals("send_saran")) {
            db.getAsJsonArray("saran").add(obj("user", id(u), "saran", p.getOrDefault("saran", ""), "tanggal", now()));
            return result(true, "Terima kasih, saran Anda sudah kami terima.");
        }
        return u.has("kodedosen") ? lecturer(u, ep, p) : student(u, ep, arg, p);
    }

    private JsonObject login(boolean lecturer, String user, String pwd) {
        JsonObject u = user(user);
        if (u == null || u.has("kodedosen") != lecturer || !s(u, "password").equals(pwd)) {
            return obj("key", "Invalid Credentials");
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        String key = hex(b);
        db.getAsJsonObject("keys").addProperty(key, id(u));
        JsonObject reply = obj("key", key, "biodata", biodata(u));
        if (u.has("login")) u.addProperty("login", String.valueOf(Integer.parseInt(s(u, "login")) + 1));
        return reply;
    }

    private JsonElement student(JsonObject m, String ep, String arg, Map<String, String> p) {
        String nim = s(m, "nim");
        switch (ep) {
            case "get_nilai": {
                List<JsonObject> rows = grades(m);
                if (arg.isEmpty()) rows = semesters(rows);
                else rows.removeIf(r -> !s(r, "semester").equals(arg));
                return obj("nilai", arr(rows.stream()), "message", "", "isAuthorizedBook", paid(m));
            }
            case "get_ipk": {
                JsonObject ipk = new JsonObject();
                double sks = 0, kum = 0;
                for (JsonObject sem : semesters(grades(m))) {
                    sks += d(sem, "sks");
                    kum += d(sem, "Kumulatif");
                    ipk.addProperty(s(sem, "semester"), f2(kum / sks));
                }
                return ipk;
            }
            case "validate_payment":
                return obj("status", paid(m));
            case "get_cost":
                return costs(m);
            case "get_schedule":
                return obj("jadwal", arr(teaching().filter(t -> s(t, "Kelas").equals(s(m, "kelas"))
                        && s(t, "kodecabang").equals(s(m, "kodecabang")) && s(t, "ta").equals(s(db, "ta_aktif")))));
            case "get_tugas":
                return obj("tugas", arr(each(db, "tugas").filter(t -> mine(m, t)).map(t -> {
                    JsonObject item = tugasItem(t), sent = sent(t).filter(k -> s(k, "nim").equals(nim)).findFirst().orElse(null);
                    item.addProperty("exists", sent != null);
                    item.addProperty("tglupload", sent == null ? "" : s(sent, "tglupload"));
                    item.addProperty("filemateri", sent == null ? "" : s(sent, "filemateri"));
                    return item;
                })));
            case "get_materi":
                return obj("materi", arr(each(db, "materi").filter(t -> mine(m, t)).map(t -> {
                    JsonObject item = t.deepCopy();
                    item.addProperty("semester", s(course(s(t, "kodemtk")), "sem"));
                    item.addProperty("token", md5(nim + ":" + s(t, "filemateri")));
                    return item;
                })));
            case "get_pengumuman":
                return obj("time_limit", db.get("time_limit"), "graduated", m.get("graduation"),
                        "annoucement", arr(each(db, "pengumuman").filter(a -> s(a, "kodecabang").matches("|" + s(m, "kodecabang"))
                                && s(a, "kelas").matches("|" + s(m, "kelas")))),
                        "check_sidang", 0, "sidang", 0, "view_sidang", new JsonArray());
            case "get_districts":
                return obj("districts", db.get("districts"));
            case "get_branch":
                return obj("branch", arr(each(db, "cabang")));
            case "get_jurusan": {
                String branch = p.getOrDefault("id", "");
                return obj("concentration", arr(each(db, "jurusan")
                        .filter(j -> branch.isEmpty() || j.getAsJsonArray("cabang").contains(new JsonPrimitive(branch)))
                        .map(j -> obj("kode", j.get("kode"), "jurusan", j.get("jurusan")))));
            }
            case "get_friends":
                return obj("biodata_other", arr(each(db, "mahasiswa").filter(o -> o != m
                        && s(o, "kode").equals(p.get("jurusan")) && s(o, "kodecabang").equals(p.get("kampus")))
                        .map(o -> obj("nim", o.get("nim"), "nama_mahasiswa", o.get("nama_mahasiswa"), "kelas", o.get("kelas"), "foto", o.get("foto")))));
            case "set_profile":
                return update(m, "profil", p, "Data pribadi berhasil disimpan");
            case "set_detail_profile": {
                String wil = p.getOrDefault("detail[id_wil]", "");
                each(db, "districts").filter(d -> s(d, "value").equalsIgnoreCase(wil)).findFirst()
                        .ifPresent(d -> p.put("detail[id_wil]", s(d, "id")));
                return update(m, "detail", p, "Data detail berhasil disimpan");
            }
            case "set_password":
                return password(m, p);
            default:
                throw new Status(401);
        }
    }

    private JsonElement lecturer(JsonObject l, String ep, Map<String, String> p) {
        String kd = s(l, "kodedosen"), ta = p.getOrDefault("ta", ""), kampus = p.getOrDefault("kampus", "");
        switch (ep) {
            case "get_schedule":
                return obj("schedule", arr(teaching().filter(t -> s(t, "kodedosen").equals(kd) && s(t, "ta").equals(s(db, "ta_aktif")))
                        .map(t -> obj("Hari", t.get("Hari"), "waktu", t.get("waktu"), "Ruang", t.get("Ruang"), "Kelas", t.get("Kelas"),
                                "Mata_kuliah", t.get("matkul"), "namacabang", t.get("namacabang")))));
            case "get_recent_tugas":
                return obj("recent", arr(each(db, "tugas").filter(t -> s(t, "kodedosen").equals(kd))
                        .flatMap(t -> sent(t).map(k -> obj("nim", k.get("nim"), "nama_mahasiswa", user(s(k, "nim")).get("nama_mahasiswa"),
                                "judul", t.get("judul"), "tglupload", k.get("tglupload"))))
                        .sorted(Comparator.comparing((JsonObject k) -> s(k, "tglupload")).reversed())));
            case "get_recap_tugas":
                return obj("recap", arr(each(db, "tugas").filter(t -> s(t, "kodedosen").equals(kd))
                        .map(t -> obj("judul", t.get("judul"), "kelas", t.get("kelas"), "jumlah", sent(t).count()))));
            case "get_ta":
                return arr(teaching().filter(t -> s(t, "kodedosen").equals(kd)).map(t -> s(t, "ta")).distinct()
                        .sorted(Comparator.reverseOrder()).map(t -> obj("ta", t)));
            case "get_campus":
                return arr(each(db, "cabang").filter(c -> teaching().anyMatch(t -> s(t, "kodedosen").equals(kd)
                        && s(t, "kodecabang").equals(s(c, "kodecabang")) && (ta.isEmpty() || s(t, "ta").equals(ta)))));
            case "get_class": {
                String year = ta.isEmpty() ? s(db, "ta_aktif") : ta;
                return obj("kelas", arr(teaching().filter(t -> s(t, "kodedosen").equals(kd) && s(t, "kodecabang").equals(kampus)
                        && s(t, "ta").equals(year)).map(t -> obj("kelas", s(t, "Kelas") + " ~ " + s(t, "sesi"), "kodemtk", t.get("Kodemtk"),
                        "Mata_kuliah", t.get("matkul"), "year", t.get("angkatan")))));
            }
            case "get_tugas":
                return obj("tugas", arr(each(db, "tugas").filter(t -> s(t, "kodedosen").equals(kd)
                        && (kampus.isEmpty() || s(t, "kodecabang").equals(kampus))).map(this::tugasItem)));
            case "get_tugas_detail": {
                JsonObject t = each(db, "tugas").filter(x -> s(x, "nomateri").equals(p.get("nomateri"))).findFirst()
                        .orElseThrow(() -> new Status(404));
                return obj("materials", tugasItem(t), "total_sender", sent(t).count(), "material_student",
                        arr(sent(t).map(k -> obj("nim", k.get("nim"), "nama_mahasiswa", user(s(k, "nim")).get("nama_mahasiswa"),
                                "tglupload", k.get("tglupload"), "filemateri", k.get("filemateri")))));
            }
            case "set_tugas": {
                if (p.getOrDefault("materi[judul]", "").isEmpty() || p.getOrDefault("materi[kodemtk]", "").isEmpty()) {
                    return result(false, "Data tugas belum lengkap");
                }
                int no = each(db, "tugas").mapToInt(t -> Integer.parseInt(s(t, "nomateri"))).max().orElse(0) + 1;
                JsonObject t = obj("nomateri", String.valueOf(no), "kodedosen", kd, "kodecabang", kampus, "filemateri", "", "tglupload", now());
                p.forEach((k, v) -> {
                    if (k.startsWith("materi[")) t.addProperty(k.substring(7, k.length() - 1), v);
                });
                db.getAsJsonArray("tugas").add(t);
                return result(true, "Tugas berhasil disimpan");
            }
            case "get_mahasiswa": {
                String mk = p.getOrDefault("kodemtk", ""), field = p.getOrDefault("type", "").toLowerCase();
                return arr(classMembers(p).map(m -> {
                    JsonObject g = grade(s(m, "nim"), mk, false);
                    return obj("nim", m.get("nim"), "nama_mahasiswa", m.get("nama_mahasiswa"), "nilai", g == null ? "" : s(g, field));
                }));
            }
            case "set_nilai": {
                String mk = p.getOrDefault("kodemtk", ""), field = p.getOrDefault("type", "").toLowerCase();
                if (course(mk) == null || !List.of(KOMPONEN).contains(field)) return result(false, "Data nilai tidak valid");
                int n = 0;
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().startsWith("nilai[") || user(e.getKey().substring(6, e.getKey().length() - 1)) == null) continue;
                    JsonObject g = grade(e.getKey().substring(6, e.getKey().length() - 1), mk, true);
                    if (e.getValue().trim().isEmpty()) g.remove(field);
                    else g.addProperty(field, Double.parseDouble(e.getValue().trim()));
                    n++;
                }
                return result(true, "Nilai " + n + " mahasiswa berhasil disimpan");
            }
            case "get_friends":
                return obj("lecturer", arr(each(db, "dosen").map(d -> obj("kodedosen", d.get("kodedosen"), "namadosen", d.get("namadosen"),
                        "pendidikan", d.get("pendidikan"), "foto", d.get("foto")))));
            case "set_profile_dosen":
                return update(l, "profil", p, "Profil berhasil disimpan");
            case "set_password_dosen":
                return password(l, p);
            default:
                throw new Status(401);
        }
    }

    // ---------------------------------------------------------------- data

    private JsonObject user(String id) {
        return Stream.concat(each(db, "mahasiswa"), each(db, "dosen")).filter(u -> id.equals(id(u))).findFirst().orElse(null);
    }

    private static String id(JsonObject u) {
        return s(u, u.has("kodedosen") ? "kodedosen" : "nim");
    }

    private JsonObject biodata(JsonObject u) {
        JsonObject b = u.deepCopy();
        if (u.has("nim")) {
            JsonObject pa = user(s(u, "pa"));
            b.remove("pa");
            b.addProperty("PA", pa == null ? "" : s(pa, "namadosen") + ", " + s(pa, "pendidikan"));
            b.add("jurusan", each(db, "jurusan").filter(j -> s(j, "kode").equals(s(u, "kode"))).findFirst().map(j -> j.get("jurusan")).orElse(null));
            b.addProperty("display", each(db, "districts").filter(d -> s(d, "id").equals(s(u, "id_wil"))).findFirst()
                    .map(d -> s(d, "value")).orElse(s(u, "id_wil")));
        }
        return b;
    }

    private static JsonObject update(JsonObject u, String group, Map<String, String> p, String message) {
        p.forEach((k, v) -> {
            String f = k.startsWith(group + "[") ? k.substring(group.length() + 1, k.length() - 1) : null;
            if (f != null && !List.of("nim", "kodedosen", "kodecabang", "password").contains(f)) u.addProperty(f, v);
        });
        return result(true, message);
    }

    private static JsonObject password(JsonObject u, Map<String, String> p) {
        String pwd = p.getOrDefault("password", "");
        if (!s(u, "password").equals(p.getOrDefault("password_lama", ""))) return result(false, "Password lama salah");
        if (pwd.isEmpty()) return result(false, "Password baru tidak boleh kosong");
        u.addProperty("password", pwd);
        return result(true, "Password berhasil diubah, silahkan login kembali");
    }

    private Stream<JsonObject> courses() {
        return db.getAsJsonObject("matkul").entrySet().stream().map(e -> e.getValue().getAsJsonObject());
    }

    private JsonObject course(String mk) {
        return db.getAsJsonObject("matkul").has(mk) ? db.getAsJsonObject("matkul").getAsJsonObject(mk) : null;
    }

    private static String ta(int angkatan, int sem) {
        int y = angkatan + (sem - 1) / 2;
        return y + "/" + (y + 1);
    }

    /** Every course of every class, as taught in the year its semester falls in (JadwalItem keys plus a few). */
    private Stream<JsonObject> teaching() {
        return each(db, "kelas").flatMap(k -> db.getAsJsonObject("matkul").entrySet().stream()
                .filter(e -> s(e.getValue().getAsJsonObject(), "kode").equals(s(k, "kode"))).map(e -> {
                    JsonObject c = e.getValue().getAsJsonObject(), d = user(s(c, "dosen"));
                    int sem = c.get("sem").getAsInt(), hari = c.get("hari").getAsInt();
                    return obj("kodecabang", k.get("kodecabang"), "namacabang", branchName(s(k, "kodecabang")), "Ruang", c.get("ruang"),
                            "ta", ta(k.get("angkatan").getAsInt(), sem), "periode", sem % 2 == 1 ? "Ganjil" : "Genap", "matkul", c.get("nama"),
                            "Kodemtk", e.getKey(), "Hari", String.valueOf(hari), "HariTeks", HARI[hari], "Kelas", k.get("kelas"),
                            "sesi", k.get("sesi"), "angkatan", s(k, "angkatan"), "kodejurusan", k.get("kode"), "kodedosen", c.get("dosen"),
                            "namadosen", d.get("namadosen"), "pendidikan", d.get("pendidikan"), "waktu", c.get("waktu"), "semester", s(c, "sem"));
                }));
    }

    private String branchName(String kode) {
        return each(db, "cabang").filter(c -> s(c, "kodecabang").equals(kode)).findFirst().map(c -> s(c, "namacabang")).orElse("");
    }

    private Stream<JsonObject> classMembers(Map<String, String> p) {
        String kelas = p.getOrDefault("kelas", "").replaceAll(" ~ .*", "");
        return each(db, "mahasiswa").filter(m -> s(m, "kelas").equals(kelas) && s(m, "kodecabang").equals(p.get("kampus")));
    }

    private JsonObject grade(String nim, String mk, boolean create) {
        JsonObject all = db.getAsJsonObject("nilai");
        if (!all.has(nim)) {
            if (!create) return null;
            all.add(nim, new JsonObject());
        }
        JsonObject mine = all.getAsJsonObject(nim);
        if (!mine.has(mk) && create) mine.add(mk, new JsonObject());
        return mine.has(mk) ? mine.getAsJsonObject(mk) : null;
    }

    /** One ScoreItem per graded course, by semester then course code. */
    private List<JsonObject> grades(JsonObject m) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject mine = db.getAsJsonObject("nilai").getAsJsonObject(s(m, "nim"));
        if (mine == null) return rows;
        JsonObject w = db.getAsJsonObject("bobot"), kelas = each(db, "kelas").filter(k -> s(k, "kelas").equals(s(m, "kelas"))).findFirst().get();
        double meetings = db.get("pertemuan").getAsDouble();
        for (String mk : new TreeMap<>(mine.asMap()).keySet()) {
            JsonObject g = mine.getAsJsonObject(mk), c = course(mk);
            double abs = d(g, "hadir") * 100 / meetings, akhir = w.get("hadir").getAsDouble() * abs / 100;
            for (String k : KOMPONEN) if (!k.equals("hadir")) akhir += w.get(k).getAsDouble() * d(g, k) / 100;
            double akhir2 = g.has("her") ? Math.max(akhir, d(g, "her")) : akhir;
            int point = akhir2 >= 80 ? 4 : akhir2 >= 70 ? 3 : akhir2 >= 60 ? 2 : akhir2 >= 50 ? 1 : 0;
            JsonObject r = obj("nim", m.get("nim"), "kodecabang", m.get("kodecabang"), "kodejurusan", m.get("kode"),
                    "jurusan", biodata(m).get("jurusan"), "TahunAngkatan", s(kelas, "angkatan"), "semester", s(c, "sem"),
                    "ta", ta(kelas.get("angkatan").getAsInt(), c.get("sem").getAsInt()), "kodemtk", mk, "Mata_kuliah", c.get("nama"),
                    "sks", s(c, "sks"), "jumlahpertemuan", s(db, "pertemuan"), "N_hadir", s(g, "hadir"), "nilai_ABS", g.has("hadir") ? f2(abs) : "",
                    "N_formatif", s(g, "formatif"), "N_tugas", s(g, "tugas"), "N_perilaku", s(g, "perilaku"), "N_uts", s(g, "uts"),
                    "N_uas", s(g, "uas"), "N_Her", s(g, "her"), "N_Akhir", f2(akhir), "N_Akhir2", f2(akhir2),
                    "Huruf_Mutu", String.valueOf("EDCBA".charAt(point)), "ip", f2(point), "Kumulatif", f2(point * d(c, "sks")));
            for (String k : KOMPONEN) r.addProperty("P_" + k, s(w, k));
            book(r, c.getAsJsonObject("buku"), s(m, "nim"));
            rows.add(r);
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> Integer.parseInt(s(r, "semester"))));
        return rows;
    }

    private static void book(JsonObject row, JsonObject b, String nim) {
        for (String k : new String[]{"kodebuku", "judulbuku", "fileMobile", "fileDesktop"}) row.addProperty(k, b == null ? "" : s(b, k));
        row.addProperty("token", b == null ? "" : md5(nim + ":" + s(b, "kodebuku")));
    }

    /** One row per semester: total sks and Kumulatif, ip = IPS. */
    private static List<JsonObject> semesters(List<JsonObject> rows) {
        Map<String, List<JsonObject>> bySem = rows.stream().collect(Collectors.groupingBy(r -> s(r, "semester"), LinkedHashMap::new, Collectors.toList()));
        List<JsonObject> out = new ArrayList<>();
        bySem.forEach((sem, list) -> {
            double sks = list.stream().mapToDouble(r -> d(r, "sks")).sum(), kum = list.stream().mapToDouble(r -> d(r, "Kumulatif")).sum();
            JsonObject first = list.get(0);
            JsonObject r = obj("nim", first.get("nim"), "kodecabang", first.get("kodecabang"), "kodejurusan", first.get("kodejurusan"),
                    "jurusan", first.get("jurusan"), "TahunAngkatan", first.get("TahunAngkatan"), "semester", sem, "ta", first.get("ta"),
                    "sks", String.valueOf((int) sks), "Kumulatif", f2(kum), "ip", f2(kum / sks));
            out.add(r);
        });
        return out;
    }

    /** Costs: the plan with terbayar filled by the payments in date order, the payments, the down payment. */
    private JsonObject costs(JsonObject m) {
        String nim = s(m, "nim");
        JsonObject b = db.getAsJsonObject("biaya").getAsJsonObject(nim);
        JsonArray cost = new JsonArray(), payment = new JsonArray();
        if (b == null) return obj("cost", cost, "payment", payment, "dp", "0");
        LocalDate today = LocalDate.now();
        List<JsonObject> plan = each(b, "rencana").sorted(Comparator.comparingInt(r -> r.get("hari").getAsInt())).collect(Collectors.toList());
        long[] paid = new long[plan.size()];
        String[] settled = new String[plan.size()];
        int i = 0;
        for (JsonObject pay : each(b, "bayar").sorted(Comparator.comparingInt(r -> r.get("hari").getAsInt())).collect(Collectors.toList())) {
            String date = today.plusDays(pay.get("hari").getAsInt()).toString();
            payment.add(obj("tglbayar", date, "jumlah", s(pay, "jumlah"), "keterangan", pay.get("keterangan")));
            long left = pay.get("jumlah").getAsLong();
            while (left > 0 && i < plan.size()) {
                long take = Math.min(left, plan.get(i).get("sebesar").getAsLong() - paid[i]);
                paid[i] += take;
                left -= take;
                if (paid[i] == plan.get(i).get("sebesar").getAsLong()) settled[i++] = date;
            }
        }
        for (i = 0; i < plan.size(); i++) {
            cost.add(obj("nim", nim, "cicil", String.valueOf(i + 1), "sebesar", s(plan.get(i), "sebesar"), "terbayar", String.valueOf(paid[i]),
                    "tglrencana", today.plusDays(plan.get(i).get("hari").getAsInt()).toString(), "kodecabang", m.get("kodecabang"),
                    "ta", s(db, "ta_aktif"), "deo_id", nim + "-" + (i + 1), "deo_tg", settled[i] == null ? "" : settled[i]));
        }
        return obj("cost", cost, "payment", payment, "dp", s(b, "dp"));
    }

    /** Paid = every cost item due today or earlier is paid in full. */
    private boolean paid(JsonObject m) {
        String today = LocalDate.now().toString();
        return each(costs(m), "cost").noneMatch(c -> s(c, "tglrencana").compareTo(today) <= 0 && d(c, "terbayar") < d(c, "sebesar"));
    }

    private static boolean mine(JsonObject m, JsonObject t) {
        return s(t, "kelas").equals(s(m, "kelas")) && s(t, "kodecabang").equals(s(m, "kodecabang"));
    }

    private Stream<JsonObject> sent(JsonObject tugas) {
        return each(db, "kiriman").filter(k -> s(k, "nomateri").equals(s(tugas, "nomateri")));
    }

    private JsonObject tugasItem(JsonObject t) {
        JsonObject item = t.deepCopy(), c = course(s(t, "kodemtk")), d = user(s(t, "kodedosen"));
        item.add("namadosen", d == null ? null : d.get("namadosen"));
        item.addProperty("Mata_kuliah", c == null ? "" : s(c, "nama"));
        item.addProperty("sks", c == null ? "" : s(c, "sks"));
        item.addProperty("semester", c == null ? "" : s(c, "sem"));
        item.addProperty("exists", false);
        return item;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v instanceof Number ? new JsonPrimitive((Number) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject result(boolean status, String message) {
        return obj("status", status, "message", message);
    }

    private static JsonArray arr(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static Stream<JsonObject> each(JsonObject o, String key) {
        return StreamSupport.stream(o.getAsJsonArray(key).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()
                && e.getAsDouble() == Math.rint(e.getAsDouble()) ? String.valueOf(e.getAsLong()) : e.getAsString();
    }

    private static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String f2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
