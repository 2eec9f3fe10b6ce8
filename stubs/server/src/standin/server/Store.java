package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in server's in-memory store (part of {@link StandInServer}): users, topics, content
 * (questions, answers, articles, shares under one id sequence, so a comment, praise or collect
 * names its target by id alone), comments, follow/collect/praise relations, messages, uploads and
 * reports, first filled from seed.json. The view methods give entities in the app's wire names,
 * with counts and the current user's flags computed from what is stored.
 */
public class Store {

    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Login token (sgid, accessToken or access_token of the cookie) to uid. */
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, JsonObject> topics = new LinkedHashMap<>();
    public final Map<String, JsonObject> content = new LinkedHashMap<>();
    public final Map<String, JsonObject> comments = new LinkedHashMap<>();
    /** "follow|actor|target", "collect|actor|target", "praise|actor|target", "push|actor|topic". */
    public final Set<String> relations = new HashSet<>();
    public final List<JsonObject> messages = new ArrayList<>();
    public final Map<String, StandInServer.Raw> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final Map<String, Integer> searches = new HashMap<>();
    public final Map<String, String> inviteCodes = new HashMap<>();
    public JsonObject seed;
    public final String baseUrl;
    private long nextId = 1;

    private Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    static Store seeded(String baseUrl) {
        Store s = new Store(baseUrl);
        String text = new java.util.Scanner(new InputStreamReader(
                Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).useDelimiter("\\A").next();
        s.seed = new JsonParser().parse(text.replace("{server}", baseUrl)).getAsJsonObject();
        for (JsonElement e : s.seed.getAsJsonArray("users")) {
            s.users.put(str(e, "uid"), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("sessions").entrySet()) {
            s.sessions.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement e : s.seed.getAsJsonArray("topics")) {
            s.topics.put(str(e, "id"), e.getAsJsonObject());
        }
        for (String kind : new String[]{"question", "answer", "article", "share"}) {
            for (JsonElement e : s.seed.getAsJsonArray(kind + "s")) {
                e.getAsJsonObject().addProperty("kind", kind);
                s.content.put(str(e, "id"), e.getAsJsonObject());
            }
        }
        for (JsonElement e : s.seed.getAsJsonArray("comments")) {
            s.comments.put(str(e, "id"), e.getAsJsonObject());
        }
        for (JsonElement e : s.seed.getAsJsonArray("relations")) {
            s.relations.add(e.getAsString());
        }
        for (JsonElement e : s.seed.getAsJsonArray("messages")) {
            s.messages.add(e.getAsJsonObject());
        }
        s.placeholders(text.replace("{server}", baseUrl));
        for (String id : s.topics.keySet()) s.nextId = Math.max(s.nextId, Long.parseLong(id) + 1);
        for (String id : s.content.keySet()) s.nextId = Math.max(s.nextId, Long.parseLong(id) + 1);
        for (String id : s.comments.keySet()) s.nextId = Math.max(s.nextId, Long.parseLong(id) + 1);
        return s;
    }

    /** The user's web key (the pages' "ldkey" cookie), a login token made on first use. */
    public synchronized String ldkey(String uid) {
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (e.getKey().startsWith("ldkey-") && e.getValue().equals(uid)) return e.getKey();
        }
        String key = "ldkey-" + java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, uid);
        return key;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static List<String> ids(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        }
        return out;
    }

    // ---- relations -------------------------------------------------------------------------

    public boolean has(String rel, String actor, String target) {
        return relations.contains(rel + "|" + actor + "|" + target);
    }

    /** Sets or clears a relation; true when that changed something. */
    public boolean set(String rel, String actor, String target, boolean on) {
        String key = rel + "|" + actor + "|" + target;
        return on ? relations.add(key) : relations.remove(key);
    }

    public int count(String rel, String target) {
        int n = 0;
        for (String r : relations) {
            if (r.startsWith(rel + "|") && r.endsWith("|" + target)) n++;
        }
        return n;
    }

