// Stand-in for the app's server (and for the Flickr API), used by the README's start command and the tests.
package server;

import com.android.healper.Algorithm;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Serves what DataUrls builds, computed from a data folder (see stubs/server/data/). Paths and
 * parameter names come from {@link Algorithm}, so the app and this server can't disagree.
 */
public class ReplacementServer {
    static final String KEY = "k3HRraUTLsg4DFcwsnKsxDocE9ccfmg0VqHWXOwd";
    static final String TATTOO_CAT_ID = "b2loczE3MHlzeDV3cTE4MG80";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final Algorithm algorithm = new Algorithm();
    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<String> crashes = Collections.synchronizedList(new ArrayList<>());
    private volatile Integer imagesStatus;
    private volatile String configOverride;
    private volatile boolean failing;

    private ReplacementServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) serving from dataDir. */
    public static ReplacementServer start(int port, File dataDir) {
        try {
            return new ReplacementServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Crash-report bodies as received, oldest first. */
    public List<String> crashReports() {
        synchronized (crashes) {
            return new ArrayList<>(crashes);
        }
    }

    /** null = normal; otherwise every image-list reply has this statuscode (data only for 1 and 2). */
    public void setImagesStatus(Integer status) {
        imagesStatus = status;
    }

    /** Overrides data/config.json's content; null = back to the file. */
    public void setConfig(String json) {
        configOverride = json;
    }

    /** true = every request answers HTTP 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println(start(port, dir).baseUrl());
    }

    // ---- routing ----

    private void handle(HttpExchange ex) {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            if (failing) {
                send(ex, 500, "text/plain", bytes("failing"));
            } else if (!route(ex)) {
                send(ex, 404, "text/plain", bytes("not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (ex.getResponseCode() == -1) send(ex, 500, "text/plain", bytes("error"));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Answers the request and returns true, or returns false for a 404. */
    private boolean route(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        boolean post = ex.getRequestMethod().equals("POST");
        boolean get = ex.getRequestMethod().equals("GET");
        String categoryApi = algorithm.DATABASE1() + algorithm.DATABASE3() + algorithm.DATABASE2();
        String stepImages = algorithm.DATABASE1() + algorithm.DATABASE2();
        String crashPath = algorithm.TEMP_CRASH().substring(algorithm.DATAURL1().length());

        if (post && p.equals(algorithm.DATASTART5())) return json(ex, config());
        if (post && p.equals(algorithm.DATAIMAGES2())) return json(ex, GSON.toJson(imageList(form(ex))));
        if (post && p.equals(crashPath)) {
            crashes.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            return json(ex, "{\"statuscode\":1}");
        }
        if (!get || p.contains("..")) return false;
        if (p.startsWith(algorithm.DATAFILE3() + "/")) return wallpaper(ex, p.substring(algorithm.DATAFILE3().length() + 1), true);
        if (p.startsWith(algorithm.DATADOWNLOAD4() + "/")) return wallpaper(ex, p.substring(algorithm.DATADOWNLOAD4().length() + 1), false);
        if (p.equals(categoryApi + algorithm.DATABASE4())) return json(ex, GSON.toJson(mainCategory()));
        if (p.equals(categoryApi)) return json(ex, GSON.toJson(allCategories()));
        if (p.startsWith(stepImages)) return file(ex, new File(dataDir, "howtodraw/" + p.substring(stepImages.length())));
        // Answers with bare JSON whatever format and nojsoncallback say; Flickr replies in XML by
        // default and wraps JSON in a jsonFlickrApi callback unless nojsoncallback=1.
        if (p.equals("/services/rest/") || p.equals("/services/rest")) return json(ex, flickr(parse(ex.getRequestURI().getRawQuery())));
        // Flickr's m size fits 240 pixels on the longest side as a JPEG; this serves the scaled
        // image as PNG.
        if (p.startsWith("/flickr/m/")) return image(ex, new File(dataDir, "ideas/" + p.substring(10)), 240, "png");
        if (p.startsWith("/flickr/o/")) return file(ex, new File(dataDir, "ideas/" + p.substring(10)));
        if (p.startsWith("/adimages/")) return file(ex, new File(dataDir, "adimages/" + p.substring(10)));
        return false;
    }

    // ---- config and image lists ----

    private String config() throws IOException {
        String json = configOverride;
        if (json == null) json = Files.readString(new File(dataDir, "config.json").toPath());
        return json.replace("{server}", baseUrl());
    }

    private Map<String, Object> imageList(Map<String, String> form) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (!KEY.equals(form.get(algorithm.DATAVALUE1()))) return obj("statuscode", 0, "total_count", "0", "imageData", items);
        List<File> set = imageSet(TATTOO_CAT_ID.equals(form.get("cat_id")) ? "tattoos" : "ideas");
        int offset = Math.max(0, toInt(form.get(algorithm.DATAVALUE2()), 0));
        int limit = Math.max(0, toInt(form.get(algorithm.DATAVALUE3()), 20));
        Set<String> held = new HashSet<>(Arrays.asList(String.valueOf(form.get(algorithm.DATAVALUE4())).split("[^A-Za-z0-9_.-]+")));
        int status = imagesStatus != null ? imagesStatus : offset >= set.size() ? 0 : 1;
        if (status == 1 || status == 2) {
            for (int i = offset; i < Math.min(set.size(), offset + limit); i++) {
                String id = baseName(set.get(i));
                if (!held.contains(id)) items.add(obj("id", id, "file", set.get(i).getName()));
            }
        }
        return obj("statuscode", status, "total_count", String.valueOf(set.size()), "imageData", items);
    }

    /** segment = K + id + 10 digits, then "/WxH/" + DATAVALUE8 + "/wallpaper.jpg". */
    private boolean wallpaper(HttpExchange ex, String rest, boolean thumb) throws IOException {
        String[] parts = rest.split("/");
        if (parts.length != 4 || !parts[0].startsWith(KEY) || parts[0].length() <= KEY.length() + 10
                || !parts[2].equals(algorithm.DATAVALUE8()) || !parts[3].equals("wallpaper.jpg")) return false;
        String id = parts[0].substring(KEY.length(), parts[0].length() - 10);
        int size = thumb ? toInt(parts[1].split("x")[0], 0) : 0;
        for (String dir : new String[]{"ideas", "tattoos"}) {
            for (File f : imageSet(dir)) {
                if (baseName(f).equals(id)) return image(ex, f, size, "jpg");
            }
        }
        return false;
    }

    // ---- how to draw ----

    private Map<String, Object> mainCategory() {
        List<Map<String, Object>> subjects = subjects(new File(dataDir, "howtodraw/" + algorithm.DATABASE4()));
        return obj("message", "ok", "statuscode", 1,
                "data", obj("thumb", categoryThumb(subjects), "categories", subjects));
    }

    private Map<String, Object> allCategories() {
        List<Map<String, Object>> categories = new ArrayList<>();
        for (File dir : list(new File(dataDir, "howtodraw"), true)) {
            List<Map<String, Object>> subjects = subjects(dir);
            categories.add(obj("name", dir.getName(),
                    "sub_dir", obj("thumb", categoryThumb(subjects), "categories", subjects)));
        }
        return obj("message", "ok", "statuscode", 1, "data", obj("categories", categories));
    }

    /** One entry per "<level>-<subject>" dir: its thumb.png and its other files as steps. */
    private List<Map<String, Object>> subjects(File categoryDir) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (File dir : list(categoryDir, true)) {
            List<String> steps = new ArrayList<>();
            String thumb = "";
            for (File f : list(dir, false)) {
                if (f.getName().equals("thumb.png")) thumb = f.getName();
                else steps.add(f.getName());
            }
            out.add(obj("name", dir.getName(), "type", "", "category", "",
                    "sub_dir", obj("thumb", thumb, "images", steps)));
        }
        return out;
    }

    /** A category's thumb is its first subject's thumb, relative to the category dir. */
    @SuppressWarnings("unchecked")
    private static String categoryThumb(List<Map<String, Object>> subjects) {
        if (subjects.isEmpty()) return "";
        Map<String, Object> first = subjects.get(0);
        String thumb = (String) ((Map<String, Object>) first.get("sub_dir")).get("thumb");
        return thumb.isEmpty() ? "" : first.get("name") + "/" + thumb;
    }

    // ---- Flickr photoset ----

    private String flickr(Map<String, String> q) throws IOException {
        // Only the method is checked; api_key, photoset_id, page and per_page are ignored, where
        // Flickr rejects a bad key or photoset and pages its results.
        if (!"flickr.photosets.getPhotos".equals(q.get("method"))) {
            return "{\"stat\":\"fail\",\"code\":112,\"message\":\"Method not found\"}";
        }
        List<File> ideas = imageSet("ideas");
        List<Map<String, Object>> photos = new ArrayList<>();
        for (File f : ideas) {
            BufferedImage img = ImageIO.read(f);
            String id = baseName(f);
            // url_m, url_o, width_o and height_o are always filled in, while Flickr adds them only
            // when extras asks for them; secret, server and farm are left empty or 0.
            photos.add(obj("id", id, "secret", "", "server", "", "farm", "0", "isprimary", "0", "isfamily", "0",
                    "isfriend", "0", "ispublic", "1", "title", id,
                    "url_m", baseUrl() + "/flickr/m/" + f.getName(), "url_o", baseUrl() + "/flickr/o/" + f.getName(),
                    "width_o", String.valueOf(img.getWidth()), "height_o", String.valueOf(img.getHeight())));
        }
        String n = String.valueOf(ideas.size());
        Map<String, Object> set = obj("id", "1", "owner", "", "primary", "", "ownername", "", "page", "1",
                "per_page", n, "perpage", n, "pages", "1", "total", ideas.size(), "title", "Tattoo ideas", "photo", photos);
        return GSON.toJson(obj("photoset", set, "stat", "ok"));
    }

    // ---- files and images ----

    /** Sorted image files of data/<dir>. */
    private List<File> imageSet(String dir) {
        List<File> out = new ArrayList<>();
        for (File f : list(new File(dataDir, dir), false)) {
            if (f.getName().matches("(?i).+\\.(png|jpe?g)")) out.add(f);
        }
        return out;
    }

    /** Non-dot entries of dir (only dirs, or only files), sorted by name with numbers in order (step2 < step10). */
    private static List<File> list(File dir, boolean dirs) {
        File[] files = dir.listFiles(f -> !f.getName().startsWith(".") && f.isDirectory() == dirs);
        List<File> out = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        out.sort(Comparator.comparing((File f) -> Pattern.compile("\\d+").matcher(f.getName())
                .replaceAll(m -> "0".repeat(Math.max(0, 9 - m.group().length())) + m.group())));
        return out;
    }

    private boolean file(HttpExchange ex, File f) throws IOException {
        if (!inData(f)) return false;
        String name = f.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.matches(".+\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
        return true;
    }

    /** Sends f scaled to fit size x size (size 0 = full size) as "png" or "jpg". */
    private boolean image(HttpExchange ex, File f, int size, String format) throws IOException {
        BufferedImage src = inData(f) ? ImageIO.read(f) : null;
        if (src == null) return false;
        double scale = size > 0 ? Math.min((double) size / src.getWidth(), (double) size / src.getHeight()) : 1;
        int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
        boolean jpg = format.equals("jpg");
        BufferedImage out = new BufferedImage(w, h, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        if (jpg) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
        }
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, format, bytes);
        send(ex, 200, jpg ? "image/jpeg" : "image/png", bytes.toByteArray());
        return true;
    }

    /** True if f is an existing, non-dot file inside the data folder. */
    private boolean inData(File f) throws IOException {
        File c = f.getCanonicalFile();
        return c.isFile() && !c.getName().startsWith(".") && c.toPath().startsWith(dataDir.toPath());
    }

    // ---- HTTP helpers ----

    private static boolean json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", bytes(json));
        return true;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Query string plus a form-urlencoded body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> out = parse(ex.getRequestURI().getRawQuery());
        out.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        return out;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return out;
    }

    /** An insertion-ordered JSON object from key, value, key, value... */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String baseName(File f) {
        String n = f.getName();
        return n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
