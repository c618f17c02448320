// Stand-in for the festival backend and the Twitter API, used for runs and tests (not app code).
// The Twitter calls the app makes through twitter4j 4.0.7, under http://localhost:8099/twitter/:
// OAuth 1.0a token exchange (signatures are not checked), the application-only bearer token and a few
// REST 1.1 calls over tweets.json.
package stubserver;

import stubserver.FestivalServer.Req;
import stubserver.FestivalServer.Resp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TwitterApi {
    static final String ACCESS_TOKEN_SUFFIX = "-stubaccesstoken", ACCESS_SECRET = "stubaccesssecret", VERIFIER = "stubverifier";
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final String festival, fan;
    /** User data by id; each also holds the runtime follower/friend deltas. */
    private final Map<Long, Map<String, Object>> users = new LinkedHashMap<>();
    /** Statuses in creation order; "_user" is the author's id, "_date" a Date, "_rt" the retweeted id. */
    private final List<Map<String, Object>> statuses = new ArrayList<>();
    private final Set<String> follows = new HashSet<>(), favorites = new HashSet<>();
    private final Map<String, Long> retweets = new HashMap<>();
    private final Map<String, String> requestTokens = new HashMap<>();
    private long nextStatusId = 1, nextToken = 1;

    TwitterApi(Map<String, Object> data) {
        festival = data.containsKey("festival") ? Json.str(data, "festival") : "wtfestival";
        fan = data.containsKey("fan") ? Json.str(data, "fan") : "fan_robin";
        for (Object o : data.containsKey("users") ? Json.list(data.get("users")) : List.of()) {
            Map<String, Object> u = Json.map(o);
            users.put(Json.num(u, "id", 0), u);
        }
        for (Object o : data.containsKey("statuses") ? Json.list(data.get("statuses")) : List.of()) {
            Map<String, Object> s = Json.map(o);
            Map<String, Object> u = byName(Json.str(s, "user"));
            if (u == null) throw new IllegalArgumentException("tweets.json: unknown user " + s.get("user"));
            s.put("_user", Json.num(u, "id", 0));
            s.put("_date", parseDate(Json.str(s, "created_at")));
            statuses.add(s);
            nextStatusId = Math.max(nextStatusId, Json.num(s, "id", 0) + 1);
        }
    }

    Resp handle(Req req, List<String> s) {
        String path = String.join("/", s);
        Map<String, String> form = req.form();
        Map<String, String> oauth = oauthParams(req.authorization);
        switch (path) {
            case "oauth/request_token": {
                String token = "req" + (nextToken++) + "-" + Long.toHexString(System.nanoTime());
                String cb = oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : form.getOrDefault("oauth_callback", "oob");
                requestTokens.put(token, cb);
                return form("oauth_token=" + token + "&oauth_token_secret=" + token + "secret&oauth_callback_confirmed=true");
            }
            // Real Twitter shows the user an authorization page here; this stub redirects straight
            // to the stored callback with a fixed verifier.
            case "oauth/authorize": {
                String token = form.getOrDefault("oauth_token", "");
                String cb = requestTokens.get(token);
                if (cb == null) return Resp.notFound();
                return Resp.redirect(cb + (cb.contains("?") ? "&" : "?") + "oauth_token=" + FestivalServer.enc(token)
                        + "&oauth_verifier=" + VERIFIER);
            }
            // The request token and oauth_verifier are not looked at; every exchange yields the
            // configured fan account. Real Twitter requires the request token issued earlier and
            // the verifier from authorize.
            case "oauth/access_token": {
                Map<String, Object> u = byName(fan);
                long id = u == null ? 0 : Json.num(u, "id", 0);
                return form("oauth_token=" + id + ACCESS_TOKEN_SUFFIX + "&oauth_token_secret=" + ACCESS_SECRET
                        + "&user_id=" + id + "&screen_name=" + FestivalServer.enc(fan));
            }
            case "oauth2/token": // application-only auth: a bearer token reads as no user (the festival)
                // The same token is issued whatever client credentials are sent. Real Twitter
                // refuses user-context calls such as statuses/update and verify_credentials under
                // application-only auth, but here the festival account can make them.
                return Resp.json(Json.obj("token_type", "bearer", "access_token", "stubbearertoken"));
            default:
        }
        if (s.isEmpty() || !s.get(0).equals("1.1")) return Resp.notFound();
        Map<String, Object> caller = caller(oauth.get("oauth_token"));
        // Any token that does not start with a known user id falls back to the festival account.
        // So 401 only comes back when that account is missing from the data, while real Twitter
        // rejects every unrecognised token.
        if (caller == null) return error(401, 89, "Invalid or expired token.");
        long me = Json.num(caller, "id", 0);
        String api = path.substring(4);
        boolean post = req.method.equals("POST");
        if (api.equals("account/verify_credentials.json")) return Resp.json(user(caller, me));
        if (api.equals("statuses/user_timeline.json")) {
            Map<String, Object> u = form.containsKey("screen_name") || form.containsKey("user_id") ? target(form) : caller;
            if (u == null) return error(404, 34, "Sorry, that page does not exist.");
            return Resp.json(timeline(Json.num(u, "id", 0), form, me));
        }
        if (!post) return post(api) ? error(405, 0, "POST required") : Resp.notFound();
        if (api.equals("statuses/update.json")) {
            String text = form.get("status");
            // There is no check on length and none for a repeat of an identical status, both of
            // which real Twitter rejects.
            if (text == null || text.trim().isEmpty()) return error(403, 170, "Missing required parameter: status.");
            Map<String, Object> st = newStatus(me, text);
            Map<String, Object> to = find(form.get("in_reply_to_status_id"));
            if (to != null) st.put("_reply", to.get("id"));
            return Resp.json(status(st, me));
        }
        if (api.startsWith("statuses/retweet/")) {
            Map<String, Object> st = find(idIn(api));
            if (st == null) return error(404, 144, "No status found with that ID.");
            if (st.get("_rt") != null) st = find(String.valueOf(st.get("_rt")));
            String key = me + ">" + st.get("id");
            if (retweets.containsKey(key)) return error(403, 327, "You have already retweeted this Tweet.");
            st.put("retweet_count", Json.num(st, "retweet_count", 0) + 1);
            Map<String, Object> rt = newStatus(me, "RT @" + Json.str(users.get((Long) st.get("_user")), "screen_name") + ": " + Json.str(st, "text"));
            rt.put("_rt", st.get("id"));
            retweets.put(key, (Long) rt.get("id"));
            return Resp.json(status(rt, me));
        }
        if (api.equals("favorites/create.json")) {
            Map<String, Object> st = find(form.get("id"));
            if (st == null) return error(404, 144, "No status found with that ID.");
            if (!favorites.add(me + ">" + st.get("id"))) return error(403, 139, "You have already favorited this status.");
            st.put("favorite_count", Json.num(st, "favorite_count", 0) + 1);
            return Resp.json(status(st, me));
        }
        if (api.equals("friendships/create.json")) {
            Map<String, Object> u = target(form);
            if (u == null) return error(404, 108, "Cannot find specified user.");
            follows.add(me + ">" + Json.num(u, "id", 0));
            return Resp.json(user(u, me));
        }
        return Resp.notFound();
    }

    private static boolean post(String api) {
        return api.equals("statuses/update.json") || api.startsWith("statuses/retweet/") || api.equals("favorites/create.json")
                || api.equals("friendships/create.json");
    }

    // ---------------------------------------------------------------- lookups

    private static Map<String, String> oauthParams(String header) {
        Map<String, String> m = new HashMap<>();
        if (header == null) return m;
        Matcher mt = OAUTH_PARAM.matcher(header);
        while (mt.find()) m.put(mt.group(1), java.net.URLDecoder.decode(mt.group(2), java.nio.charset.StandardCharsets.UTF_8));
        return m;
    }

    /** The user a token stands for: "<userId>-..." tokens are that user, anything else the festival account. */
    private Map<String, Object> caller(String token) {
        if (token != null) {
            Matcher m = Pattern.compile("^(\\d+)-").matcher(token);
            if (m.find() && users.containsKey(Long.parseLong(m.group(1)))) return users.get(Long.parseLong(m.group(1)));
        }
        return byName(festival);
    }

    private Map<String, Object> byName(String screenName) {
        if (screenName == null) return null;
        String n = screenName.startsWith("@") ? screenName.substring(1) : screenName;
        for (Map<String, Object> u : users.values()) if (n.equalsIgnoreCase(Json.str(u, "screen_name"))) return u;
        return null;
    }

    private Map<String, Object> target(Map<String, String> form) {
        if (form.containsKey("screen_name")) return byName(form.get("screen_name"));
        try { return form.containsKey("user_id") ? users.get(Long.parseLong(form.get("user_id").trim())) : null; }
        catch (NumberFormatException e) { return null; }
    }

    private Map<String, Object> find(String id) {
        if (id == null) return null;
        for (Map<String, Object> s : statuses) if (id.trim().equals(Json.str(s, "id"))) return s;
        return null;
    }

    private static String idIn(String api) {
        String last = api.substring(api.lastIndexOf('/') + 1);
        return last.endsWith(".json") ? last.substring(0, last.length() - 5) : last;
    }

    private Map<String, Object> newStatus(long userId, String text) {
        Map<String, Object> s = Json.obj("id", nextStatusId++, "text", text, "retweet_count", 0L, "favorite_count", 0L,
                "_user", userId, "_date", new Date());
        statuses.add(s);
        return s;
    }

    private List<Object> timeline(long userId, Map<String, String> form, long me) {
        // Real Twitter caps count at 200 and honours since_id and max_id for paging. This stub
        // reads only count, with no upper limit, and always starts from the newest status.
        long count = parseLong(form.get("count"), 20);
        List<Object> l = new ArrayList<>();
        for (int i = statuses.size() - 1; i >= 0 && l.size() < count; i--) {
            Map<String, Object> s = statuses.get(i);
            if ((Long) s.get("_user") == userId) l.add(status(s, me));
        }
        l.sort((a, b) -> Long.compare(Json.num(Json.map(b), "id", 0), Json.num(Json.map(a), "id", 0)));
        return l;
    }

    private static long parseLong(String s, long dflt) {
        try { return s == null ? dflt : Long.parseLong(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    // ---------------------------------------------------------------- JSON shapes (as Twitter sends them)

    private Map<String, Object> user(Map<String, Object> u, long me) {
        long id = Json.num(u, "id", 0);
        long followers = Json.num(u, "followers_count", 0), friends = Json.num(u, "friends_count", 0), count = 0;
        for (String f : follows) {
            if (f.endsWith(">" + id)) followers++;
            if (f.startsWith(id + ">")) friends++;
        }
        for (Map<String, Object> s : statuses) if ((Long) s.get("_user") == id) count++;
        String img = FestivalServer.BASE + "files/" + Json.str(u, "profile_image") + "_normal.png";
        // listed_count and favourites_count are always 0, and followers/friends count only follows
        // made through this stub on top of the seeded numbers. Real Twitter reports the account's
        // actual figures.
        Map<String, Object> o = Json.obj("id", id, "id_str", String.valueOf(id), "name", Json.str(u, "name"),
                "screen_name", Json.str(u, "screen_name"), "location", orEmpty(Json.str(u, "location")),
                "description", orEmpty(Json.str(u, "description")), "url", null,
                "entities", Json.obj("description", Json.obj("urls", new ArrayList<>())), "protected", false,
                "followers_count", followers, "friends_count", friends, "listed_count", 0, "created_at", Json.str(u, "created_at"),
                "favourites_count", 0, "utc_offset", null, "time_zone", null, "geo_enabled", false,
                "verified", Boolean.TRUE.equals(u.get("verified")), "statuses_count", count, "lang", "en",
                "contributors_enabled", false, "is_translator", false, "profile_background_color", "C0DEED",
                "profile_background_image_url", null, "profile_background_image_url_https", null, "profile_background_tile", false,
                "profile_image_url", img, "profile_image_url_https", img, "profile_link_color", "1DA1F2",
                "profile_sidebar_border_color", "C0DEED", "profile_sidebar_fill_color", "DDEEF6", "profile_text_color", "333333",
                "profile_use_background_image", true, "default_profile", true, "default_profile_image", false,
                "following", follows.contains(me + ">" + id), "follow_request_sent", false, "notifications", false);
        return o;
    }

    private Map<String, Object> status(Map<String, Object> s, long me) {
        long id = Json.num(s, "id", 0);
        Map<String, Object> replyTo = s.get("_reply") == null ? null : find(String.valueOf(s.get("_reply")));
        Map<String, Object> replyUser = replyTo == null ? null : users.get((Long) replyTo.get("_user"));
        // The entities lists are always empty, whereas real Twitter fills hashtags, user_mentions
        // and urls from the text.
        Map<String, Object> o = Json.obj("created_at", twitterDate((Date) s.get("_date")), "id", id, "id_str", String.valueOf(id),
                "text", Json.str(s, "text"), "source", "<a href=\"" + FestivalServer.ORIGIN + "/\" rel=\"nofollow\">Festival stand-in</a>",
                "truncated", false,
                "in_reply_to_status_id", replyTo == null ? null : replyTo.get("id"),
                "in_reply_to_status_id_str", replyTo == null ? null : String.valueOf(replyTo.get("id")),
                "in_reply_to_user_id", replyUser == null ? null : replyUser.get("id"),
                "in_reply_to_user_id_str", replyUser == null ? null : String.valueOf(replyUser.get("id")),
                "in_reply_to_screen_name", replyUser == null ? null : replyUser.get("screen_name"),
                "user", user(users.get((Long) s.get("_user")), me), "geo", null, "coordinates", null, "place", null,
                "contributors", null, "is_quote_status", false,
                "retweet_count", Json.num(s, "retweet_count", 0), "favorite_count", Json.num(s, "favorite_count", 0),
                "entities", Json.obj("hashtags", new ArrayList<>(), "symbols", new ArrayList<>(),
                        "user_mentions", new ArrayList<>(), "urls", new ArrayList<>()),
                "favorited", favorites.contains(me + ">" + id),
                "retweeted", retweets.containsKey(me + ">" + id) || (Long) s.get("_user") == me && s.get("_rt") != null,
                "lang", "en");
        if (s.get("_rt") != null) o.put("retweeted_status", status(find(String.valueOf(s.get("_rt"))), me));
        return o;
    }

    private static Resp error(int status, int code, String message) {
        return Resp.json(status, Json.obj("errors", List.of(Json.obj("code", code, "message", message))));
    }

    private static Resp form(String body) { return Resp.text(200, "application/x-www-form-urlencoded", body); }

    private static String orEmpty(String s) { return s == null ? "" : s; }

    private static SimpleDateFormat fmt() {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String twitterDate(Date d) { return fmt().format(d); }

    private static Date parseDate(String s) {
        try {
            return s == null ? new Date() : fmt().parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("tweets.json: bad created_at " + s);
        }
    }
}