    /** Targets the actor holds the relation to, most recent first. */
    public List<String> targets(String rel, String actor) {
        List<String> out = new ArrayList<>();
        for (String r : relations) {
            String[] p = r.split("\\|");
            if (p[0].equals(rel) && p[1].equals(actor)) out.add(p[2]);
        }
        out.sort(Comparator.comparingLong(Store::idNum).reversed());
        return out;
    }

    private static long idNum(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- queries ---------------------------------------------------------------------------

    /** Content of the given kinds matching the filter, newest first. */
    public List<JsonObject> list(Predicate<JsonObject> filter, String... kinds) {
        List<String> k = java.util.Arrays.asList(kinds);
        return content.values().stream()
                .filter(c -> (k.isEmpty() || k.contains(str(c, "kind"))) && c.get("status").getAsInt() == 0 && filter.test(c))
                .sorted(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong())
                        .thenComparingLong(c -> Long.parseLong(str(c, "id"))).reversed())
                .collect(Collectors.toList());
    }

    public List<JsonObject> answersOf(String questionId) {
        return list(c -> questionId.equals(str(c, "questionId")), "answer");
    }

    public List<JsonObject> commentsOf(String threadId) {
        return comments.values().stream().filter(c -> threadId.equals(str(c, "threadId")))
                .sorted(Comparator.comparingLong((JsonObject c) -> c.get("timestamp").getAsLong())
                        .thenComparingLong(c -> Long.parseLong(str(c, "id"))).reversed())
                .collect(Collectors.toList());
    }

    /** Topics of a piece of content (an answer takes its question's), less those whose manager removed it. */
    public List<String> topicsOf(JsonObject c) {
        List<String> topics = "answer".equals(str(c, "kind")) && content.containsKey(str(c, "questionId"))
                ? ids(content.get(str(c, "questionId")), "topicIds") : ids(c, "topicIds");
        topics.removeIf(t -> has("removed", t, str(c, "id")));
        return topics;
    }

    /** Content a manager of one of its topics recommended: status 6 in the topic's feed, 推荐回答 under its question. */
    public boolean recommended(JsonObject c) {
        return topicsOf(c).stream().anyMatch(t -> has("recommend", t, str(c, "id")));
    }

    public boolean hasVideo(JsonObject c) {
        return c.has("videos") && c.getAsJsonArray("videos").size() > 0;
    }

    /** The praise codes (the 点赞 tab, classify 2); the other events are reminders (提醒, classify 1). */
    private static final List<Integer> PRAISES = java.util.Arrays.asList(10047, 10049, 10078, 10081, 10083);

