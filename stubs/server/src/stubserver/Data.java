// Stand-in for the festival backend and the Twitter API, used for runs and tests (not app code).
// The data files (as text, replaceable by setData) and everything clients posted since the last load.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Data {
    final File dir;
    private final Map<String, String> texts = new HashMap<>();

    /** Fan-wall posts, replies and module comments; each has "_scope": "wall", "reply" or e.g. "video/1". */
    List<Map<String, Object>> items = new ArrayList<>();
    long nextItemId = 1;
    /** "video/1" -> {views, likes, shares}. */
    Map<String, long[]> counters = new HashMap<>();
    List<Map<String, Object>> photos = new ArrayList<>();
    long nextPhotoId = 1;
    final List<Map<String, Object>> mailingList = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    TwitterApi twitter;

    Data(File dir) {
        this.dir = dir;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IllegalStateException("stub data directory not found: " + dir.getAbsolutePath());
        for (File f : files) texts.put(f.getName(), read(f));
        for (String name : new ArrayList<>(texts.keySet())) init(name);
        if (twitter == null) twitter = new TwitterApi(Json.obj());
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    /** Replaces one data file's text and rebuilds the state that comes from it. */
    void set(String name, String text) {
        if (name.endsWith(".json")) Json.parse(text); // reject broken JSON at once
        String old = texts.put(name, text);
        try {
            init(name);
        } catch (RuntimeException e) {
            if (old == null) texts.remove(name);
            else {
                texts.put(name, old);
                init(name);
            }
            throw e;
        }
    }

    /** A fresh parsed copy of a JSON data file. */
    Map<String, Object> json(String name) {
        String t = texts.get(name);
        if (t == null) throw new IllegalStateException("no data file " + name);
        return Json.parseObject(t);
    }

    boolean has(String name) { return texts.containsKey(name); }

    /** An HTML page: setData("pages/<name>.html", ...) text, else data/pages/<name>.html, else null. */
    String page(String name) {
        if (!name.matches("[A-Za-z0-9_-]+")) return null;
        if (texts.containsKey("pages/" + name + ".html")) return texts.get("pages/" + name + ".html");
        File f = new File(new File(dir, "pages"), name + ".html");
        return f.isFile() ? read(f) : null;
    }

    /** A binary file from data/files, or an uploaded one; null when absent. */
    byte[] file(String name) throws IOException {
        if (uploads.containsKey(name)) return uploads.get(name);
        if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".")) return null;
        File f = new File(new File(dir, "files"), name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** Stores uploaded bytes and returns the absolute URL that serves them. */
    String storeUpload(String prefix, byte[] bytes, String ext) {
        String name = prefix + "-" + (uploads.size() + 1) + ext;
        uploads.put(name, bytes);
        return FestivalServer.BASE + "files/" + name;
    }

    private void init(String name) {
        switch (name) {
            case "comments.json": {
                items = new ArrayList<>();
                nextItemId = 1;
                for (Map.Entry<String, Object> e : json(name).entrySet()) {
                    String scope = e.getKey().equals("replies") ? "reply" : e.getKey();
                    for (Object o : Json.list(e.getValue())) {
                        Map<String, Object> it = Json.map(o);
                        it.put("_scope", scope);
                        items.add(it);
                        nextItemId = Math.max(nextItemId, Json.num(it, "comment_id", 0) + 1);
                    }
                }
                break;
            }
            case "counters.json":
                counters = new HashMap<>();
                for (Map.Entry<String, Object> e : json(name).entrySet()) {
                    Map<String, Object> c = Json.map(e.getValue());
                    counters.put(e.getKey(), new long[]{Json.num(c, "view_count", 0), Json.num(c, "like_count", 0), Json.num(c, "share_count", 0)});
                }
                break;
            case "photos.json":
                photos = new ArrayList<>();
                nextPhotoId = 1;
                for (Object o : Json.list(json(name).get("images"))) {
                    Map<String, Object> p = Json.map(o);
                    photos.add(p);
                    nextPhotoId = Math.max(nextPhotoId, Json.num(p, "id", 0) + 1);
                }
                break;
            case "tweets.json":
                twitter = new TwitterApi(json(name));
                break;
            default:
                // served straight from its text
        }
    }
}
