/*
 * Stand-in for the app's own API server and for the app-info server, for local runs and tests.
 * Everything is kept in memory: users (signup), videos (uploadVideo, downloadfromtiktok, seed
 * file), sounds and favourite sounds, likes, follows, comments, views, privacy flags, chats and
 * notifications; every list is computed from that state. Plain com.sun.net.httpserver, bound to
 * 127.0.0.1 only.
 *
 *   POST /api/<name>         JSON body -> JSON reply, in the shapes the app's parsers read
 *   POST /appinfo/api.php    form method_name=app_settings -> {"appinfo":{...}} from app_settings.json
 *   GET  /files/<name>       stored videos, thumbnails and seed images
 *   GET  /policy/<name>      a small HTML page
 *
 * Stored URLs are kept as paths ("/files/x.mp4") and written out with the base URL the request
 * came to (its Host header), so they point at this same server.
 * Run: see README.md (args: [port] [seed.json])
 */
package com.galrerix.uvgo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    static class User {
        String fb_id, first_name, last_name, username, gender, profile_pic, created;
        String priv = "0", disable_liked_video = "0";
    }

    static class Sound {
        String id, sound_name, description, thum, section, mp3, acc, created;
    }

    static class Video {
        String id, fb_id, description, sound_id, video, thum, created;
        String priv = "0", islike = "0", iscomment = "0", isdownload = "0", isshare = "0";
        int views;
    }

    static class Like {
        String fb_id, video_id;
    }

    static class Comment {
        String id, fb_id, video_id, comments, created;
    }

    static class Message {
        String id, sender_id, receiver_id, text, created;
    }

    static class Notification {
        String fb_id, owner, type, text, video_id, created;
    }

    private static final int PAGE_SIZE = 10;
    private static final Pattern TAG = Pattern.compile("#(\\w+)");
    private static final Color[] COLORS = {new Color(0xE5, 0x39, 0x35), new Color(0x1E, 0x88, 0xE5),
            new Color(0x43, 0xA0, 0x47), new Color(0xFB, 0x8C, 0x00), new Color(0x8E, 0x24, 0xAA),
            new Color(0x00, 0x89, 0x7B)};

    private final HttpServer server;
    private final ExecutorService executor;
    private final ThreadLocal<String> base = new ThreadLocal<>();

    // state; every list is oldest first, "newest first" replies walk it backwards
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Sound> sounds = new LinkedHashMap<>();
    private final List<Video> videos = new ArrayList<>();
    private final List<Like> likes = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<String[]> follows = new ArrayList<>(); // {follower, followed}
    private final List<String[]> favSounds = new ArrayList<>(); // {fb_id, sound_id}
    private final List<Message> messages = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextId = 1;

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts an empty server on port (0 = a free port). */
    public static StubServer start(int port) {
        return start(port, null);
    }

    /** Starts a server on port (0 = a free port) and loads the seed file, if given. */
    public static StubServer start(int port, String seedFile) {
        try {
            StubServer s = new StubServer(port);
            if (seedFile != null) {
                s.loadSeed(new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)));
            }
            s.server.start();
            return s;
        } catch (IOException | JSONException e) {
            throw new RuntimeException("stub server did not start: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("uvgo.stub.port", 8080);
        StubServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Stub server running at http://127.0.0.1:" + s.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base.set("http://" + (host != null ? host : "127.0.0.1:" + port()) + "/");
            boolean post = ex.getRequestMethod().equals("POST");
            if (post && path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (post && path.equals("/appinfo/api.php")) {
                appInfo(ex);
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, contentType(path), files.get(path.substring(7)));
            } else if (path.startsWith("/policy/")) {
                String name = path.substring(8).replaceAll("[^A-Za-z0-9_-]", "");
                String html = "<html><head><title>" + name + "</title></head><body><h1>" + name
                        + "</h1><p>Stand-in policy page of the uvgo test server.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject reply;
        try {
            JSONObject b = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            // the link is fetched before taking the lock: it may point at this same server
            byte[] fetched = null;
            if (name.equals("downloadfromtiktok") && !s(b, "urloftiktok").isEmpty()) {
                fetched = fetch(s(b, "urloftiktok"));
            }
            synchronized (this) {
                reply = call(name, b, fetched);
            }
        } catch (JSONException e) {
            reply = err("201", "Bad request: " + e.getMessage());
        }
        if (reply == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    err("404", "Unknown endpoint " + name).toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void appInfo(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        JSONObject reply = new JSONObject();
        if ("app_settings".equals(form.get("method_name"))) {
            JSONObject info = new JSONObject(readSettings());
            JSONObject out = new JSONObject();
            for (String key : keys(info)) {
                Object value = info.get(key);
                out.put(key, value instanceof String ? url((String) value) : value);
            }
            reply.put("appinfo", out);
        } else {
            reply.put("error", "unknown method_name");
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String readSettings() throws IOException {
        for (String p : new String[]{System.getProperty("uvgo.stub.settings"), "stubs/server/app_settings.json", "app_settings.json"}) {
            if (p != null && Files.isRegularFile(Paths.get(p))) {
                return new String(Files.readAllBytes(Paths.get(p)), StandardCharsets.UTF_8);
            }
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/app_settings.json")) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("app_settings.json not found (set -Duvgo.stub.settings=<path>)");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** GET of a video address; null when it fails or gives nothing. */
    private static byte[] fetch(String link) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            try {
                if (c.getResponseCode() / 100 != 2) {
                    return null;
                }
                byte[] data = readAll(c.getInputStream());
                return data.length > 0 ? data : null;
            } finally {
                c.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".aac") || p.endsWith(".m4a")) return "audio/aac";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject call(String name, JSONObject b, byte[] fetched) throws JSONException {
        switch (name) {
            case "loginchecking": {
                User u = users.get(s(b, "fb_id"));
                return u == null ? noUser() : ok(new JSONArray().put(loginJson(u)));
            }
            case "signup": {
                String id = s(b, "fb_id");
                if (id.isEmpty()) return err("201", "fb_id is required");
                User u = users.get(id);
                if (u == null) {
                    u = new User();
                    u.fb_id = id;
                    u.first_name = s(b, "first_name");
                    u.last_name = s(b, "last_name");
                    u.gender = s(b, "gender");
                    u.profile_pic = s(b, "profile_pic");
                    // no picture given: a default avatar, as the app always shows one
                    if (u.profile_pic.isEmpty()) u.profile_pic = seedFile("/files/avatar_default.jpg", 1);
                    u.username = (u.first_name + u.last_name).replaceAll("\\s", "").toLowerCase(Locale.ROOT);
                    if (u.username.isEmpty()) u.username = id;
                    u.created = now();
                    users.put(id, u);
                }
                return ok(new JSONArray().put(loginJson(u)));
            }
            case "showAllVideos": {
                String me = s(b, "fb_id");
                String vid = s(b, "video_id");
                List<JSONObject> rows = new ArrayList<>();
                if (!vid.isEmpty()) {
                    Video v = video(vid);
                    if (v == null || !visible(v, me)) return err("203", "Video not found");
                    rows.add(videoJson(v, me));
                }
                for (Video v : newest(videos)) {
                    if (visible(v, me) && !v.id.equals(vid)) rows.add(videoJson(v, me));
                }
                return paged(rows, b);
            }
            case "showFollowingVideos": {
                String me = s(b, "fb_id");
                List<JSONObject> rows = new ArrayList<>();
                for (Video v : newest(videos)) {
                    if (isFollowing(me, v.fb_id) && visible(v, me)) rows.add(videoJson(v, me));
                }
                return paged(rows, b);
            }
            case "sendPushNotification": {
                String sender = s(b, "senderid"), receiver = s(b, "receiverid");
                if (!users.containsKey(sender) || !users.containsKey(receiver)) return noUser();
                String type = s(b, "action_type"), text = s(b, "message");
                // the comment endpoint already stored the same notification: keep one
                Notification last = notifications.isEmpty() ? null : notifications.get(notifications.size() - 1);
                if (last == null || !(last.fb_id.equals(sender) && last.owner.equals(receiver)
                        && last.type.equals(type) && last.text.equals(text))) {
                    notify(sender, receiver, type, text, "");
                }
                return ok("Notification sent");
            }
            case "comment_list":
            case "likes_list": {
                String me = s(b, "fb_id");
                boolean isComments = name.equals("comment_list");
                List<JSONObject> rows = new ArrayList<>();
                List<String[]> acts = new ArrayList<>(); // {actor, video_id, comment}
                if (isComments) {
                    for (Comment c : comments) acts.add(new String[]{c.fb_id, c.video_id, c.comments});
                } else {
                    for (Like l : likes) acts.add(new String[]{l.fb_id, l.video_id, null});
                }
                for (String[] a : newest(acts)) {
                    Video v = video(a[1]);
                    User u = users.get(a[0]);
                    if (v == null || u == null || !v.fb_id.equals(me) || a[0].equals(me)) continue;
                    JSONObject o = new JSONObject();
                    o.put("fb_id", u.fb_id);
                    o.put("first_name", u.first_name);
                    o.put("last_name", u.last_name);
                    o.put("bio", "");
                    o.put("username", u.username);
                    o.put("profile_pic", url(u.profile_pic));
                    o.put("video_id", v.id);
                    o.put("thum", url(v.thum));
                    o.put("description", v.description);
                    if (isComments) o.put("comments", a[2]);
                    rows.add(o);
                }
                return paged(rows, b);
            }
            case "searchhashtag":
            case "discoveronlyhashtag": {
                String me = s(b, "fb_id");
                String query = s(b, "search").replace("#", "").toLowerCase(Locale.ROOT);
                Set<String> tags = new LinkedHashSet<>();
                for (Video v : newest(videos)) {
                    if (!visible(v, me)) continue;
                    for (String t : tags(v.description)) {
                        if (t.toLowerCase(Locale.ROOT).contains(query)) tags.add(t);
                    }
                }
                List<JSONObject> rows = new ArrayList<>();
                for (String t : tags) {
                    // suggestions replace the typed "#..." so they carry the '#'
                    rows.add(new JSONObject().put("section_name", name.equals("searchhashtag") ? t : "#" + t));
                }
                if (name.equals("discoveronlyhashtag")) return rows.isEmpty() ? err("203", "No hashtags") : ok(new JSONArray(rows));
                return paged(rows, b);
            }
            case "gettiktokthumb": {
                if (s(b, "urloftiktok").trim().isEmpty()) return err("201", "Please enter a link");
                if (!files.containsKey("link_thumb.jpg")) files.put("link_thumb.jpg", image(0, "jpg"));
                return ok(new JSONArray().put(new JSONObject().put("thumburl", url("/files/link_thumb.jpg"))));
            }
            case "downloadfromtiktok": {
                if (s(b, "urloftiktok").trim().isEmpty()) return err("201", "Please enter a link");
                if (!users.containsKey(s(b, "fb_id"))) return noUser();
                if (fetched == null) return err("203", "Could not fetch the video");
                Video v = addVideo(s(b, "fb_id"), s(b, "description"), null, fetched, ".mp4", b);
                return ok(uploadJson(v));
            }
            case "editDescription":
            case "privateVideo":
            case "privateLike":
            case "privateComment":
            case "privateDownload":
            case "privateShare": {
                Video v = video(s(b, "video_id"));
                if (v == null) return err("201", "Video not found");
                if (!v.fb_id.equals(s(b, "fb_id"))) return err("201", "This is not your video");
                switch (name) {
                    case "editDescription":
                        v.description = s(b, "description");
                        return ok("Description updated");
                    case "privateVideo":
                        v.priv = flip(v.priv);
                        return ok(v.priv.equals("1") ? "Video is private" : "Video is public");
                    case "privateLike":
                        v.islike = flip(v.islike);
                        return ok(v.islike.equals("1") ? "Likes turned off" : "Likes turned on");
                    case "privateComment":
                        v.iscomment = flip(v.iscomment);
                        return ok(v.iscomment.equals("1") ? "Comments turned off" : "Comments turned on");
                    case "privateDownload":
                        v.isdownload = flip(v.isdownload);
                        return ok(v.isdownload.equals("1") ? "Downloads turned off" : "Downloads turned on");
                    default:
                        v.isshare = flip(v.isshare);
                        return ok(v.isshare.equals("1") ? "Sharing turned off" : "Sharing turned on");
                }
            }
            case "showMyAllVideos": {
                String me = s(b, "my_fb_id");
                User u = users.get(b.has("fb_id") ? s(b, "fb_id") : me);
                if (u == null) return noUser();
                JSONArray list = new JSONArray();
                for (Video v : newest(videos)) {
                    if (v.fb_id.equals(u.fb_id) && visible(v, me)) {
                        JSONObject o = videoJson(v, me);
                        o.remove("fb_id");
                        o.remove("user_info");
                        o.remove("isfollow");
                        list.put(o);
                    }
                }
                JSONObject m = new JSONObject();
                m.put("fb_id", u.fb_id);
                m.put("user_info", userInfo(u));
                m.put("user_videos", list);
                return ok(new JSONArray().put(m));
            }
            case "deleteVideos": {
                Video v = video(s(b, "video_id"));
                if (v == null) return err("201", "Video not found");
                if (!v.fb_id.equals(s(b, "my_fb_id"))) return err("201", "This is not your video");
                deleteVideo(v);
                return ok("Video deleted");
            }
            case "my_liked_video": {
                String me = s(b, "my_fb_id");
                User u = users.get(b.has("fb_id") ? s(b, "fb_id") : me);
                if (u == null) return noUser();
                if (u.disable_liked_video.equals("1") && !u.fb_id.equals(me)) return err("203", "Liked videos are private");
                JSONArray list = new JSONArray();
                for (Like l : newest(likes)) {
                    Video v = video(l.video_id);
                    if (l.fb_id.equals(u.fb_id) && v != null && visible(v, me)) list.put(videoJson(v, me));
                }
                if (list.length() == 0) return err("203", "No liked videos");
                return ok(new JSONArray().put(new JSONObject().put("user_videos", list)));
            }
            case "likdedVideoView": {
                User u = users.get(s(b, "fb_id"));
                if (u == null) return noUser();
                u.disable_liked_video = flip(u.disable_liked_video);
                return ok(u.disable_liked_video.equals("1") ? "Liked videos are hidden" : "Liked videos are shown");
            }
            case "privateAccount": {
                User u = users.get(s(b, "fb_id"));
                if (u == null) return noUser();
                u.priv = flip(u.priv);
                return ok(u.priv.equals("1") ? "Account is private" : "Account is public");
            }
            case "deleteAccount": {
                String id = s(b, "fb_id");
                if (!users.containsKey(id)) return noUser();
                for (Video v : new ArrayList<>(videos)) {
                    if (v.fb_id.equals(id)) deleteVideo(v);
                }
                users.remove(id);
                likes.removeIf(l -> l.fb_id.equals(id));
                comments.removeIf(c -> c.fb_id.equals(id));
                follows.removeIf(f -> f[0].equals(id) || f[1].equals(id));
                favSounds.removeIf(f -> f[0].equals(id));
                messages.removeIf(m -> m.sender_id.equals(id) || m.receiver_id.equals(id));
                notifications.removeIf(n -> n.fb_id.equals(id) || n.owner.equals(id));
                return ok("Account deleted");
            }
            case "likeDislikeVideo": {
                String me = s(b, "fb_id");
                if (!users.containsKey(me)) return noUser();
                Video v = video(s(b, "video_id"));
                if (v == null) return err("201", "Video not found");
                likes.removeIf(l -> l.fb_id.equals(me) && l.video_id.equals(v.id));
                if (!s(b, "action").equals("1")) return ok("unliked");
                Like l = new Like();
                l.fb_id = me;
                l.video_id = v.id;
                likes.add(l);
                notify(me, v.fb_id, "like", "liked your video", v.id);
                return ok("liked");
            }
            case "follow_users": {
                String me = s(b, "fb_id"), other = s(b, "followed_fb_id");
                if (!users.containsKey(me) || !users.containsKey(other)) return noUser();
                if (me.equals(other)) return err("201", "You can not follow yourself");
                follows.removeIf(f -> f[0].equals(me) && f[1].equals(other));
                if (!s(b, "status").equals("1")) return ok("unfollowed");
                follows.add(new String[]{me, other});
                notify(me, other, "follow", "started following you", "");
                return ok("followed");
            }
            case "updateVideoView": {
                Video v = video(s(b, "id"));
                if (v == null) return err("201", "Video not found");
                v.views++;
                return ok("updated");
            }
            case "postComment": {
                String me = s(b, "fb_id");
                if (!users.containsKey(me)) return noUser();
                Video v = video(s(b, "video_id"));
                if (v == null) return err("201", "Video not found");
                String text = s(b, "comment").trim();
                if (text.isEmpty()) return err("201", "Comment is empty");
                if (v.iscomment.equals("1")) return err("201", "Comments are turned off");
                Comment c = new Comment();
                c.id = id();
                c.fb_id = me;
                c.video_id = v.id;
                c.comments = text;
                c.created = now();
                comments.add(c);
                notify(me, v.fb_id, "comment", text, v.id);
                return ok(new JSONArray().put(commentJson(c)));
            }
            case "showVideoComments": {
                JSONArray list = new JSONArray();
                for (Comment c : comments) {
                    if (c.video_id.equals(s(b, "video_id"))) list.put(commentJson(c));
                }
                return list.length() == 0 ? err("203", "No comments") : ok(list);
            }
            case "uploadVideo": {
                String me = s(b, "fb_id");
                if (!users.containsKey(me)) return noUser();
                byte[] data;
                try {
                    data = Base64.getMimeDecoder().decode(s(b, "video"));
                } catch (IllegalArgumentException e) {
                    return err("201", "Video is not base64");
                }
                if (data.length == 0) return err("201", "Video is empty");
                String fileName = s(b, "file_name");
                int dot = fileName.lastIndexOf('.');
                String ext = dot >= 0 ? fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : ".mp4";
                Video v = addVideo(me, s(b, "description"), s(b, "sound_id"), data, ext, b);
                return ok(uploadJson(v));
            }
            case "get_user_data": {
                String me = s(b, "my_fb_id");
                User u = users.get(s(b, "fb_id"));
                if (u == null) return noUser();
                int followers = 0, following = 0, likeCount = 0, videoCount = 0;
                for (String[] f : follows) {
                    if (f[1].equals(u.fb_id)) followers++;
                    if (f[0].equals(u.fb_id)) following++;
                }
                for (Video v : videos) {
                    if (!v.fb_id.equals(u.fb_id)) continue;
                    likeCount += likeCount(v.id);
                    if (visible(v, me)) videoCount++;
                }
                JSONObject o = userJson(u);
                o.put("followers_count", String.valueOf(followers));
                o.put("following_count", String.valueOf(following));
                o.put("likes_count", String.valueOf(likeCount));
                o.put("video_count", String.valueOf(videoCount));
                o.put("isfollow", isFollowing(me, u.fb_id) ? "1" : "0");
                return ok(new JSONArray().put(o));
            }
            case "search": {
                String me = s(b, "fb_id"), type = s(b, "type");
                String keyword = s(b, "keyword").trim().toLowerCase(Locale.ROOT);
                List<JSONObject> rows = new ArrayList<>();
                if (type.equals("users")) {
                    for (User u : users.values()) {
                        if ((u.first_name + " " + u.last_name + " " + u.username).toLowerCase(Locale.ROOT).contains(keyword)) {
                            rows.add(userJson(u));
                        }
                    }
                } else if (type.equals("videos")) {
                    for (Video v : newest(videos)) {
                        if (visible(v, me) && v.description.toLowerCase(Locale.ROOT).contains(keyword)) rows.add(videoJson(v, me));
                    }
                } else if (type.equals("sounds")) {
                    for (Sound so : sounds.values()) {
                        if (so.sound_name.toLowerCase(Locale.ROOT).contains(keyword)) rows.add(soundJson(so, me));
                    }
                } else {
                    return err("201", "Unknown search type");
                }
                return paged(rows, b);
            }
            case "videosOfSound":
            case "videosOfTag": {
                String me = s(b, "fb_id");
                String tag = s(b, "tag").replace("#", "");
                List<JSONObject> rows = new ArrayList<>();
                for (Video v : newest(videos)) {
                    if (!visible(v, me)) continue;
                    boolean match = name.equals("videosOfSound") ? s(b, "sound_id").equals(v.sound_id)
                            : containsIgnoreCase(tags(v.description), tag);
                    if (match) rows.add(videoJson(v, me));
                }
                return paged(rows, b);
            }
            case "allSounds": {
                String me = s(b, "fb_id");
                Map<String, JSONArray> sections = new LinkedHashMap<>();
                for (Sound so : sounds.values()) {
                    sections.computeIfAbsent(so.section, k -> new JSONArray()).put(soundJson(so, me));
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONArray> e : sections.entrySet()) {
                    list.put(new JSONObject().put("section_name", e.getKey()).put("sections_sounds", e.getValue()));
                }
                return list.length() == 0 ? err("203", "No sounds") : ok(list);
            }
            case "fav_sound": {
                String me = s(b, "fb_id");
                if (!users.containsKey(me)) return noUser();
                Sound so = sounds.get(s(b, "sound_id"));
                if (so == null) return err("201", "Sound not found");
                favSounds.removeIf(f -> f[0].equals(me) && f[1].equals(so.id));
                if (!s(b, "fav").equals("1")) return ok("Removed from favourites");
                favSounds.add(new String[]{me, so.id});
                return ok("Added to favourites");
            }
            case "chatList": {
                String me = s(b, "fb_id");
                Set<String> seen = new LinkedHashSet<>();
                JSONArray list = new JSONArray();
                for (Message m : newest(messages)) {
                    String other = m.sender_id.equals(me) ? m.receiver_id : m.receiver_id.equals(me) ? m.sender_id : null;
                    if (other == null || !seen.add(other) || !users.containsKey(other)) continue;
                    User u = users.get(other);
                    JSONObject o = new JSONObject();
                    o.put("fb_id", u.fb_id);
                    o.put("first_name", u.first_name);
                    o.put("last_name", u.last_name);
                    o.put("profile_pic", url(u.profile_pic));
                    o.put("last_message", m.text);
                    o.put("created", m.created);
                    list.put(o);
                }
                return list.length() == 0 ? err("203", "No chats") : ok(list);
            }
            case "getChat": {
                String me = s(b, "fb_id"), other = s(b, "other_fb_id");
                JSONArray list = new JSONArray();
                for (Message m : messages) {
                    if ((m.sender_id.equals(me) && m.receiver_id.equals(other))
                            || (m.sender_id.equals(other) && m.receiver_id.equals(me))) {
                        list.put(messageJson(m));
                    }
                }
                return list.length() == 0 ? err("203", "No messages") : ok(list);
            }
            case "sendMessage": {
                String me = s(b, "fb_id"), other = s(b, "receiver_id");
                if (!users.containsKey(me) || !users.containsKey(other)) return noUser();
                String text = s(b, "text").trim();
                if (text.isEmpty()) return err("201", "Message is empty");
                Message m = new Message();
                m.id = id();
                m.sender_id = me;
                m.receiver_id = other;
                m.text = text;
                m.created = now();
                messages.add(m);
                return ok(new JSONArray().put(messageJson(m)));
            }
            case "getFollowings": {
                JSONArray list = new JSONArray();
                for (String[] f : follows) {
                    if (f[0].equals(s(b, "fb_id")) && users.containsKey(f[1])) list.put(userJson(users.get(f[1])));
                }
                return list.length() == 0 ? err("203", "No followings") : ok(list);
            }
            case "getNotifications": {
                JSONArray list = new JSONArray();
                for (Notification n : newest(notifications)) {
                    User u = users.get(n.fb_id);
                    if (!n.owner.equals(s(b, "fb_id")) || u == null) continue;
                    JSONObject o = new JSONObject();
                    o.put("fb_id", u.fb_id);
                    o.put("first_name", u.first_name);
                    o.put("last_name", u.last_name);
                    o.put("profile_pic", url(u.profile_pic));
                    o.put("type", n.type);
                    o.put("text", n.text);
                    o.put("video_id", n.video_id);
                    o.put("created", n.created);
                    list.put(o);
                }
                return list.length() == 0 ? err("203", "No notifications") : ok(list);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- state helpers

    private Video addVideo(String fbId, String description, String soundId, byte[] data, String ext, JSONObject flags) {
        Video v = new Video();
        v.id = id();
        v.fb_id = fbId;
        v.description = description;
        v.sound_id = sounds.containsKey(soundId) ? soundId : null;
        String file = "video" + v.id + (ext.length() > 1 ? ext : ".mp4");
        files.put(file, data);
        files.put(file + ".jpg", image(Integer.parseInt(v.id), "jpg"));
        v.video = "/files/" + file;
        v.thum = "/files/" + file + ".jpg";
        v.priv = flag(flags, "isPrivate", "private");
        v.islike = flag(flags, "isLike", "islike");
        v.iscomment = flag(flags, "isComment", "iscomment");
        v.isdownload = flag(flags, "isDownload", "isdownload");
        v.isshare = flag(flags, "isShare", "isshare");
        v.created = now();
        videos.add(v);
        return v;
    }

    private void deleteVideo(Video v) {
        videos.remove(v);
        likes.removeIf(l -> l.video_id.equals(v.id));
        comments.removeIf(c -> c.video_id.equals(v.id));
        notifications.removeIf(n -> n.video_id.equals(v.id));
        files.remove(v.video.substring(7));
        files.remove(v.thum.substring(7));
    }

    private void notify(String actor, String owner, String type, String text, String videoId) {
        if (actor.equals(owner)) return;
        Notification n = new Notification();
        n.fb_id = actor;
        n.owner = owner;
        n.type = type;
        n.text = text;
        n.video_id = videoId;
        n.created = now();
        notifications.add(n);
    }

    private Video video(String id) {
        for (Video v : videos) {
            if (v.id.equals(id)) return v;
        }
        return null;
    }

    private boolean visible(Video v, String viewer) {
        return !v.priv.equals("1") || v.fb_id.equals(viewer);
    }

    private boolean isFollowing(String me, String other) {
        return hasPair(follows, me, other);
    }

    private static boolean hasPair(List<String[]> pairs, String first, String second) {
        for (String[] p : pairs) {
            if (p[0].equals(first) && p[1].equals(second)) return true;
        }
        return false;
    }

    private int likeCount(String videoId) {
        int n = 0;
        for (Like l : likes) {
            if (l.video_id.equals(videoId)) n++;
        }
        return n;
    }

    private boolean hasLiked(String fbId, String videoId) {
        for (Like l : likes) {
            if (l.fb_id.equals(fbId) && l.video_id.equals(videoId)) return true;
        }
        return false;
    }

    private int commentCount(String videoId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.video_id.equals(videoId)) n++;
        }
        return n;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    // ---------------------------------------------------------------- JSON shapes

    private JSONObject videoJson(Video v, String viewer) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", v.id);
        o.put("fb_id", v.fb_id);
        o.put("user_info", userInfo(users.get(v.fb_id)));
        Sound so = v.sound_id == null ? null : sounds.get(v.sound_id);
        JSONObject sound = new JSONObject();
        sound.put("id", so == null ? JSONObject.NULL : so.id);
        sound.put("sound_name", so == null ? "" : so.sound_name);
        sound.put("thum", so == null ? "" : url(so.thum));
        sound.put("audio_path", new JSONObject().put("mp3", so == null ? "" : url(so.mp3)).put("acc", so == null ? "" : url(so.acc)));
        o.put("sound", sound);
        JSONObject count = new JSONObject();
        count.put("like_count", String.valueOf(likeCount(v.id)));
        count.put("video_comment_count", String.valueOf(commentCount(v.id)));
        count.put("view", String.valueOf(v.views));
        o.put("count", count);
        o.put("islike", v.islike);
        o.put("iscomment", v.iscomment);
        o.put("isdownload", v.isdownload);
        o.put("isshare", v.isshare);
        o.put("private", v.priv);
        o.put("liked", hasLiked(viewer, v.id) ? "1" : "0");
        o.put("isfollow", isFollowing(viewer, v.fb_id) ? "1" : "0");
        o.put("video", url(v.video));
        o.put("thum", url(v.thum));
        o.put("description", v.description);
        o.put("created", v.created);
        return o;
    }

    private JSONObject userInfo(User u) throws JSONException {
        return new JSONObject().put("first_name", u.first_name).put("last_name", u.last_name)
                .put("profile_pic", url(u.profile_pic));
    }

    private JSONObject userJson(User u) throws JSONException {
        return userInfo(u).put("fb_id", u.fb_id).put("username", u.username);
    }

    private JSONObject loginJson(User u) throws JSONException {
        return userInfo(u).put("fb_id", u.fb_id).put("gender", u.gender).put("private", u.priv)
                .put("disable_liked_video", u.disable_liked_video);
    }

    private JSONObject soundJson(Sound so, String viewer) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", so.id);
        o.put("sound_name", so.sound_name);
        o.put("description", so.description);
        o.put("thum", url(so.thum));
        o.put("section", so.section);
        o.put("audio_path", new JSONObject().put("mp3", url(so.mp3)).put("acc", url(so.acc)));
        o.put("created", so.created);
        o.put("is_fav", hasPair(favSounds, viewer, so.id) ? "1" : "0");
        return o;
    }

    private JSONObject commentJson(Comment c) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", c.id);
        o.put("fb_id", c.fb_id);
        o.put("video_id", c.video_id);
        o.put("comments", c.comments);
        o.put("created", c.created);
        o.put("user_info", userInfo(users.get(c.fb_id)));
        return o;
    }

    private JSONObject messageJson(Message m) throws JSONException {
        return new JSONObject().put("id", m.id).put("sender_id", m.sender_id).put("receiver_id", m.receiver_id)
                .put("text", m.text).put("created", m.created);
    }

    private JSONObject uploadJson(Video v) throws JSONException {
        return new JSONObject().put("id", v.id).put("video", url(v.video)).put("thum", url(v.thum));
    }

    private static JSONObject ok(Object msg) throws JSONException {
        return new JSONObject().put("code", "200").put("msg", msg);
    }

    private static JSONObject err(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject noUser() {
        return err("201", "User not found");
    }

    /** 10 rows of the requested 1-based "page"; a page past the end answers 203. */
    private static JSONObject paged(List<JSONObject> rows, JSONObject b) throws JSONException {
        int page = Math.max(1, b.optInt("page", 1));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= rows.size()) return err("203", "No more data");
        return ok(new JSONArray(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
    }

    // ---------------------------------------------------------------- small helpers

    private String url(String pathOrUrl) {
        if (pathOrUrl == null) return "";
        return pathOrUrl.startsWith("/") ? base.get() + pathOrUrl.substring(1) : pathOrUrl;
    }

    private static String s(JSONObject b, String key) {
        return b.isNull(key) ? "" : b.optString(key, "");
    }

    /** "1" when the first key present holds 1 (number or text), else "0". */
    private static String flag(JSONObject b, String... keys) {
        for (String k : keys) {
            if (b.has(k)) return s(b, k).equals("1") ? "1" : "0";
        }
        return "0";
    }

    private static String flip(String f) {
        return f.equals("1") ? "0" : "1";
    }

    private static <T> List<T> newest(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static List<String> tags(String description) {
        List<String> out = new ArrayList<>();
        Matcher m = TAG.matcher(description == null ? "" : description);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String s : list) {
            if (s.equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        java.util.Iterator<String> it = o.keys();
        while (it.hasNext()) {
            out.add(it.next());
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A small solid placeholder picture; the colour is picked by n. */
    private static byte[] image(int n, String format) {
        BufferedImage img = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(COLORS[Math.floorMod(n, COLORS.length)]);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Tiny stand-in content for a seed file: a picture for .jpg/.png, a few bytes otherwise. */
    private String seedFile(String path, int n) {
        if (path != null && path.startsWith("/files/") && !files.containsKey(path.substring(7))) {
            String name = path.substring(7);
            if (name.endsWith(".jpg") || name.endsWith(".png")) {
                files.put(name, image(n, name.endsWith(".png") ? "png" : "jpg"));
            } else {
                files.put(name, ("stand-in " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        return path;
    }

    // ---------------------------------------------------------------- seed

    /** Loads {"users":[...], "sounds":[...], "videos":[...], "follows":[...]} into the state. */
    private void loadSeed(JSONObject seed) throws JSONException {
        JSONArray a = seed.optJSONArray("users");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.fb_id = s(o, "fb_id");
            u.first_name = s(o, "first_name");
            u.last_name = s(o, "last_name");
            u.username = s(o, "username");
            u.gender = s(o, "gender");
            u.profile_pic = seedFile(s(o, "profile_pic"), i + 2);
            u.created = now();
            users.put(u.fb_id, u);
        }
        a = seed.optJSONArray("sounds");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Sound so = new Sound();
            so.id = s(o, "id");
            so.sound_name = s(o, "sound_name");
            so.description = s(o, "description");
            so.section = s(o, "section");
            so.thum = seedFile(s(o, "thum"), i + 4);
            so.mp3 = seedFile(s(o, "mp3"), 0);
            so.acc = seedFile(s(o, "acc"), 0);
            so.created = now();
            sounds.put(so.id, so);
        }
        a = seed.optJSONArray("videos");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            // an MP4 "ftyp" box: enough bytes for a file that looks like a video
            byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            Video v = addVideo(s(o, "fb_id"), s(o, "description"), s(o, "sound_id"), mp4, ".mp4", o);
            v.views = o.optInt("views", 0);
        }
        a = seed.optJSONArray("follows");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            follows.add(new String[]{s(o, "fb_id"), s(o, "followed_fb_id")});
        }
    }
}