    /**
     * Stores an event for its owner under the message code the app reads (0: no message); the
     * payload names the content by id under the app's info keys. Unread praises of one thing gather.
     */
    public void message(String ownerUid, int code, String actor, JsonObject payload) {
        if (ownerUid == null || ownerUid.equals(actor) || code == 0) {
            return;
        }
        int classify = PRAISES.contains(code) ? 2 : 1;
        JsonObject m = messages.stream().filter(x -> classify == 2 && ownerUid.equals(str(x, "ownerUid"))
                && !x.get("read").getAsBoolean() && payload.equals(x.get("payload")) && x.get("type").getAsInt() == code).findFirst().orElse(null);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("msgKey", newId());
            m.addProperty("ownerUid", ownerUid);
            m.addProperty("type", code);
            m.addProperty("classify", classify);
            m.addProperty("read", false);
            m.add("actors", new JsonArray());
            m.add("payload", payload);
        }
        if (!m.getAsJsonArray("actors").contains(new com.google.gson.JsonPrimitive(actor))) m.getAsJsonArray("actors").add(actor);
        m.addProperty("timestamp", System.currentTimeMillis() / 1000);
        messages.remove(m);
        messages.add(0, m);
    }

    // ---- views in the app's wire names -----------------------------------------------------

    public JsonObject user(String uid, String actor) {
        JsonObject u = users.get(uid);
        if (u == null) {
            return null;
        }
        JsonObject v = u.deepCopy();
        v.addProperty("isCurUserFollow", has("follow", actor, uid) ? 1 : 0);
        int praised = 0;
        for (JsonObject c : content.values()) {
            if (uid.equals(str(c, "authorId"))) praised += count("praise", str(c, "id"));
        }
        v.addProperty("recvPraiseNum", praised);
        v.addProperty("followedNum", count("follow", uid));
        JsonObject setting = new JsonObject();
        setting.addProperty("receive_push", has("nopush", uid, "app") ? 0 : 1);
        v.add("msgSetting", setting);
        if (uid.equals(actor) && !u.has("guest")) v.addProperty("ldkey", ldkey(uid));
        return v;
    }

    /** A topic (NewTagInfo, TopicChild and Topic read the same keys). */
    public JsonObject topic(String id, String actor) {
        JsonObject t = topics.get(id);
        if (t == null) {
            return null;
        }
        JsonObject v = new JsonObject();
        v.addProperty("tag_id", id);
        v.addProperty("tag_name", str(t, "name"));
        v.addProperty("icon", str(t, "avatar"));
        v.addProperty("desc", str(t, "intro"));
        v.add("type", t.get("type"));
        v.add("functionType", t.get("functionType"));
        v.addProperty("isCurUserFollow", has("follow", actor, id) ? 1 : 0);
        v.addProperty("followedNum", count("follow", id));
        v.addProperty("contentNum", list(c -> topicsOf(c).contains(id)).size());
        v.addProperty("pushStatus", has("push", actor, id) ? 1 : 0);
        v.addProperty("defaultPushStatus", 1);
        // its members (the users who follow it) and its managers
        JsonArray members = new JsonArray();
        for (String uid : users.keySet()) if (has("follow", uid, id)) members.add(user(uid, actor));
        v.add("userList", members);
        JsonArray managers = new JsonArray();
        for (String uid : users.keySet()) if (has("manage", uid, id)) managers.add(user(uid, actor));
        v.add("managers", managers);
        // its interest list: its own tag and its sub-interests (topics naming it as parentId), the tags a question from it carries
        JsonArray interests = new JsonArray();
        for (String tag : topics.keySet()) {
            if (!tag.equals(id) && !id.equals(str(topics.get(tag), "parentId"))) continue;
            JsonObject i = new JsonObject();
            i.addProperty("tag_id", tag);
            i.addProperty("tag_name", str(topics.get(tag), "name"));
            interests.add(i);
        }
        v.add("interestList", interests);
        return v;
    }

    private JsonArray topicList(List<String> ids, String actor) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            JsonObject t = topic(id, actor);
            if (t != null) a.add(t);
        }
        return a;
    }

    /** A video in the names of both client shapes (NewVideo and Video). */
    private JsonObject video(JsonObject video, String contentId) {
        JsonObject v = video.deepCopy();
        v.addProperty("url", str(video, "videoUrl"));
        v.addProperty("cover", str(video, "videoPic"));
        // The cover as the picture service's thumbnail, under the names the two video models read.
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("thumbnailUrl", str(video, "videoPic"));
        thumbnail.addProperty("originUrl", str(video, "videoPic"));
        v.add("thumbnail", thumbnail);
        v.add("yuntuVideoPic", thumbnail);
        v.add("duration", video.get("videoDuration"));
        v.add("title", video.get("videoTitle"));
        v.add("playCount", video.get("playNum"));
        v.addProperty("articleId", contentId);
        return v;
    }

    /** A question, answer, article or share in its wire shape. */
    public JsonObject item(String id, String actor) {
        JsonObject c = content.get(id);
        if (c == null) {
            return null;
        }
        String kind = str(c, "kind");
        JsonObject v = c.deepCopy();
        v.remove("kind");
        v.remove("topicIds");
        v.add("authorInfo", user(str(c, "authorId"), actor));
        List<JsonObject> cs = commentsOf(id);
        v.addProperty("commentNum", cs.size());
        v.addProperty("hotCommentNum", (int) cs.stream().filter(x -> count("praise", str(x, "id")) > 0).count());
        v.addProperty("praisedNum", count("praise", id));
        v.addProperty("isCurUserPraise", has("praise", actor, id) ? 1 : 0);
        v.addProperty("isCurUserCollect", has("collect", actor, id) ? 1 : 0);
        v.addProperty("hasVideo", hasVideo(c) ? 1 : 0);
        JsonArray videos = new JsonArray();
        for (JsonElement e : c.has("videos") ? c.getAsJsonArray("videos") : new JsonArray()) {
            videos.add(video(e.getAsJsonObject(), id));
        }
        v.add("videos", videos);
        v.add("yuntuPics", thumbnails(ids(c, "pics")));
        v.addProperty("shareUrl", baseUrl + "/sharepage/" + id);
        v.addProperty("sharePic", sharePic(c));
        JsonArray topics = topicList(topicsOf(c), actor);
        v.add("topicList", topics);
        v.add("tagList", topics);
        if ("question".equals(kind)) {
            List<JsonObject> answers = answersOf(id);
            v.addProperty("allAnswerNum", answers.size());
            int recommendedAnswers = (int) answers.stream().filter(this::recommended).count();
            v.addProperty("normalAnswerNum", answers.size() - recommendedAnswers);
            v.addProperty("recAnswerNum", recommendedAnswers);
            // a PK's (or any question's) participants are the users who answered it, the userList below
            v.addProperty("allUserNum", (int) answers.stream().map(a -> str(a, "authorId")).distinct().count());
            v.addProperty("isCurUserFollow", has("follow", actor, id) ? 1 : 0);
            v.addProperty("followNum", count("follow", id));
            v.addProperty("isCurUserAnswer", answers.stream().anyMatch(a -> str(a, "authorId").equals(actor)) ? 1 : 0);
            v.addProperty("answerHasVideo", answers.stream().anyMatch(this::hasVideo) ? 1 : 0);
            JsonArray answerers = new JsonArray();
            answers.stream().map(a -> str(a, "authorId")).distinct().limit(3).forEach(u -> answerers.add(user(u, actor)));
            v.add("userList", answerers);
            // the question's related media are its answers' videos and pictures
            JsonArray expandVideos = new JsonArray();
            List<String> expandPics = new ArrayList<>();
            for (JsonObject a : answers) {
                for (JsonElement e : a.has("videos") ? a.getAsJsonArray("videos") : new JsonArray()) {
                    expandVideos.add(video(e.getAsJsonObject(), str(a, "id")));
                }
                expandPics.addAll(ids(a, "pics"));
            }
            v.add("expandVideos", expandVideos);
            v.add("expandPics", thumbnails(expandPics));
        }
        return v;
    }

    public JsonObject comment(String id, String actor) {
        JsonObject c = comments.get(id);
        JsonObject v = c.deepCopy();
        v.add("authorInfo", user(str(c, "authorId"), actor));
        JsonObject refer = comments.get(str(c, "referCommentId"));
        if (refer != null) {
            v.add("referCommentUinfo", user(str(refer, "authorId"), actor));
            v.addProperty("referCommentContent", str(refer, "content"));
        }
        v.addProperty("praisedNum", count("praise", id));
        v.addProperty("isCurUserPraise", has("praise", actor, id) ? 1 : 0);
        // a share is its reason comment, and the comments on the share take that id as their thread
        v.addProperty("commentNum", (int) comments.values().stream().filter(x -> id.equals(str(x, "referCommentId")) || id.equals(str(x, "threadId"))).count());
        v.addProperty("status", 0);
        return v;
    }

    /** A feed row (TopicDataItem): type plus the infos it shows. */
    public JsonObject feedItem(JsonObject c, String actor) {
        String kind = str(c, "kind");
        String id = str(c, "id");
        JsonObject row = new JsonObject();
        row.addProperty("type", kind);
        row.addProperty("timestamp", c.get("createTime").getAsLong());
        row.addProperty("sId", id);
        if ("answer".equals(kind)) {
            row.add("answerInfo", item(id, actor));
            row.add("questionInfo", item(str(c, "questionId"), actor));
        } else if ("share".equals(kind)) {
            row.addProperty("shareType", str(c, "shareType"));
            row.add("commentInfo", comment(str(c, "commentId"), actor));
            JsonObject target = content.get(str(c, "targetId"));
            if (target != null) row.add(str(target, "kind") + "Info", item(str(target, "id"), actor));
        } else {
            row.add(kind + "Info", item(id, actor));
        }
        return row;
    }

    // ---- pictures and placeholder media ----------------------------------------------------

    /** Pictures as the picture service's thumbnails, with a stored PNG's own size. */
    JsonArray thumbnails(List<String> urls) {
        JsonArray a = new JsonArray();
        for (String url : urls) {
            StandInServer.Raw f = uploads.get(url.substring(url.lastIndexOf('/') + 1));
            boolean png = f != null && f.body.length > 24 && f.body[1] == 'P' && f.body[2] == 'N' && f.body[3] == 'G';
            JsonObject t = new JsonObject();
            t.addProperty("thumbnailUrl", url);
            t.addProperty("originUrl", url);
            t.addProperty("width", png ? java.nio.ByteBuffer.wrap(f.body, 16, 4).getInt() : 0);
            t.addProperty("height", png ? java.nio.ByteBuffer.wrap(f.body, 20, 4).getInt() : 0);
            t.addProperty("type", png ? "png" : "jpg");
            a.add(t);
        }
        return a;
    }

    /** The share picture: the first picture, else the video's cover, else the author's portrait, else the plain share picture. */
    private String sharePic(JsonObject c) {
        List<String> pics = ids(c, "pics");
        if (hasVideo(c)) pics.add(str(c.getAsJsonArray("videos").get(0), "videoPic"));
        JsonObject author = users.get(str(c, "authorId"));
        if (author != null) pics.add(str(author, "portraitUrl"));
        return pics.stream().filter(p -> p != null && !p.isEmpty()).findFirst().orElse(baseUrl + "/qapic/" + str(c, "id"));
    }

    /** Plain files for the seed's media: a solid PNG for each picture and a tiny MP4 for each video. */
    private void placeholders(String seedText) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(baseUrl)
                + "/upload/(seed-[A-Za-z0-9_-]+)\\.(png|mp4)").matcher(seedText);
        while (m.find()) {
            String name = m.group(1) + "." + m.group(2);
            boolean icon = name.matches("seed-[utg].*");
            uploads.put(name, "png".equals(m.group(2))
                    ? new StandInServer.Raw(200, "image/png", png(icon ? 64 : 160, icon ? 64 : 90, name))
                    : new StandInServer.Raw(200, "video/mp4", mp4()));
        }
    }

    private static final int[] COLOURS = {0x4a90d9, 0xe67e22, 0x27ae60, 0x8e44ad, 0xc0392b, 0x16a085, 0xd4ac0d, 0x5d6d7e};

    /** A solid PNG whose colour comes from its name. */
    static byte[] png(int w, int h, String name) {
        int rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * w);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = java.nio.ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array();
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(head, 4, 4);
        crc.update(data);
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** An MP4 of a second: file type and movie header. */
    private static byte[] mp4() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 116);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII));
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000).putInt(0x10000).putShort((short) 0x100);
        b.position(b.position() + 10);
        for (int i = 0; i < 9; i++) b.putInt(i == 0 || i == 4 ? 0x10000 : i == 8 ? 0x40000000 : 0);
        b.position(b.position() + 24);
        b.putInt(1);
        return b.array();
    }
}
