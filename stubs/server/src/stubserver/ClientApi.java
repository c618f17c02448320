// Stand-in for the festival backend and the Twitter API, used for runs and tests (not app code).
// The festival server's endpoints under http://localhost:8099/client/ (the app's R.string.artist_url).
package stubserver;

import stubserver.FestivalServer.Req;
import stubserver.FestivalServer.Resp;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class ClientApi {
    static final int WALL_PAGE_SIZE = 5;
    private static final Set<String> MODULES = Set.of("video", "music", "image");
    private static final List<String> COUNTERS = List.of("viewhit", "likehit", "sharehit", "getallcounts");
    /** Data files served unchanged, by first path segment. */
    private static final Map<String, String> PLAIN = Map.of("update", "update.json", "lineup", "lineup.json",
            "videos", "videos.json", "about", "about.json", "links", "links.json", "maps", "maps.json");

    private ClientApi() {}

    static Resp handle(Req req, Data d, List<String> s) throws IOException {
        boolean get = req.method.equals("GET") || req.method.equals("HEAD"), post = req.method.equals("POST");
        if (s.isEmpty()) return get ? Resp.json(d.json("root.json")) : Resp.error(405, "GET only");
        String first = s.get(0);
        int n = s.size();
        if (first.equals("phoneInfo")) return Resp.empty(204);
        if (PLAIN.containsKey(first) && (first.equals("lineup") || n == 1)) return Resp.json(d.json(PLAIN.get(first)));
        if (first.equals("audio") && n == 2 && s.get(1).equals("music")) return Resp.json(d.json("music.json"));
        if (first.equals("images") && n == 2 && s.get(1).equals("config")) return Resp.json(d.json("images_config.json"));
        if (first.equals("images") && n == 1) return post ? uploadPhoto(req, d) : Resp.json(Json.obj("images", Json.copy(d.photos)));
        if (first.equals("messages") && n == 1) return wallPage(req, d);
        if (first.equals("wall") && n == 1) return post ? addItem(req, d, "wall", "0") : Resp.error(405, "POST only");
        if (first.equals("comment") && n == 3 && s.get(1).equals("replies")) return replies(d, s.get(2));
        if (first.equals("comment") && n == 2) return post ? reply(req, d, s.get(1)) : Resp.error(405, "POST only");
        if (COUNTERS.contains(first) && n == 3 && MODULES.contains(s.get(1))) return counter(d, first, s.get(1) + "/" + s.get(2));
        if (MODULES.contains(first) && n == 3 && s.get(2).equals("comment")) {
            String scope = first + "/" + s.get(1);
            if (post) return addItem(req, d, scope, "0");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> it : d.items) if (scope.equals(it.get("_scope"))) l.add(0, out(d, it));
            return Resp.json(Json.obj("comments", l));
        }
        // Any caller gets the redirect to the track's stream_uri from music.json. No client id or
        // OAuth signature is checked, unlike SoundCloud's API, which refuses stream requests that
        // carry neither.
        if (first.equals("soundcloud") && n == 4 && s.get(1).equals("tracks") && s.get(3).equals("stream")) {
            for (Object o : Json.list(d.json("music.json").get("tracks"))) {
                Map<String, Object> t = Json.map(o);
                if (s.get(2).equals(Json.str(t, "id"))) return Resp.redirect(Json.str(t, "stream_uri"));
            }
            return Resp.notFound();
        }
        if (first.equals("news.rss") && n == 1) return news(d.json("news.json"));
        if (first.equals("mailing_list") && n == 1) {
            if (!post) return Resp.json(Json.obj("mailing_list", Json.copy(d.mailingList)));
            Map<String, Object> signUp = Json.parseObject(req.text());
            String email = Json.str(signUp, "email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Resp.error(400, "invalid email");
            d.mailingList.add(signUp);
            return Resp.json(201, Json.obj("status", "ok"));
        }
        if ((first.equals("facebook") || first.equals("tickets")) && n == 1) return page(d, first);
        if (first.equals("pages") && n == 2) return page(d, s.get(1));
        if (first.equals("files") && n == 2) return file(d, s.get(1));
        return Resp.notFound();
    }

    private static Resp page(Data d, String name) {
        String html = d.page(name);
        return html == null ? Resp.notFound() : Resp.html(html);
    }

    private static Resp file(Data d, String name) throws IOException {
        byte[] b = d.file(name);
        // Twitter serves a different image size for each of these suffixes; here a suffixed name
        // that has no file of its own gives the unsuffixed file's bytes, so every size is the same
        // image, e.g. avatar1_400x400.png serves avatar1.png.
        if (b == null) b = d.file(name.replaceFirst("_(normal|bigger|mini|400x400)(\\.[a-z]+)$", "$2")); // Twitter avatar sizes
        if (b == null) return Resp.notFound();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        return Resp.bytes(type, b);
    }

    // ---------------------------------------------------------------- fan wall and comments

    private static Resp wallPage(Req req, Data d) {
        int page;
        try { page = Math.max(1, Integer.parseInt(req.query.getOrDefault("page", "1").trim())); }
        catch (NumberFormatException e) { return Resp.error(400, "bad page"); }
        List<Map<String, Object>> wall = new ArrayList<>();
        for (Map<String, Object> it : d.items) if ("wall".equals(it.get("_scope"))) wall.add(it);
        wall.sort((a, b) -> Long.compare(Json.num(b, "comment_id", 0), Json.num(a, "comment_id", 0)));
        List<Object> l = new ArrayList<>();
        int from = (page - 1) * WALL_PAGE_SIZE, to = Math.min(wall.size(), from + WALL_PAGE_SIZE);
        for (int i = from; i < to; i++) l.add(out(d, wall.get(i)));
        String next = to < wall.size() ? FestivalServer.BASE + "messages/?page=" + (page + 1) : "";
        return Resp.json(Json.obj("comments", l, "next_message", next));
    }

    private static Resp replies(Data d, String id) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> it : d.items) if ("reply".equals(it.get("_scope")) && id.equals(Json.str(it, "reply_to"))) l.add(out(d, it));
        return Resp.json(Json.obj("replies", l));
    }

    private static Resp reply(Req req, Data d, String parentId) {
        Map<String, Object> parent = find(d, parentId);
        if (parent == null) return Resp.notFound();
        Map<String, Object> it = newItem(d, Json.parseObject(req.text()), "reply", parentId, "0");
        return Resp.json(out(d, it));
    }

    /** A wall post or module comment: multipart with a "json" part and an optional "image" file (plain JSON accepted too). */
    private static Resp addItem(Req req, Data d, String scope, String replyTo) {
        Map<String, Object> j;
        Object attachment = "0";
        if (req.contentType != null && req.contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Map<String, Multipart.Part> parts = Multipart.parse(req.contentType, req.body);
            Multipart.Part json = parts.get("json");
            if (json == null) return Resp.error(400, "part \"json\" missing");
            j = Json.parseObject(json.text());
            Multipart.Part img = parts.get("image");
            if (img != null && img.data.length > 0) {
                String url = d.storeUpload("wall", img.data, ".jpg");
                attachment = Json.obj("uri", url, "thumb_uri", url);
            }
        } else {
            j = Json.parseObject(req.text());
        }
        return Resp.json(out(d, newItem(d, j, scope, replyTo, attachment)));
    }

    private static Map<String, Object> newItem(Data d, Map<String, Object> j, String scope, String replyTo, Object attachment) {
        String comment = Json.str(j, "comment");
        if (comment == null) throw new IllegalArgumentException("comment missing");
        String avatar = j.get("image") instanceof Map ? Json.str(Json.map(j.get("image")), "uri") : null;
        if (avatar == null) avatar = Json.str(j, "image_uri");
        if (avatar == null || avatar.isEmpty()) avatar = FestivalServer.BASE + "files/avatar1.png";
        String user = Json.str(j, "user_name"), type = Json.str(j, "user_type"), loc = Json.str(j, "location");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> it = Json.obj("comment_id", d.nextItemId++, "user_name", user == null ? "Guest" : user,
                "user_type", type == null ? "FB" : type, "timestamp", f.format(new Date()), "comment", comment,
                "image", Json.obj("uri", avatar, "thumb_uri", avatar), "location", loc == null ? "" : loc,
                "image_attachment", attachment, "reply_to", replyTo, "_scope", scope);
        d.items.add(it);
        return it;
    }

    private static Map<String, Object> find(Data d, String id) {
        for (Map<String, Object> it : d.items) if (id.equals(Json.str(it, "comment_id"))) return it;
        return null;
    }

    /** The served form of an item: reply_count counted from the stored replies. */
    private static Map<String, Object> out(Data d, Map<String, Object> it) {
        Map<String, Object> o = Json.copy(it);
        String id = Json.str(it, "comment_id");
        int replies = 0;
        for (Map<String, Object> r : d.items) if ("reply".equals(r.get("_scope")) && id != null && id.equals(Json.str(r, "reply_to"))) replies++;
        o.putIfAbsent("image_attachment", "0");
        o.putIfAbsent("reply_to", "0");
        o.put("reply_count", replies);
        return o;
    }

    // ---------------------------------------------------------------- counters, photos, news

    private static Resp counter(Data d, String kind, String key) {
        long[] c = d.counters.computeIfAbsent(key, k -> new long[3]);
        if (kind.equals("viewhit")) c[0]++;
        if (kind.equals("likehit")) c[1]++;
        if (kind.equals("sharehit")) c[2]++;
        long comments = d.items.stream().filter(it -> key.equals(it.get("_scope"))).count();
        return Resp.json(Json.obj("share_count", String.valueOf(c[2]), "like_count", String.valueOf(c[1]),
                "comment_count", String.valueOf(comments), "view_count", String.valueOf(c[0])));
    }

    private static Resp uploadPhoto(Req req, Data d) {
        Map<String, Multipart.Part> parts = Multipart.parse(req.contentType, req.body);
        Multipart.Part file = parts.get("userfile");
        if (file == null || file.data.length == 0) return Resp.error(400, "part \"userfile\" missing");
        String url = d.storeUpload("photo", file.data, ".jpg");
        Multipart.Part caption = parts.get("caption");
        Map<String, Object> p = Json.obj("id", String.valueOf(d.nextPhotoId++), "caption", caption == null ? "" : caption.text(),
                "uri", url, "thumb_uri", url);
        d.photos.add(p);
        return Resp.json(Json.obj("status", "ok", "image", Json.copy(p)));
    }

    private static Resp news(Map<String, Object> n) {
        List<String[]> items = new ArrayList<>();
        for (Object o : Json.list(n.get("items"))) {
            Map<String, Object> it = Json.map(o);
            items.add(new String[]{Json.str(it, "title"), Json.str(it, "link"), Json.str(it, "description"),
                    Json.str(it, "pubDate"), Json.str(it, "category")});
        }
        return rss(Json.str(n, "title"), Json.str(n, "link"), Json.str(n, "description"), items);
    }

    /** RSS 2.0; each item is {title, link, description, pubDate, category}. */
    static Resp rss(String title, String link, String description, List<String[]> items) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
        b.append(el("title", title)).append(el("link", link)).append(el("description", description)).append('\n');
        for (String[] it : items) {
            b.append("<item>").append(el("title", it[0])).append(el("link", it[1])).append(el("description", it[2]))
                    .append(el("pubDate", it[3])).append(el("category", it[4])).append("</item>\n");
        }
        return Resp.text(200, "application/rss+xml; charset=utf-8", b.append("</channel></rss>\n").toString());
    }

    private static String el(String name, String text) {
        if (text == null) return "";
        String t = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + t + "</" + name + ">";
    }
}
