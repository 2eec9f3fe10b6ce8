package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import standin.server.StandInServer.ApiError;
import standin.server.StandInServer.Part;
import standin.server.StandInServer.Raw;
import standin.server.StandInServer.Request;

import static standin.server.Store.str;

/**
 * Stand-in server's routes for the app's own API (part of {@link StandInServer}): feeds, details,
 * comments, publish, upload, user, follow/collect/praise, messages, search and the app's reports,
 * all answered from the {@link Store}. Anchors are the store's own paging cursors.
 */
class AppApi {

    /** errno the app takes as "logged out". */
    static final int ERR_LOGIN = 110400;
    /**
     * Errno values for a bad or refused parameter, missing content and a topic the caller hasn't
     * joined; each is thrown inside an ApiError.
     */
    static final int ERR_PARAM = 100001;
    static final int ERR_NOT_FOUND = 100404;
    static final int ERR_NOT_MEMBER = 100403;

    /**
     * Every handler reads and writes this one store, taken from the server; the sharepage and cos
     * routes also synchronize on it themselves.
     */
    private final Store s;

    /**
     * Each seed hot word starts with a count of 1, so search-hot-words has entries before anyone
     * searches, and a later search of the same word adds onto that 1.
     */
    AppApi(StandInServer server) {
        s = server.store;
        for (JsonElement word : s.seed.getAsJsonArray("hotWords")) {
            s.searches.put(word.getAsString(), 1);
        }
        // feeds
        server.route("wapi/ldapp/feedlist", r -> feed(r, c -> true, "question", "answer", "article"));
        // Only answers and articles with video, reshaped by videoRows into the rows the video tab
        // reads.
        server.route("wapi/ldapp/video/feedlist", r -> videoRows(feed(r, s::hasVideo, "answer", "article")));
        server.route("wapi/ldapp/wenda/feedlist", r -> {
            // the vertical video feed pages on down, from the slip-down anchor
            JsonObject d = (JsonObject) feed(r, s::hasVideo, "answer");
            // Copying the slip-up value makes the next downward load start at the offset after
            // this page.
            d.add("slipdownAnchor", d.get("slipupAnchor"));
            return d;
        });
        server.route("wapi/ldapp/share/feedlist", r -> feed(r, c -> true, "share"));
        // A post counts as followed when the caller follows its author or any one of its topics.
        server.route("wapi/ldapp/followed-feedlist", r -> {
            String me = actor(r);
            return feed(r, c -> s.has("follow", me, str(c, "authorId"))
                    || s.topicsOf(c).stream().anyMatch(t -> s.has("follow", me, t)), "question", "answer", "article");
        });
        // The featured tab (true) hides posts a manager unrecommended; the forum tab shows them
        // and lists shares instead of answers.
        server.route("wapi/ldapp/topicpage-feedlist", r -> topicFeed(r, true, "question", "answer", "article"));
        server.route("wapi/ldapp/topicpage-forum-feedlist", r -> topicFeed(r, false, "question", "article", "share"));
        server.route("wapi/ldapp/index/tag", r -> {
            String me = actor(r);
            List<String> mine = s.topics.keySet().stream().filter(t -> s.has("follow", me, t)).collect(Collectors.toList());
            // With no followed topics, the home tabs fall back to the topics the seed marks with
            // homeTab.
            if (mine.isEmpty()) {
                mine = s.topics.keySet().stream().filter(t -> s.topics.get(t).has("homeTab")).collect(Collectors.toList());
            }
            return topics(mine, me);
        });
        server.route("wapi/ldapp/discover-new-feedlist", this::discover);
        server.route("wapi/ldapp/usercenter-feedlist", r -> {
            String me = actor(r);
            // uid defaults to the caller, so without it the profile is the caller's own; need
            // turns a null user into ERR_NOT_FOUND.
            String uid = r.param("uid", me);
            JsonObject d = new JsonObject();
            Page<JsonObject> p = page(s.list(c -> uid.equals(str(c, "authorId"))), r.param("anchor"), r.intParam("limit", 10));
            d.add("dataList", rows(p.items, me));
            d.addProperty("anchor", p.after);
            d.add("user", need(s.user(uid, me)));
            return d;
        });
        server.route("wapi/ldapp/videoQuestion/list", r -> {
            String me = actor(r);
            // Type 1 marks a video question, the type publish gives a question sent with videos.
            Page<JsonObject> p = page(s.list(c -> c.get("type").getAsInt() == 1, "question"), r.param("locationAnchor"), r.intParam("limit", 10));
            JsonObject d = new JsonObject();
            d.add("questionList", items(p.items, me));
            d.addProperty("anchor", p.after);
            return d;
        });
        // share pages, the share picture and 懂友圈 link shares; the spider reads the page at the link
        // outside the store's lock (the page's own route takes it), and only pages of this server
        server.rawRoute("sharepage/*", r -> {
            synchronized (s) {
                // The content id is the last path segment, e.g. sharepage/x/abc looks up abc.
                JsonObject c = s.content.get(r.path.substring(r.path.lastIndexOf('/') + 1));
                if (c == null) return Raw.json(404, StandInServer.envelopeOf(ERR_NOT_FOUND, "no such page", null));
                JsonObject q = s.content.get(str(c, "questionId"));
                // An answer takes its question's title; content whose questionId finds nothing
                // uses its own title, and none at all gives an empty one.
                String title = str(q != null ? q : c, "title");
                return WebPages.page(title == null ? "" : title, "<p>" + WebPages.esc(str(s.users.get(str(c, "authorId")), "nickName"))
                        + "</p>" + (c.has("richContent") ? str(c, "richContent") : ""));
            }
        });
        // The share picture is a generated 160x90 PNG made from the request path by Store.png.
        server.rawRoute("qapic/*", r -> new Raw(200, "image/png", Store.png(160, 90, r.path)));
        server.rawRoute("wapi/ldapp/share/spider", r -> {
            // The url parameter is MIME Base64 of the link, decoded as UTF-8 and trimmed; a link
            // linkPage can't read gets ERR_PARAM inside a 200 reply.
            JsonObject page = linkPage(new String(java.util.Base64.getMimeDecoder().decode(r.param("url", "")), StandardCharsets.UTF_8).trim());
            return Raw.json(200, page == null ? StandInServer.envelopeOf(ERR_PARAM, "not a page", null) : StandInServer.envelopeOf(0, "", page));
        });
        server.rawRoute("submit/ldapp/share/publish", r -> {
            JsonObject page = linkPage(r.param("url", ""));
            return server.envelope(x -> {
                String reason = r.param("content", "").trim();
                // The reason is measured after trimming: 1 or 401 characters are refused, 2 to 400
                // pass, and an unreadable link is refused the same way.
                if (page == null || reason.length() < 2 || reason.length() > 400) {
                    throw new ApiError(ERR_PARAM, "理由为2到400个字");
                }
                // the link becomes an article of its own (opened as a web page) that the share comments on
                String id = s.newId();
                JsonObject link = one("id", id, "kind", "ysArticle", "authorId", actor(r), "createTime", System.currentTimeMillis() / 1000,
                        "status", 0, "pvNum", 0, "openType", 2, "srcUrl", str(page, "url"), "srcName", java.net.URI.create(str(page, "url")).getHost(),
                        "title", str(page, "title"), "simpleContent", str(page, "simpleContent"), "richContent", str(page, "simpleContent"));
                link.add("pics", new JsonArray());
                s.content.put(id, link);
                // comment with share=true stores the reason as a comment on the new article and
                // adds a share row under the comment's id, and that comment is the reply.
                return comment(r, id, null, true);
            }, r);
        });
        // details
        server.route("wapi/ldapp/question/info", r -> questionInfo(r, false));
        // Both detail routes share questionInfo; the video one keeps only answers with video.
        server.route("wapi/ldapp/videoquestion/info", r -> questionInfo(r, true));
        server.route("wapi/ldapp/answer/more", r -> answerMore(r, false));
        server.route("wapi/ldapp/videoanswer/more", r -> answerMore(r, true));
        server.route("wapi/ldapp/answer/info", r -> {
            String me = actor(r);
            // need turns an unknown answer_id into ERR_NOT_FOUND before anything else is built.
            JsonObject a = need(s.item(r.param("answer_id", ""), me));
            JsonObject d = new JsonObject();
            d.add("answerInfo", a);
            d.add("questionInfo", s.item(str(a, "questionId"), me));
            addComments(d, "commentList", str(a, "id"), "new", null, r.intParam("limit", 10), me);
            // 1 only when a comment_id was sent and no stored comment has it, telling the app the
            // comment it came for is gone.
            d.addProperty("isCommentDeleted", deleted(r.param("comment_id")));
            d.addProperty("manager", 0);
            return d;
        });
        server.route("wapi/ldapp/article/info", r -> {
            String me = actor(r);
            String id = r.param("article_id", "");
            JsonObject article = need(s.item(id, me));
            // The view is counted on the stored record itself, after need has confirmed the
            // article exists.
            s.content.get(id).addProperty("pvNum", s.content.get(id).get("pvNum").getAsInt() + 1);
            int limit = r.intParam("limit", 10);
            JsonObject d = new JsonObject();
            d.add("articleInfo", article);
            // Each list's size falls back to limit, which falls back to 10.
            d.add("subHotData", commentPage(id, "hot", null, r.intParam("hotlimit", limit), me));
            d.add("subNewData", commentPage(id, "new", null, r.intParam("newlimit", limit), me));
            JsonArray videos = new JsonArray();
            // Every other article with video lends all its videos to the recommendation list, in
            // store order.
            for (JsonObject c : s.list(x -> s.hasVideo(x) && !id.equals(str(x, "id")), "article")) {
                videos.addAll(s.item(str(c, "id"), me).getAsJsonArray("videos"));
            }
            d.add("recommendVideoList", videos);
            d.addProperty("isCommentDeleted", deleted(r.param("comment_id")));
            d.addProperty("manager", 0);
            return d;
        });
        server.route("wapi/ldapp/share/info", r -> {
            String me = actor(r);
            JsonObject share = s.content.get(r.param("cid", ""));
            // Only content of kind share passes; any other id gives ERR_NOT_FOUND.
            if (share == null || !"share".equals(str(share, "kind"))) {
                throw new ApiError(ERR_NOT_FOUND, "share not found");
            }
            JsonObject d = new JsonObject();
            d.add("detail", s.feedItem(share, me));
            JsonObject list = new JsonObject();
            addComments(list, "commentList", str(share, "id"), "new", null, r.intParam("limit", 10), me);
            d.add("comments", list);
            d.addProperty("isCommentDeleted", deleted(r.param("comment_id")));
            return d;
        });
        // comments
        server.route("wapi/ldapp/comment/more", this::moreComments);
        // All three "more" routes share moreComments: the order, hot or new, travels in the
        // anchor, not in the route.
        server.route("wapi/ldapp/newcomment/more", this::moreComments);
        server.route("wapi/ldapp/hotcomment/more", this::moreComments);
        // share=1 also posts the commented content to the share feed as a share row.
        server.route("submit/ldapp/addcomment", r -> comment(r, r.param("thread_id"), r.param("refer_comment_id"), "1".equals(r.param("share"))));
        server.route("article/addcomment", r -> comment(r, r.param("article_id"), r.param("refer_comment_id"), false));
        // A vote's comments go on the question itself, as with any other content.
        server.route("question/commentvote", r -> comment(r, r.param("question_id"), r.param("refer_comment_id"), false));
        // createvote passes no id, so vote makes a new question; modifyvote rewrites the named
        // one.
        server.route("question/createvote", r -> vote(r, null));
        server.route("question/modifyvote", r -> vote(r, r.param("question_id")));
        server.route("submit/ldapp/comment/praise", r -> praise(r, r.param("comment_id")));
        server.route("comment/praise", r -> praise(r, r.param("comment_id")));
        // publish and upload
        server.route("submit/ldapp/question/publish", r -> {
            // publish returns the new or modified id, which the reply carries as questionId.
            JsonObject d = new JsonObject();
            d.addProperty("questionId", publish(r, "question", null));
            return d;
        });
        server.route("submit/ldapp/question/modify", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("questionId", publish(r, "question", r.param("id")));
            return d;
        });
        // anid is the answer this one follows (跟答), not one to modify
        server.route("submit/ldapp/answer/publish", r -> answerPublished(r, publish(r, "answer", null)));
        // Modify names the answer by id; the reply is the stored answer item with answerId added.
        server.route("submit/ldapp/answer/modify", r -> answerPublished(r, publish(r, "answer", r.param("id"))));
        server.route("submit/ldapp/article/publish", r -> articlePublished(publish(r, "article", null)));
        server.route("submit/ldapp/article/modify", r -> articlePublished(publish(r, "article", r.param("id"))));
        server.route("submit/ldapp/upload-pic", r -> {
            // Called for its checks: an unknown login token is refused with ERR_LOGIN before
            // anything is stored.
            actor(r);
            List<Part> parts = r.files.get("image_file");
            if (parts == null || parts.isEmpty()) {
                throw new ApiError(ERR_PARAM, "no image_file");
            }
            // Only the first image_file part is stored; the reply is its URL under /upload/.
            return store(parts.get(0));
        });
        // The file name is the first segment after upload/ (indexOf plus that prefix's 7
        // characters); an unknown name is a 404 with a JSON envelope, not an empty body.
        server.rawRoute("upload/*", r -> {
            // a picture service's size suffix (".../a.png/100") names the same file
            Raw f = s.uploads.get(r.path.substring(r.path.indexOf("upload/") + 7).split("/")[0]);
            return f != null ? f : Raw.json(404, StandInServer.envelopeOf(ERR_NOT_FOUND, "no such file", null));
        });
        server.rawRoute("cos/*", this::cos);
        // Deleting only sets status 1; the record stays in the store, and comments and relations
        // keep pointing at its id.
        server.route("question/delete", r -> delete(r, r.param("question_id")));
        server.route("article/delete", r -> delete(r, r.param("article_id")));
        server.route("submit/ldapp/app/feedback", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("uid", actor(r));
            f.addProperty("content", r.param("content"));
            JsonArray pics = new JsonArray();
            // Every file part under any field name is stored, in map order and then part order.
            r.files.values().forEach(list -> list.forEach(p -> pics.add(store(p))));
            f.add("pics", pics);
            report("feedback", f);
            return null;
        });
        server.route("wapi/ldapp/video/sign", r -> {
            actor(r);
            JsonObject cos = s.seed.getAsJsonObject("config").getAsJsonObject("cos");
            JsonObject d = new JsonObject();
            d.addProperty("appId", str(cos, "appId"));
            d.addProperty("bucket", str(cos, "bucket"));
            d.addProperty("region", str(cos, "region"));
            // The sign is valid for an hour: its expiry is now in seconds plus 3600, and cos
            // refuses it after that.
            d.addProperty("appSign", cosSign(System.currentTimeMillis() / 1000 + 3600));
            return d;
        });
        server.route("wapi/ldapp/video/update-url", r -> {
            JsonObject c = s.content.get(r.param("aid", ""));
            if (c == null || !s.hasVideo(c)) {
                throw new ApiError(ERR_NOT_FOUND, "no video");
            }
            // The reply is the first video's URL as a bare string; content without video gives
            // ERR_NOT_FOUND.
            return str(c.getAsJsonArray("videos").get(0), "videoUrl");
        });
        // user
        server.route("wapi/ldapp/user/info", r -> s.user(actor(r), actor(r)));
        // Both calls to actor on user/info give the same uid: for a guest, the second finds the
        // session the first one made.
        server.route("wapi/ldapp/user/status", r -> {
            String me = actor(r);
            JsonObject d = new JsonObject();
            boolean followsTopics = s.topics.keySet().stream().anyMatch(t -> s.has("follow", me, t));
            // Users that actor makes for a device carry the guest key, so only they are asked to
            // pick a nickname.
            d.addProperty("isModifyNickname", s.users.get(me).has("guest") ? 1 : 0);
            // The topic guide shows until the caller follows any topic.
            d.addProperty("isShowTopicGuide", followsTopics ? 0 : 1);
            // the topic guide's areas: the topic gathers
            JsonArray areas = new JsonArray();
            s.seed.getAsJsonArray("gathers").forEach(g -> areas.add(one("tag_id", str(g, "id"), "tag_name", str(g, "title"), "icon", str(g, "pic"), "desc", str(g, "desc"))));
            d.add("topicInfos", areas);
            d.add("userInfo", s.user(me, me));
            return d;
        });
        server.route("submit/ldapp/user/modify", r -> {
            String me = actor(r);
            JsonObject u = s.users.get(me);
            // Each field changes only when sent; a nickname of only spaces is refused, and the
            // stored one is trimmed.
            if (r.param("nickName") != null) {
                if (r.param("nickName").trim().isEmpty()) {
                    throw new ApiError(ERR_PARAM, "nickname is empty");
                }
                u.addProperty("nickName", r.param("nickName").trim());
            }
            if (r.param("shortIntro") != null) {
                u.addProperty("shortIntro", r.param("shortIntro"));
            }
            // A new portrait is the URL of the first image_file part.
            if (r.files.containsKey("image_file")) {
                u.addProperty("portraitUrl", store(r.files.get("image_file").get(0)));
            }
            return s.user(me, me);
        });
        // binding a phone: the code sent is kept with the passport's SMS codes (what the user reads off the phone)
        server.route("login/app/send-sms", r -> {
            // actor runs only for its login check; the code is kept by phone, not by user.
            actor(r);
            // Exactly 11 digits; anything else, including a missing phone (the empty default), is
            // refused.
            if (!r.param("phone", "").matches("\\d{11}")) {
                throw new ApiError(ERR_PARAM, "手机号格式不正确");
            }
            // The code is six digits with leading zeros, e.g. 42 becomes 000042; sending again for
            // the same phone replaces the earlier code.
            server.passport.smsCodes.put(r.param("phone"), String.format("%06d", new java.util.Random().nextInt(1_000_000)));
            return null;
        });
        server.route("login/app/bind-phone", r -> {
            String me = actor(r);
            // The default "-" never equals a stored six-digit code, and an unknown phone looks up
            // null, so a missing sms_code or phone always fails.
            if (!r.param("sms_code", "-").equals(server.passport.smsCodes.get(r.param("phone", "")))) {
                throw new ApiError(ERR_PARAM, "验证码错误");
            }
            // The code is removed after a match, so it binds a phone once.
            server.passport.smsCodes.remove(r.param("phone"));
            s.users.get(me).addProperty("isBindPhone", 1);
            s.users.get(me).addProperty("phone", r.param("phone"));
            return s.user(me, me);
        });
        // follow, collect, praise
        server.route("submit/ldapp/user/follow", r -> {
            // The target is checked before actor, so an unknown user is refused even when the
            // login has expired.
            String target = r.param("targetId", "");
            if (!s.users.containsKey(target)) {
                throw new ApiError(ERR_NOT_FOUND, "user not found");
            }
            String me = actor(r);
            // type 1 follows, any other value unfollows; the reply is the target's follower count
            // as a string.
            s.set("follow", me, target, "1".equals(r.param("type")));
            return String.valueOf(s.count("follow", target));
        });
        server.route("submit/ldapp/follow-tag", r -> {
            String me = actor(r);
            List<String> ids = new ArrayList<>();
            // Ids come from tagId and the comma list tagIdsStr; blank entries are skipped, and a
            // repeated id is just set twice.
            if (r.param("tagId") != null) ids.add(r.param("tagId"));
            for (String id : r.param("tagIdsStr", "").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
            for (String id : ids) {
                // An unknown id stops the loop with ERR_NOT_FOUND, but the ids before it have
                // already been changed.
                if (!s.topics.containsKey(id)) {
                    throw new ApiError(ERR_NOT_FOUND, "topic not found: " + id);
                }
                // tagStatus 1 follows, anything else unfollows.
                s.set("follow", me, id, r.intParam("tagStatus", 0) == 1);
            }
            // The count in the reply is that of the first id only; with no ids the reply is empty.
            return ids.isEmpty() ? "" : String.valueOf(s.count("follow", ids.get(0)));
        });
        server.route("submit/ldapp/question/follow", r -> {
            JsonObject q = need(s.content.get(r.param("targetId", "")));
            String me = actor(r);
            // For questions, type 5 means follow; any other type unfollows.
            s.set("follow", me, str(q, "id"), r.intParam("type", 0) == 5);
            return String.valueOf(s.count("follow", str(q, "id")));
        });
        server.route("question/follow", r -> setRel(r, "follow", r.param("question_id"), true));
        server.route("question/unfollow", r -> setRel(r, "follow", r.param("question_id"), false));
        server.route("category/follow", r -> setRel(r, "follow", r.param("category_id"), true));
        server.route("category/unfollow", r -> setRel(r, "follow", r.param("category_id"), false));
        // type 1 collects, anything else uncollects; the reply is the target's collect count.
        server.route("submit/ldapp/collect", r -> setRel(r, "collect", r.param("targetId"), r.intParam("type", 0) == 1));
        server.route("article/collect", r -> setRel(r, "collect", r.param("article_id"), true));
        server.route("article/uncollect", r -> setRel(r, "collect", r.param("article_id"), false));
        server.route("submit/ldapp/article/praise", r -> praise(r, r.param("article_id")));
        server.route("submit/ldapp/answer/praise", r -> praise(r, r.param("answer_id")));
        server.route("answer/praise", r -> praise(r, r.param("answer_id")));
        server.route("submit/ldapp/answer/report", r -> {
            need(s.content.get(r.param("answer_id", "")));
            // The report is only recorded; the answer is left as it is.
            report("answerReport", one("answerId", r.param("answer_id"), "uid", actor(r)));
            return "";
        });
        // type 1 turns push on for the topic, anything else turns it off.
        server.route("submit/ldapp/topic/push", r -> setRel(r, "push", r.param("topicId"), "1".equals(r.param("type"))));
        server.route("wapi/ldapp/followed-people", r -> {
            String me = actor(r);
            // The follow relation also holds topics and questions, so only targets that are users
            // are kept.
            List<String> ids = s.targets("follow", me).stream().filter(s.users::containsKey).collect(Collectors.toList());
            Page<String> p = page(ids, r.param("anchor"), r.intParam("limit", 20));
            JsonArray users = new JsonArray();
            p.items.forEach(u -> users.add(s.user(u, me)));
            return one("userList", users, "anchor", p.after);
        });
        // the profile's old lists: whom the uid (else the caller) follows, its fans, its topics, its collected answers and articles
        server.route("user/followlist/user", r -> oldUsers(r, s.targets("follow", r.param("uid", actor(r))).stream().filter(s.users::containsKey).collect(Collectors.toList())));
        // Fans are found by checking every user for a follow of uid, so they come in the users
        // map's order.
        server.route("user/fanslist", r -> {
            String uid = r.param("uid", actor(r));
            return oldUsers(r, s.users.keySet().stream().filter(u -> s.has("follow", u, uid)).collect(Collectors.toList()));
        });
        server.route("user/followlist/tag", r -> one("followList", topics(s.targets("follow", r.param("uid", actor(r))).stream()
                .filter(s.topics::containsKey).collect(Collectors.toList()), actor(r))));
        // the old lists of followed questions, votes (type 3) and PKs (type 2)
        server.route("user/followlist/question", r -> followedQuestions(r, t -> t != 2 && t != 3));
        // A question's type picks the list: 3 for votes, 2 for PKs, every other type for plain
        // questions.
        server.route("user/followlist/vote", r -> followedQuestions(r, t -> t == 3));
        server.route("user/followlist/pkquestion", r -> followedQuestions(r, t -> t == 2));
        server.route("user/collectlist/answer", r -> {
            String me = actor(r);
            // Collected ids that no longer name content are dropped, and only answers are kept.
            List<JsonObject> cs = s.targets("collect", me).stream().map(s.content::get).filter(c -> c != null && "answer".equals(str(c, "kind"))).collect(Collectors.toList());
            Page<JsonObject> p = page(cs, r.param("location_anchor"), r.intParam("limit", 10));
            JsonArray rows = new JsonArray();
            p.items.forEach(a -> rows.add(one("answerInfo", s.item(str(a, "id"), me), "questionInfo", s.item(str(a, "questionId"), me))));
            // isFinal is 1 on the last page, while slipupAnchor still points past it.
            return one("answerList", rows, "slipupAnchor", p.after, "isFinal", p.last ? 1 : 0);
        });
        server.route("user/collectlist/article", r -> {
            String me = actor(r);
            List<JsonObject> cs = s.targets("collect", me).stream().map(s.content::get)
                    .filter(c -> c != null && str(c, "kind").matches("article|ysArticle")).collect(Collectors.toList());
            Page<JsonObject> p = page(cs, r.param("location_anchor"), r.intParam("limit", 10));
            return one("articleList", items(p.items, me), "slipupAnchor", p.after);
        });
        server.route("wapi/ldapp/followed-topic", r -> {
            String me = actor(r);
            List<String> ids = s.targets("follow", me).stream().filter(s.topics::containsKey).collect(Collectors.toList());
            Page<String> p = page(ids, r.param("anchor"), r.intParam("limit", 20));
            return one("topics", topics(p.items, me), "anchor", p.after);
        });
        server.route("wapi/ldapp/followed-question", r -> {
            String me = actor(r);
            List<JsonObject> qs = s.targets("follow", me).stream().map(s.content::get)
                    .filter(c -> c != null && "question".equals(str(c, "kind"))).collect(Collectors.toList());
            Page<JsonObject> p = page(qs, r.param("anchor"), r.intParam("limit", 20));
            return one("questions", items(p.items, me), "anchor", p.after);
        });
        server.route("wapi/ldapp/collect-feedlist", r -> {
            String me = actor(r);
            List<JsonObject> cs = s.targets("collect", me).stream().map(s.content::get)
                    .filter(c -> c != null).collect(Collectors.toList());
            Page<JsonObject> p = page(cs, r.param("anchor"), r.intParam("limit", 20));
            return one("collectList", rows(p.items, me), "anchor", p.after);
        });
        server.route("wapi/ldapp/topic/rank", r -> {
            String me = actor(r);
            String topic = r.param("topicId", "");
            // Counts each author's posts that carry the topic.
            Map<String, Long> byUser = s.list(c -> s.topicsOf(c).contains(topic)).stream()
                    .collect(Collectors.groupingBy(c -> str(c, "authorId"), Collectors.counting()));
            // Most posts first; ties have no set order, since groupingBy builds a HashMap.
            List<String> ranked = byUser.keySet().stream().sorted((a, b) -> Long.compare(byUser.get(b), byUser.get(a))).collect(Collectors.toList());
            Page<String> p = page(ranked, r.param("anchor"), r.intParam("limit", 20));
            JsonArray users = new JsonArray();
            p.items.forEach(u -> users.add(rankOf(ranked, u, me)));
            // curUserRank is the caller, with signinRank -1 when they wrote nothing in the topic.
            return one("rankList", users, "anchor", p.after, "curUserRank", rankOf(ranked, me, me));
        });
        // interest screens: a topic's sub-interests name it as parentId, its managers hold
        // "manage|uid|topic", its experts are its verified authors, its sign-ins are the seed's days
        server.route("tag/detailinfo", r -> {
            // adminList is the managers field of the topic as s.topic returns it; since 0 makes
            // fameRank the all-time board.
            String me = actor(r);
            String tag = r.param("tag_id", "");
            JsonObject info = need(s.topic(tag, me));
            JsonObject d = one("tagInfo", info, "adminList", info.get("managers"));
            d.add("expertList", experts(tag, me));
            d.add("fameRank", fame(tag, 0, me));
            d.add("childTagList", topics(children(tag, t -> true), me));
            return d;
        });
        server.route("tag/expertlist", r -> experts(r.param("tag_id", ""), actor(r)));
        server.route("tag/childlist", r -> {
            String me = actor(r);
            // The tag id is read back from the topic record, so an unknown tag_id fails in need
            // first.
            String tag = str(need(s.topic(r.param("tag_id", ""), me)), "tag_id");
            return one("childList", topics(children(tag, t -> true), me), "followList", topics(children(tag, t -> s.has("follow", me, t)), me));
        });
        server.route("tag/recchildlist", r -> {
            String me = actor(r);
            // Children of the tag the caller doesn't follow; an unknown tag just gives none.
            return topics(children(r.param("tag_id", ""), t -> !s.has("follow", me, t)), me);
        });
        server.route("tag/signinlist", r -> {
            String me = actor(r);
            JsonObject days = s.seed.getAsJsonObject("signins").getAsJsonObject(r.param("tag_id", ""));
            List<String> ranked = days == null ? new ArrayList<>() : days.keySet().stream()
                    .sorted((a, b) -> days.get(b).getAsInt() - days.get(a).getAsInt()).collect(Collectors.toList());
            return one("rankList", ranked(ranked, me), "curSign", rankOf(ranked, me, me));
        });
        // the fame board: type 0 counts this week's content, 1 all of it
        server.route("app/famerank", r -> {
            // type 0 keeps content created in the last 7 days (7 * 86400 seconds before now); the
            // default, 1, keeps everything.
            String me = actor(r);
            JsonArray board = fame(r.param("tag_id", ""), r.intParam("type", 1) == 0 ? System.currentTimeMillis() / 1000 - 7 * 86400 : 0, me);
            // A caller not on the board still gets a row with rank -1 and 0 praise; the loop swaps
            // in their board row when it finds one.
            JsonObject mine = rankOf(Collections.emptyList(), me, me);
            mine.addProperty("recvPraiseNum", 0);
            for (JsonElement u : board) if (me.equals(str(u, "uid"))) mine = u.getAsJsonObject();
            return one("rankList", board, "curUserRank", mine);
        });
        // the chosen areas' topics to pick from; they are followed through follow-tag
        server.route("wapi/ldapp/user/recommend-topic", r -> {
            // topicIds is the comma-joined ids of the chosen areas; each area's topics are added
            // once, in gather order.
            List<String> areas = java.util.Arrays.asList(r.param("topicIds", "").split(","));
            List<String> ids = new ArrayList<>();
            s.seed.getAsJsonArray("gathers").forEach(g -> {
                if (areas.contains(str(g, "id"))) Store.ids(g.getAsJsonObject(), "topicIds").stream().filter(t -> !ids.contains(t)).forEach(ids::add);
            });
            return topics(ids, actor(r));
        });
        // the square's tabs are its categories, each listing the topics under it; the first tab's come along
        server.route("wapi/ldapp/topic-square", r -> {
            String me = actor(r);
            List<String> tabs = squareTabs();
            // With no tabs, the empty tab list itself is passed for firstTagList, so both lists
            // come back empty.
            return one("topTagList", topics(tabs, me), "firstTagList", topics(tabs.isEmpty() ? tabs : children(tabs.get(0), t -> true), me));
        });
        server.route("wapi/ldapp/topic-square/more", r -> {
            List<String> ids = children(r.param("tag_id", ""), t -> true);
            // start is clamped to the list size, so a start past the end gives an empty page, e.g.
            // 5 ids with start 8 give subList(5, 5).
            int start = Math.min(r.intParam("start", 0), ids.size());
            return topics(ids.subList(start, Math.min(ids.size(), start + r.intParam("limit", 20))), actor(r));
        });
        server.route("submit/ldapp/content/manager", r -> {
            // a topic manager's actions on its content: operType 1 recommend, 2 cancel that, 3 remove it from the topic
            String topic = r.param("topicId", "");
            // Both ids default to empty, and then fail the checks below.
            String id = r.param("targetId", "");
            if (!s.has("manage", actor(r), topic)) {
                throw new ApiError(ERR_PARAM, "not a manager of this topic");
            }
            if (!s.content.containsKey(id) || !s.topicsOf(s.content.get(id)).contains(topic)) {
                throw new ApiError(ERR_NOT_FOUND, "content not in this topic");
            }
            int op = r.intParam("operType", 0);
            // operType 3 sets removed; 2 turns recommend off; 1, or any other value, turns it on.
            s.set(op == 3 ? "removed" : "recommend", topic, id, op != 2);
            // a cancel keeps the post out of the topic's 精彩 until a later recommend
            if (op != 3) s.set("unrecommended", topic, id, op == 2);
            return null;
        });
        server.route("wapi/ldapp/topicList", r -> {
            JsonObject g = gather(r.param("id", ""), actor(r));
            // An unknown gather id gives ERR_NOT_FOUND.
            return need(g);
        });
        server.route("wapi/ldapp/invite/code", r -> {
            // the user's five codes of four characters for the topic; change=1 hands out five new ones
            String topic = r.param("topicId", "");
            // Codes are kept per topic and user, so each user of a topic has a list of their own.
            String key = topic + "|" + actor(r);
            if (!s.inviteCodes.containsKey(key) || "1".equals(r.param("change"))) {
                // The hex SHA-1 of the key plus the nanosecond clock, cut to 20 characters,
                // upper-cased, with a comma after every 4 but the last, e.g. 0A1B2C3D4E5F6A7B8C9D
                // becomes 0A1B,2C3D,4E5F,6A7B,8C9D.
                s.inviteCodes.put(key, sha1(key + System.nanoTime()).substring(0, 20).toUpperCase().replaceAll("(.{4})(?!$)", "$1,"));
            }
            JsonArray codes = new JsonArray();
            for (String code : s.inviteCodes.get(key).split(",")) {
                // A code's status is 1 once anyone has verified it for this topic.
                codes.add(one("code", code, "status", s.has("used", topic, code) ? 1 : 0));
            }
            return codes;
        });
        server.route("submit/ldapp/invitecode/verify", r -> {
            // a code handed out for the topic, used once
            String topic = r.param("topicId", "");
            // The code is upper-cased, so a lower-case entry matches the stored code.
            String code = r.param("inviteCode", "").toUpperCase();
            // A code counts as issued when any user's list for this topic holds it; the commas on
            // both sides keep it from matching part of another code.
            boolean issued = s.inviteCodes.entrySet().stream()
                    .anyMatch(e -> e.getKey().startsWith(topic + "|") && ("," + e.getValue() + ",").contains("," + code + ","));
            // s.set's false result, which praise also reads as a repeat, makes a second verify of
            // the same code fail with the same error.
            if (!issued || !s.set("used", topic, code, true)) {
                throw new ApiError(ERR_PARAM, "邀请码错误");
            }
            // A verified code makes the caller a follower, which topicFeed takes as membership.
            s.set("follow", actor(r), topic, true);
            return null;
        });
        // search
        server.route("wapi/ldapp/search-hot-words", r -> {
            JsonArray words = new JsonArray();
            // Top ten by count, e.g. a seed hot word searched twice counts 3 and ranks above a new
            // word searched twice.
            s.searches.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).forEach(e -> words.add(e.getKey()));
            return words;
        });
        server.route("wapi/ldapp/search/info", r -> search(r, true));
        server.route("wapi/ldapp/search/topic", r -> search(r, false));
        // messages
        server.route("wapi/ldapp/msg/unread-count", r -> {
            // The caller's messages not yet read, counted and returned as a bare number.
            String me = actor(r);
            return s.messages.stream().filter(m -> me.equals(str(m, "ownerUid")) && !m.get("read").getAsBoolean()).count();
        });
        server.route("wapi/ldapp/msg/list", r -> {
            String me = actor(r);
            // classify 0 lists every message of the caller; 1 to 3 narrow to one tab.
            int classify = r.intParam("classify", 0);
            List<JsonObject> mine = s.messages.stream().filter(m -> me.equals(str(m, "ownerUid"))
                    && (classify == 0 || m.get("classify").getAsInt() == classify)).collect(Collectors.toList());
            Page<JsonObject> p = page(mine, r.param("locationAnchor"), r.intParam("limit", 20));
            JsonArray list = new JsonArray();
            for (JsonObject m : p.items) {
                // the payload's ids become the content and comments they name
                JsonObject v = m.deepCopy();
                v.remove("payload");
                // Keys containing "omment" (commentInfo, replyCommentInfo, shareCommentInfo)
                // resolve as comments, all other keys as content items.
                m.getAsJsonObject("payload").entrySet().forEach(e -> v.add(e.getKey(), e.getKey().contains("omment")
                        ? s.comment(e.getValue().getAsString(), me) : s.item(e.getValue().getAsString(), me)));
                JsonArray users = new JsonArray();
                m.getAsJsonArray("actors").forEach(u -> users.add(s.user(u.getAsString(), me)));
                v.add("userList", users);
                // newNumber is the number of actors on the message.
                v.addProperty("newNumber", users.size());
                list.add(v);
            }
            JsonArray unread = new JsonArray();
            // unreadCount holds three numbers, for classify 1, 2 and 3 in that order.
            for (int c = 1; c <= 3; c++) {
                final int t = c;
                unread.add(s.messages.stream().filter(m -> me.equals(str(m, "ownerUid")) && !m.get("read").getAsBoolean()
                        && m.get("classify").getAsInt() == t).count());
            }
            JsonObject d = one("msgList", list, "anchor", p.after);
            d.add("unreadCount", unread);
            return d;
        });
        server.route("wapi/ldapp/msg/related-list", r -> {
            String me = actor(r);
            // need gives ERR_NOT_FOUND for an unknown msgKey.
            JsonObject m = need(s.messages.stream().filter(x -> r.param("msgKey", "").equals(str(x, "msgKey"))).findFirst().orElse(null));
            List<String> related = new ArrayList<>();
            // Inserting each actor at the front reverses the stored order, so the last one listed
            // comes first.
            m.getAsJsonArray("actors").forEach(u -> related.add(0, u.getAsString()));
            Page<String> p = page(related, r.param("locationAnchor"), r.intParam("limit", 10));
            JsonArray users = new JsonArray();
            p.items.forEach(u -> users.add(s.user(u, me)));
            return one("relatedList", users, "locationAnchor", p.after);
        });
        server.route("submit/ldapp/msg/read", r -> markRead(r, r.param("msgKey")));
        // read-all passes a null key, which markRead takes as every message of the caller.
        server.route("submit/ldapp/msg/read-all", r -> markRead(r, null));
        server.route("submit/ldapp/msg/delete-all", r -> {
            String me = actor(r);
            // The caller's messages are removed outright, not just marked read.
            s.messages.removeIf(m -> me.equals(str(m, "ownerUid")));
            return null;
        });
        // app reports and settings
        server.route("app/upstatis", r -> report("statis", one("statis", r.param("statis"))));
        // Each report is only recorded in the store's reports and answered with an empty string.
        server.route("submit/ldapp/statistics/click", r -> report("pushClick", one("pushJobId", r.param("pushJobId"), "platForm", r.param("platForm"))));
        server.route("submit/ldapp/userinfo/report", r -> report("pushToken", one("origin", r.param("origin"), "deviceToken", r.param("deviceToken"))));
        server.route("app/upclientid", r -> report("clientId", one("clientid", r.param("clientid"))));
        server.route("app/share", r -> report("share", one("target_id", r.param("target_id"), "target_type", r.param("target_type"), "dest", r.param("dest"))));
        server.route("submit/ldapp/loginout/report", r -> report("logout", one("origin", r.param("origin"))));
        // status 0 turns the nopush relation on for the fixed target "app"; any other status, or
        // none (default 1), turns it off.
        server.route("submit/ldapp/user/push", r -> setRel(r, "nopush", "app", r.intParam("status", 1) == 0));
        // Both replies are the seed's config as it is, upgrade being one of its fields.
        server.route("app/upgrade", r -> s.seed.getAsJsonObject("config").get("upgrade"));
        server.route("app/getconfig", r -> s.seed.getAsJsonObject("config"));
    }

    // ---- identity --------------------------------------------------------------------------

    /**
     * The cookie's login token names a session of the store; a token the store doesn't know is an
     * expired login (errno 110400). Without a token the device is a guest with a user of its own.
     */
    private String actor(Request r) throws ApiError {
        // Keys are tried in this order and the first non-empty one decides, so a stale sgid fails
        // the call even when a later key would be valid.
        for (String key : new String[]{"sgid", "accessToken", "access_token", "ldkey"}) {
            String token = r.cookie.get(key);
            if (token != null && !token.isEmpty()) {
                String uid = s.sessions.get(token);
                if (uid == null) {
                    throw new ApiError(ERR_LOGIN, "login expired");
                }
                return uid;
            }
        }
        // A caller without a token is a guest whose uid is kept in sessions under "device:" plus
        // its device_id cookie, so the same device keeps one uid.
        String uid = s.sessions.computeIfAbsent("device:" + r.cookie.get("device_id"), k -> s.newId());
        // The guest record is made once, on the first call for its uid.
        if (!s.users.containsKey(uid)) {
            s.users.put(uid, one("uid", uid, "nickName", "游客" + uid, "portraitUrl", "", "shortIntro", "",
                    "verifyType", 0, "isBindPhone", 0, "guest", 1));
        }
        return uid;
    }

    // ---- helpers ---------------------------------------------------------------------------

    static final class Page<T> {
        List<T> items;
        /**
         * The next page's offset as a string, empty after the last page.
         */
        String next;
        /** The next page's anchor, after the last page too: past the end, so that page is empty. */
        String after;
        /**
         * True when the page reaches the end of the list.
         */
        boolean last;
    }

    /** Offset paging: the anchor is the offset of the page, the next anchor that of the next. */
    static <T> Page<T> page(List<T> all, String anchor, int limit) {
        int from;
        try {
            // The digits after the last ':' are the offset, so "20" and "a:q1:20" both start at
            // 20; a null, empty or non-numeric anchor falls to 0 through the caught exception, a
            // negative one through max.
            from = Math.max(0, Integer.parseInt(anchor.substring(anchor.lastIndexOf(':') + 1)));
        } catch (RuntimeException e) {
            from = 0;
        }
        Page<T> p = new Page<>();
        // An offset past the end gives an empty page at the end instead of failing.
        from = Math.min(from, all.size());
        // A limit below 1 still takes one item; e.g. 25 items, anchor 20, limit 10 give items 20
        // to 24, last true, next empty and after 25.
        int to = Math.min(all.size(), from + Math.max(1, limit));
        // subList is a view backed by all, so the list must not be structurally changed while the
        // page is in use.
        p.items = all.subList(from, to);
        p.last = to >= all.size();
        p.next = p.last ? "" : String.valueOf(to);
        p.after = String.valueOf(to);
        return p;
    }

    /**
     * Builds an object from alternating key and value arguments, each value turned into JSON by
     * the server's Gson (null becomes JSON null); keys must be strings and the count even.
     */
    static JsonObject one(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], StandInServer.GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /**
     * Turns a missing lookup into ERR_NOT_FOUND and passes anything else through unchanged.
     */
    private static <T> T need(T found) throws ApiError {
        if (found == null) {
            throw new ApiError(ERR_NOT_FOUND, "not found");
        }
        return found;
    }

    /** A page of users as the old lists read them, anchored past the end after the last page. */
    private Object oldUsers(Request r, List<String> uids) throws ApiError {
        String me = actor(r);
        Page<String> p = page(uids, r.param("location_anchor"), r.intParam("limit", 20));
        JsonArray users = new JsonArray();
        p.items.forEach(u -> users.add(s.user(u, me)));
        return one("userList", users, "slipupAnchor", p.after);
    }

    /** A page of the questions of these types the caller follows, anchored past the end after the last page. */
    private Object followedQuestions(Request r, java.util.function.IntPredicate type) throws ApiError {
        String me = actor(r);
        List<JsonObject> qs = s.targets("follow", me).stream().map(s.content::get)
                .filter(c -> c != null && "question".equals(str(c, "kind")) && type.test(c.get("type").getAsInt())).collect(Collectors.toList());
        Page<JsonObject> p = page(qs, r.param("location_anchor"), r.intParam("limit", 20));
        return one("questionList", items(p.items, me), "slipupAnchor", p.after);
    }

    /**
     * Full detail items, looked up again by each content's id.
     */
    private JsonArray items(List<JsonObject> list, String me) {
        JsonArray a = new JsonArray();
        list.forEach(c -> a.add(s.item(str(c, "id"), me)));
        return a;
    }

    /**
     * Feed rows built by the store from each content object.
     */
    private JsonArray rows(List<JsonObject> list, String me) {
        JsonArray a = new JsonArray();
        list.forEach(c -> a.add(s.feedItem(c, me)));
        return a;
    }

    /**
     * Ids the store can't turn into a topic are dropped, so the result can be shorter than ids.
     */
    private JsonArray topics(List<String> ids, String me) {
        JsonArray a = new JsonArray();
        ids.forEach(id -> {
            JsonObject t = s.topic(id, me);
            if (t != null) a.add(t);
        });
        return a;
    }

    /**
     * Returns a copy of the seed's gather with its topicIds resolved to topics, leaving the seed
     * untouched; null for an unknown id.
     */
    private JsonObject gather(String id, String me) {
        for (JsonElement e : s.seed.getAsJsonArray("gathers")) {
            JsonObject g = e.getAsJsonObject();
            if (id.equals(str(g, "id"))) {
                JsonObject v = g.deepCopy();
                v.add("topics", topics(Store.ids(g, "topicIds"), me));
                return v;
            }
        }
        return null;
    }

    /**
     * Direct children only: topics whose parentId equals tag and that pass the filter.
     */
    private List<String> children(String tag, java.util.function.Predicate<String> filter) {
        return s.topics.keySet().stream().filter(t -> tag.equals(str(s.topics.get(t), "parentId")) && filter.test(t)).collect(Collectors.toList());
    }

    /** The topic square's tabs (and discover's 话题分类 tiles): the topics of the top level that have topics under them. */
    private List<String> squareTabs() {
        // A topic with a parentId is never a tab, even when it has children of its own.
        return s.topics.keySet().stream().filter(t -> !s.topics.get(t).has("parentId") && !children(t, c -> true).isEmpty()).collect(Collectors.toList());
    }

    /** Users in rank order, each with its rank (signinRank, from 1). */
    private JsonArray ranked(List<String> uids, String me) {
        // Ranks come from the list's order through rankOf: position 0 is rank 1.
        JsonArray a = new JsonArray();
        uids.forEach(u -> a.add(rankOf(uids, u, me)));
        return a;
    }

    /** The user as the actor sees it, with its place among the ranked (signinRank, from 1; -1 for none). */
    private JsonObject rankOf(List<String> ranked, String uid, String me) {
        JsonObject v = s.user(uid, me);
        // e.g. ranked [a, b, c] gives b rank 2 and anyone not in it -1.
        v.addProperty("signinRank", ranked.contains(uid) ? ranked.indexOf(uid) + 1 : -1);
        return v;
    }

    /** A topic's authors by the praise their content in it (created since then) got, then by how much they wrote. */
    private JsonArray fame(String tag, long since, String me) {
        // n[0] counts praise received, n[1] posts written.
        Map<String, int[]> score = new java.util.HashMap<>();
        // since is in seconds, like createTime; 0 counts everything.
        for (JsonObject c : s.list(c -> s.topicsOf(c).contains(tag) && c.get("createTime").getAsLong() >= since)) {
            int[] n = score.computeIfAbsent(str(c, "authorId"), k -> new int[2]);
            n[0] += s.count("praise", str(c, "id"));
            n[1]++;
        }
        List<String> uids = new ArrayList<>(score.keySet());
        // Praise first, then posts, both descending: 5 praise beat 3, and at 3 each, 4 posts beat
        // 2.
        uids.sort((a, b) -> score.get(b)[0] != score.get(a)[0] ? score.get(b)[0] - score.get(a)[0] : score.get(b)[1] - score.get(a)[1]);
        JsonArray board = ranked(uids, me);
        // recvPraiseNum is added after ranking, from the same score map.
        for (JsonElement u : board) u.getAsJsonObject().addProperty("recvPraiseNum", score.get(str(u, "uid"))[0]);
        return board;
    }

    private JsonArray experts(String tag, String me) {
        JsonArray a = new JsonArray();
        // Experts are the fame board's users whose verifyType is above 0, in board order.
        for (JsonElement u : fame(tag, 0, me)) if (u.getAsJsonObject().get("verifyType").getAsInt() > 0) a.add(u);
        return a;
    }

    private int deleted(String commentId) {
        return commentId != null && !commentId.isEmpty() && !s.comments.containsKey(commentId) ? 1 : 0;
    }

    private String store(Part p) {
        // A new store id leads the name, so uploads with the same file name don't collide;
        // characters other than letters, digits, '.', '_' and '-' become '_', e.g. "my pic.png"
        // gives "my_pic.png".
        String name = s.newId() + "-" + (p.fileName == null ? "file" : p.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        // A part without a content type is served as application/octet-stream.
        s.uploads.put(name, new Raw(200, p.contentType == null ? "application/octet-stream" : p.contentType, p.data));
        return s.baseUrl + "/upload/" + name;
    }

    private Object report(String kind, JsonObject body) {
        body.addProperty("kind", kind);
        // A millisecond timestamp, unlike the second-based times on content.
        body.addProperty("time", System.currentTimeMillis());
        s.reports.add(body);
        return "";
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Lower-case hex of the SHA-1 digest, two digits per byte, 40 characters in all.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // SHA-1 and UTF-8 are required in every Java runtime, so this only wraps a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    private String cosSign(long expires) {
        JsonObject cos = s.seed.getAsJsonObject("config").getAsJsonObject("cos");
        // The hex SHA-1 of appId, bucket, expiry and secret run together, then ':' and the expiry,
        // so cos can read the expiry back and recompute the hash.
        return sha1(str(cos, "appId") + str(cos, "bucket") + expires + str(cos, "secret")) + ":" + expires;
    }

    /**
     * The video storage (region = {server}/cos): a PUT with a live video sign stores the file at
     * its path (409 when x-cos-insert-only finds it there), a GET serves it back.
     */
    private Raw cos(Request r) {
        synchronized (s) {
            // The key is "cos" plus the path from the slash after "/cos", e.g. /x/cos/b/v.mp4
            // gives cos/b/v.mp4, the same key storedVideo builds.
            String key = "cos" + r.path.substring(r.path.indexOf("/cos/") + 4);
            // Any method but PUT reads; a missing file is a 404 with an empty body.
            if (!"PUT".equals(r.method)) {
                Raw f = s.uploads.get(key);
                return f != null ? f : new Raw(404, "text/plain", new byte[0]);
            }
            String sign = r.headers.getFirst("Authorization");
            long expires = -1;
            try {
                // The expiry is whatever follows the first ':'; a missing header leaves sign null,
                // and that NullPointerException lands in the catch like a bad number.
                expires = Long.parseLong(sign.substring(sign.indexOf(':') + 1));
            } catch (RuntimeException e) {
                // no or malformed sign: refused below
            }
            // Refused with 403 once the expiry (in seconds) has passed or when the recomputed sign
            // differs.
            if (expires < System.currentTimeMillis() / 1000 || !cosSign(expires).equals(sign)) {
                return new Raw(403, "text/plain", new byte[0]);
            }
            // Without the insert-only header, a PUT overwrites an existing file.
            if (s.uploads.containsKey(key) && "1".equals(r.headers.getFirst("x-cos-insert-only"))) {
                return new Raw(409, "text/plain", new byte[0]);
            }
            // Stored as octet-stream whatever type the request had.
            s.uploads.put(key, new Raw(200, "application/octet-stream", r.body));
            return new Raw(200, "text/plain", new byte[0]);
        }
    }

    // ---- feeds -----------------------------------------------------------------------------

    private Object feed(Request r, java.util.function.Predicate<JsonObject> filter, String... kinds) throws ApiError {
        // The feed a tagId narrows: a tagId that isn't a known topic is ignored, so it gives the
        // whole feed rather than an empty one.
        String me = actor(r);
        String tag = r.param("tagId", "");
        List<JsonObject> all = s.list(c -> filter.test(c) && (tag.isEmpty() || !s.topics.containsKey(tag)
                || s.topicsOf(c).contains(tag)), kinds);
        Page<JsonObject> p = page(all, r.param("locationAnchor"), r.intParam("limit", 10));
        JsonObject d = new JsonObject();
        d.add("dataList", rows(p.items, me));
        // load more pages on from the slip-up anchor: past the last item, so a further page is empty
        d.addProperty("slipupAnchor", p.after);
        // The downward anchor stays 0, so a pull-down always reloads from the start.
        d.addProperty("slipdownAnchor", "0");
        // tagInfo is null when the tag is unknown or absent.
        d.add("tagInfo", s.topics.containsKey(tag) ? s.topic(tag, me) : null);
        d.addProperty("sharePublish", 1);
        return d;
    }

    private Object topicFeed(Request r, boolean featured, String... kinds) throws ApiError {
        String me = actor(r);
        String topic = r.param("topicId", "");
        JsonObject info = need(s.topic(topic, me));
        // an invitation-only topic (functionType 2) shows its feed to its members (followers, managers) alone
        if ("2".equals(str(info, "functionType")) && !s.has("follow", me, topic) && !s.has("manage", me, topic)) {
            // need has already refused an unknown topic with ERR_NOT_FOUND, before this membership
            // check.
            throw new ApiError(ERR_NOT_MEMBER, "凭邀请码加入后可见");
        }
        // The featured tab drops posts a manager unrecommended; the forum tab keeps them.
        Page<JsonObject> p = page(s.list(c -> s.topicsOf(c).contains(topic) && !(featured && s.has("unrecommended", topic, str(c, "id"))), kinds), r.param("locationAnchor"), r.intParam("limit", 10));
        JsonObject d = new JsonObject();
        d.add("topicInfo", info);
        JsonArray rows = rows(p.items, me);
        for (JsonElement e : rows) {
            // a row its managers recommended shows status 6
            JsonObject row = e.getAsJsonObject();
            // A row names its content id as sId and nests the content under its type plus "Info",
            // e.g. answerInfo, which gets the status.
            if (s.has("recommend", topic, str(row, "sId"))) row.getAsJsonObject(str(row, "type") + "Info").addProperty("status", 6);
        }
        d.add("dataList", rows);
        d.addProperty("slipupAnchor", p.after);
        d.addProperty("articlePublish", 1);
        d.addProperty("questionPublish", 1);
        // manager is 1 for a holder of the manage relation, which the content manager route
        // requires.
        d.addProperty("manager", s.has("manage", me, topic) ? 1 : 0);
        return d;
    }

    private Object discover(Request r) throws ApiError {
        String me = actor(r);
        // The feed's pages are the gathers (the app reads no other rows); a page past the last has
        // none, which the app takes as the end.
        List<JsonElement> all = new ArrayList<>();
        // Gathers come from the seed in order, so the page's offsets index that array.
        s.seed.getAsJsonArray("gathers").forEach(all::add);
        Page<JsonElement> p = page(all, r.param("locationAnchor"), r.intParam("limit", 10));
        JsonArray gathers = new JsonArray();
        for (JsonElement e : p.items) gathers.add(gather(str(e, "id"), me));
        // Up to four topics the caller doesn't follow, in the topic map's order.
        List<String> unfollowed = s.topics.keySet().stream().filter(t -> !s.has("follow", me, t)).limit(4).collect(Collectors.toList());
        JsonObject d = new JsonObject();
        d.add("topicListInfos", gathers);
        d.add("bannerInfos", s.seed.getAsJsonArray("banners"));
        d.add("recList", topics(unfollowed, me));
        d.add("topicCategoryList", topics(squareTabs(), me));
        d.addProperty("anchor", p.after);
        return d;
    }

    // ---- details and comments --------------------------------------------------------------

    private Object questionInfo(Request r, boolean videoOnly) throws ApiError {
        String me = actor(r);
        String id = r.param("question_id", "");
        JsonObject q = s.content.get(id);
        if (q == null || !"question".equals(str(q, "kind"))) {
            throw new ApiError(ERR_NOT_FOUND, "question not found");
        }
        // The view count rises on every load of the question.
        q.addProperty("pvNum", q.get("pvNum").getAsInt() + 1);
        List<JsonObject> answers = new ArrayList<>(s.answersOf(id));
        if (videoOnly) answers.removeIf(a -> !s.hasVideo(a));
        // The sort is stable and false sorts first, so recommended answers move to the front in
        // their order and the rest follow in theirs.
        answers.sort(Comparator.comparing((JsonObject a) -> !s.recommended(a)));
        String first = r.param("answer_id");
        // Set when an answer_id was sent that no longer names any content.
        boolean answerDeleted = first != null && !first.isEmpty() && !s.content.containsKey(first);
        // The requested answer moves to the front only if it is among this question's listed
        // answers, e.g. a non-video answer stays out of the video list.
        if (first != null && s.content.containsKey(first) && answers.remove(s.content.get(first))) {
            answers.add(0, s.content.get(first));
        }
        // A null anchor starts the first page at offset 0.
        JsonObject d = answerPage(answers, id, null, r.intParam("limit", 10), me, videoOnly);
        d.add("questionInfo", s.item(id, me));
        d.addProperty("isAnswerDeleted", answerDeleted ? 1 : 0);
        d.addProperty("manager", 0);
        return d;
    }

    private JsonObject answerPage(List<JsonObject> answers, String questionId, String anchor, int limit, String me, boolean videoOnly) {
        Page<JsonObject> p = page(answers, anchor, limit);
        JsonObject d = new JsonObject();
        JsonArray list = items(p.items, me);
        // the recommended answers lead, under 推荐回答
        for (int i = 0; i < list.size(); i++) {
            // p.items and list line up index for index, since items builds list from p.items in
            // order.
            if (s.recommended(p.items.get(i))) list.get(i).getAsJsonObject().addProperty("status", 6);
        }
        d.add("answerList", list);
        // e.g. a page ending at offset 10 of question q1 gives a:q1:10, or v:q1:10 for video
        // answers; answerMore splits it on ':' and uses q1 and 10.
        d.addProperty("anchor", p.last ? "" : (videoOnly ? "v" : "a") + ":" + questionId + ":" + p.next);
        d.addProperty("isFinal", p.last ? 1 : 0);
        return d;
    }

    /** A "more" anchor: kind:parentId:offset, or a first page as the app writes it: parentId/0/0/2/0/0. */
    private static String[] moreAnchor(Request r) throws ApiError {
        // A missing anchor splits into one empty part and is refused as a bad anchor.
        String[] a = r.param("anchor", "").split(":");
        String[] first = a[0].split("/");
        // The app's first-page form, e.g. q1/0/0/2/0/0 (six '/' parts, no ':'), starts the
        // new-order list of q1 at 0.
        if (a.length == 1 && first.length == 6) {
            return new String[]{"new", first[0], "0"};
        }
        // Anything else must split into exactly three parts on ':'.
        if (a.length != 3) {
            throw new ApiError(ERR_PARAM, "bad anchor");
        }
        return a;
    }

    private Object answerMore(Request r, boolean videoOnly) throws ApiError {
        String me = actor(r);
        String[] a = moreAnchor(r);
        // a[0], the a or v prefix, isn't read here; videoOnly comes from the route.
        List<JsonObject> answers = new ArrayList<>(s.answersOf(a[1]));
        if (videoOnly) answers.removeIf(x -> !s.hasVideo(x));
        answers.sort(Comparator.comparing((JsonObject x) -> !s.recommended(x)));
        return answerPage(answers, a[1], a[2], r.intParam("limit", 10), me, videoOnly);
    }

    /** "new" is newest first; "hot" is the praised ones, most praised first. */
    private List<JsonObject> sorted(String threadId, String order) {
        // new keeps the order commentsOf returns; hot leaves out comments with no praise and sorts
        // the rest by praise, most first.
        List<JsonObject> list = new ArrayList<>(s.commentsOf(threadId));
        if ("hot".equals(order)) {
            list.removeIf(c -> s.count("praise", str(c, "id")) == 0);
            list.sort((x, y) -> s.count("praise", str(y, "id")) - s.count("praise", str(x, "id")));
        }
        return list;
    }

    private void addComments(JsonObject into, String key, String threadId, String order, String anchor, int limit, String me) {
        Page<JsonObject> p = page(sorted(threadId, order), anchor, limit);
        JsonArray list = new JsonArray();
        p.items.forEach(c -> list.add(s.comment(str(c, "id"), me)));
        into.add(key, list);
        // e.g. the hot comments of t1 after offset 10 anchor as hot:t1:10, which moreComments
        // reads back as order, thread and offset.
        into.addProperty("anchor", p.last ? "" : order + ":" + threadId + ":" + p.next);
        into.addProperty("isFinal", p.last ? 1 : 0);
    }

    private JsonObject commentPage(String threadId, String order, String anchor, int limit, String me) {
        JsonObject d = new JsonObject();
        addComments(d, "list", threadId, order, anchor, limit, me);
        return d;
    }

    private Object moreComments(Request r) throws ApiError {
        String me = actor(r);
        String[] a = moreAnchor(r);
        // a[0] is the order, a[1] the thread, a[2] the offset; the first-page form gives new at 0.
        return commentPage(a[1], a[0], a[2], r.intParam("limit", 10), me);
    }


    /** Stores a comment on any content (or, with share, also shares that content to the feed). */
    private JsonObject comment(Request r, String threadId, String referId, boolean share) throws ApiError {
        String me = actor(r);
        // A null threadId looks up the empty string, so it fails as not found.
        JsonObject thread = s.content.get(threadId == null ? "" : threadId);
        String content = r.param("content", "").trim();
        if (thread == null) {
            throw new ApiError(ERR_NOT_FOUND, "content not found");
        }
        if (content.isEmpty()) {
            throw new ApiError(ERR_PARAM, "comment is empty");
        }
        String id = s.newId();
        JsonObject c = one("id", id, "threadId", threadId, "authorId", me, "content", content, "timestamp", System.currentTimeMillis() / 1000);
        // A refer id naming no stored comment is dropped rather than refused, and the comment is
        // then a plain one.
        if (referId != null && s.comments.containsKey(referId)) {
            c.addProperty("referCommentId", referId);
        }
        s.comments.put(id, c);
        if (share) {
            // The share row reuses the comment's id as its own content id, so one id names the
            // comment and its share in two maps.
            s.content.put(id, one("id", id, "kind", "share", "shareType", str(thread, "kind"), "targetId", threadId,
                    "commentId", id, "authorId", me, "createTime", System.currentTimeMillis() / 1000, "status", 0));
        }
        JsonObject ref = s.comments.get(referId == null ? "" : referId);
        // the 提醒 tab's codes: a comment on an answer, article, link or share, or a reply under one
        JsonObject about = about(thread);
        // The message goes to the replied comment's author, else the thread's; e.g. a reply under
        // an article comment gets 10004, a first comment on an answer 10001, and a kind missing
        // from the table, such as question, gets 0.
        about.addProperty("commentInfo", id);
        if (ref != null) about.addProperty("replyCommentInfo", referId);
        s.message(str(ref != null ? ref : thread, "authorId"), code(str(thread, "kind"), ref == null
                ? "answer:10001 article:10002 ysArticle:10002 share:10079" : "answer:10003 article:10004 ysArticle:10077 share:10080"), me, about);
        return s.comment(id, me);
    }

    // ---- writes ----------------------------------------------------------------------------

    /** Adds a praise; the app has no unpraise, so a repeat is refused with the app's words. */
    private Object praise(Request r, String target) throws ApiError {
        String me = actor(r);
        // need refuses a null target first; the id may name content or a comment.
        if (!s.content.containsKey(need(target)) && !s.comments.containsKey(target)) {
            throw new ApiError(ERR_NOT_FOUND, "not found");
        }
        // set returns false when the praise already exists, which becomes the already-praised
        // error.
        if (!s.set("praise", me, target, true)) {
            throw new ApiError(ERR_PARAM, "已经赞过了");
        }
        // the 点赞 tab's codes: an answer, article, link or share; a comment by the thread it stands in
        JsonObject c = s.content.get(target);
        // For a comment, the owner is the comment's author and the thread is the content it sits
        // under, found by its threadId.
        JsonObject owner = c != null ? c : s.comments.get(target);
        JsonObject thread = c != null ? c : s.content.get(str(owner, "threadId"));
        JsonObject about = about(thread);
        if (c == null) about.addProperty("commentInfo", target);
        s.message(str(owner, "authorId"), code(str(thread, "kind"), c != null ? "answer:10047 article:10049 ysArticle:10049 share:10078"
                : "answer:10083 ysArticle:10078 article:10081 share:10081"), me, about);
        // The reply is the target's praise count as a string.
        return String.valueOf(s.count("praise", target));
    }

    /** The message code a table of "kind:code" pairs gives a kind of content, 0 (no message) for none. */
    private static int code(String kind, String table) {
        // The kind must start the table or follow a space, so it can't match the tail of a longer
        // name; e.g. article in "answer:10001 article:10002" gives 10002, question gives 0.
        Matcher m = Pattern.compile("(^| )" + kind + ":(\\d+)").matcher(table);
        return m.find() ? Integer.parseInt(m.group(2)) : 0;
    }

    /** A message's payload: the content under the app's info keys (an answer with its question, a link under both article keys, a share as its comment). */
    private static JsonObject about(JsonObject c) {
        String id = str(c, "id");
        switch (str(c, "kind")) {
            // An answer also carries its question's id under questionInfo.
            case "answer": return one("answerInfo", id, "questionInfo", str(c, "questionId"));
            case "ysArticle": return one("articleInfo", id, "ysArticleInfo", id);
            case "share": return one("shareCommentInfo", str(c, "commentId"));
            default: return one(str(c, "kind") + "Info", id);
        }
    }

    private Object setRel(Request r, String rel, String target, boolean on) throws ApiError {
        String me = actor(r);
        // A missing or empty target is refused before anything changes; the reply is the target's
        // count for this relation.
        if (target == null || target.isEmpty()) {
            throw new ApiError(ERR_PARAM, "no target");
        }
        s.set(rel, me, target, on);
        return String.valueOf(s.count(rel, target));
    }

    private Object delete(Request r, String id) throws ApiError {
        String me = actor(r);
        JsonObject c = need(s.content.get(id == null ? "" : id));
        // Only the author may delete; anyone else gets ERR_PARAM.
        if (!me.equals(str(c, "authorId"))) {
            throw new ApiError(ERR_PARAM, "not the author");
        }
        c.addProperty("status", 1);
        return "";
    }

    private Object markRead(Request r, String key) throws ApiError {
        String me = actor(r);
        for (JsonObject m : s.messages) {
            // A null key marks every message of the caller; otherwise only the one with that
            // msgKey.
            if (me.equals(str(m, "ownerUid")) && (key == null || key.equals(str(m, "msgKey")))) {
                m.addProperty("read", true);
            }
        }
        return null;
    }

    /**
     * Publishes (or, with an id, modifies) a question, answer or article from its form. Multipart
     * image files replace the &lt;img src&gt; of the content in order; ids lists are comma-joined.
     */
    private String publish(Request r, String kind, String modifyId) throws ApiError {
        String me = actor(r);
        JsonObject c;
        // A non-empty id modifies that content, which must exist, be the caller's and be of this
        // kind; otherwise a new record starts with zero views and type 0.
        if (modifyId != null && !modifyId.isEmpty()) {
            c = need(s.content.get(modifyId));
            if (!me.equals(str(c, "authorId")) || !kind.equals(str(c, "kind"))) {
                throw new ApiError(ERR_PARAM, "not the author");
            }
        } else {
            c = one("id", s.newId(), "kind", kind, "authorId", me, "createTime", System.currentTimeMillis() / 1000,
                    "status", 0, "pvNum", 0, "type", 0);
        }
        // The body comes from content, else Content, else empty.
        String html = r.param("content", r.param("Content", ""));
        // Pictures come from the image_file parts, or from the file parts when there are no
        // image_file ones.
        List<Part> images = r.files.getOrDefault(r.files.containsKey("image_file") ? "image_file" : "file", Collections.emptyList());
        Matcher m = Pattern.compile("<img src=\"([^\"]*)\"").matcher(html);
        StringBuffer sb = new StringBuffer();
        JsonArray pics = new JsonArray();
        int i = 0;
        while (m.find()) {
            // The i-th img tag takes the i-th uploaded picture's URL; with more tags than files
            // the rest keep their own src, e.g. three tags and one file replace only the first.
            String url = i < images.size() ? store(images.get(i)) : m.group(1);
            pics.add(url);
            // quoteReplacement keeps a '$' or '\' in a URL from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement("<img src=\"" + url + "\""));
            i++;
        }
        m.appendTail(sb);
        // A second pass points each bare video file name at its copy in the bucket, if there is
        // one.
        Matcher video = Pattern.compile("<video src=\"([^\"]*)\"").matcher(sb.toString());
        sb = new StringBuffer();
        while (video.find()) {
            video.appendReplacement(sb, Matcher.quoteReplacement("<video src=\"" + storedVideo(video.group(1)) + "\""));
        }
        video.appendTail(sb);
        // Pictures named in the pics field follow those from the content.
        for (String pic : r.param("pics", "").split(",")) {
            if (!pic.trim().isEmpty()) pics.add(pic.trim());
        }
        String title = r.param("title");
        if ("answer".equals(kind)) {
            // For an answer the question comes from qid, else question_id, else the one a modified
            // answer already has.
            String qid = r.param("qid", r.param("question_id", c.has("questionId") ? str(c, "questionId") : ""));
            JsonObject q = s.content.get(qid);
            if (q == null || !"question".equals(str(q, "kind"))) {
                throw new ApiError(ERR_NOT_FOUND, "question not found");
            }
            c.addProperty("questionId", qid);
            c.addProperty("viewpoint", r.intParam("viewpoint", 0));
            if (r.param("anid") != null && !r.param("anid").isEmpty()) c.addProperty("followAnswerId", r.param("anid"));
        } else if (title == null || title.trim().isEmpty()) {
            if (!c.has("title")) throw new ApiError(ERR_PARAM, "title is empty");
        } else {
            c.addProperty("title", title.trim());
        }
        // An answer may be empty only with videos or an earlier body; questions and articles may
        // be empty.
        if (html.isEmpty() && "answer".equals(kind) && r.param("videos") == null && !c.has("richContent")) {
            throw new ApiError(ERR_PARAM, "content is empty");
        }
        c.addProperty("richContent", sb.toString());
        // The plain text drops every tag, e.g. "<p>Hi <b>you</b></p>" gives "Hi you".
        c.addProperty("simpleContent", sb.toString().replaceAll("<[^>]*>", "").trim());
        c.add("pics", pics);
        // the topic it is published in, and the tags (interests) sent with it
        String topicIds = r.param("topic_ids") == null ? r.param("tag_ids") : r.param("topic_ids") + "," + r.param("tag_ids", "");
        // topic_ids and tag_ids are joined; with only tag_ids that is used alone, and with neither
        // the content keeps its old topics.
        if (topicIds != null) {
            JsonArray t = new JsonArray();
            // Unknown topic ids and repeats are dropped, keeping first-seen order.
            for (String id : topicIds.split(",")) if (s.topics.containsKey(id.trim()) && !t.contains(new com.google.gson.JsonPrimitive(id.trim()))) t.add(id.trim());
            c.add("topicIds", t);
        }
        if (r.param("videos") != null && !r.param("videos").isEmpty()) {
            c.add("videos", videos(r.param("videos")));
            // A question with videos becomes type 1, the type the videoQuestion list picks.
            if ("question".equals(kind)) c.addProperty("type", 1);
        }
        // For a modify this is the same object already stored, put back under its id.
        s.content.put(str(c, "id"), c);
        // Messages go out only when no modify id was passed: 10044 to the question's author and,
        // for a follow answer, 10084 to the followed answer's author.
        if ("answer".equals(kind) && modifyId == null) {
            JsonObject q = s.content.get(str(c, "questionId"));
            s.message(str(q, "authorId"), 10044, me, one("questionInfo", str(q, "id"), "answerInfo", str(c, "id")));
            JsonObject followed = s.content.get(str(c, "followAnswerId"));
            if (followed != null) {
                s.message(str(followed, "authorId"), 10084, me, one("questionInfo", str(q, "id"), "answerInfo", str(followed, "id"), "followAnswerInfo", str(c, "id")));
            }
        }
        return str(c, "id");
    }

    /**
     * A vote is a question of type 3 (voteType 1 text, 2 pictures) whose options, the JSON array
     * "viewpoints", are numbered from 1 and counted in voteStat; its pictures come as file parts.
     * A picture vote sends no viewpoints: its options are its pictures, one opt_images[] part each,
     * stored and named by their URLs; they are its pictures too, which the feeds' cards draw.
     */
    private Object vote(Request r, String modifyId) throws ApiError {
        JsonArray options;
        try {
            // Missing or unparsable viewpoints become no options rather than an error.
            options = new com.google.gson.JsonParser().parse(r.param("viewpoints", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            options = new JsonArray();
        }
        List<Part> pictures = r.files.getOrDefault("opt_images[]", Collections.emptyList());
        JsonArray optionPictures = new JsonArray();
        // A picture vote needs at least two opt_images[] parts; their stored URLs become the
        // options.
        if (options.size() == 0 && pictures.size() >= 2) {
            for (Part p : pictures) optionPictures.add(store(p));
            options = optionPictures;
        }
        // Fewer than two options from either source refuse the vote before anything is published.
        if (options.size() < 2) {
            throw new ApiError(ERR_PARAM, "投票最少2个选项哦");
        }
        // publish stores the question first; vote then adds options, counts and type 3 to that
        // stored object.
        JsonObject c = s.content.get(publish(r, "question", modifyId));
        JsonObject viewpoints = new JsonObject();
        JsonObject stat = new JsonObject();
        for (int i = 0; i < options.size(); i++) {
            // Options are keyed from "1", e.g. ["yes", "no"] gives {1: yes, 2: no} and a voteStat
            // of {1: 0, 2: 0}.
            viewpoints.add(String.valueOf(i + 1), options.get(i));
            stat.addProperty(String.valueOf(i + 1), 0);
        }
        c.add("viewpoints", viewpoints);
        c.add("voteStat", stat);
        // A modify resets every count to 0.
        c.addProperty("voteNum", 0);
        c.addProperty("type", 3);
        // voteType comes from the type parameter, 1 (text) unless sent.
        c.addProperty("voteType", r.intParam("type", 1));
        c.getAsJsonArray("pics").addAll(optionPictures);
        for (Part p : r.files.getOrDefault("image_file", Collections.emptyList())) c.getAsJsonArray("pics").add(store(p));
        JsonArray topics = c.has("topicIds") ? c.getAsJsonArray("topicIds") : new JsonArray();
        // With no valid topic ids, a known category_id becomes the vote's topic.
        if (topics.size() == 0 && s.topics.containsKey(r.param("category_id", ""))) topics.add(r.param("category_id"));
        c.add("topicIds", topics);
        return one("questionId", str(c, "id"));
    }

    /**
     * The videos field: a JSON array of video objects (the app's own are {url, duration in ms}) or
     * a comma-joined list of URLs. A video sent without a cover (videoPic) gets one made here.
     */
    private JsonArray videos(String field) {
        JsonArray out = new JsonArray();
        try {
            for (JsonElement e : new com.google.gson.JsonParser().parse(field).getAsJsonArray()) {
                // A bare string element becomes an object holding only videoUrl.
                JsonObject v = e.isJsonObject() ? e.getAsJsonObject() : one("videoUrl", e.getAsString());
                if (!v.has("videoUrl") && v.has("url")) {
                    // The app's {url, duration} form is rebuilt: duration in ms becomes whole
                    // seconds, e.g. 15300 gives 15, and state is 1.
                    v = one("videoUrl", str(v, "url"), "videoDuration", v.has("duration") ? v.get("duration").getAsLong() / 1000 : 0, "state", 1);
                }
                v.addProperty("videoUrl", storedVideo(str(v, "videoUrl")));
                out.add(withCover(v));
            }
        } catch (RuntimeException e) {
            // A field that isn't a JSON array is read as comma-joined URLs, each trimmed.
            for (String url : field.split(",")) out.add(withCover(one("videoUrl", storedVideo(url.trim()), "state", 1)));
        }
        return out;
    }

    /**
     * A video's cover, as a video service makes one when none comes with it: a plain portrait PNG
     * whose colour comes from the video's URL (the stand-in decodes no frames), stored and served
     * like any upload.
     */
    private JsonObject withCover(JsonObject video) {
        // A missing or empty videoPic gets a generated 90x160 PNG, stored as an upload.
        if (str(video, "videoPic") == null || str(video, "videoPic").isEmpty()) {
            String name = s.newId() + "-cover.png";
            s.uploads.put(name, new Raw(200, "image/png", Store.png(90, 160, str(video, "videoUrl"))));
            video.addProperty("videoPic", s.baseUrl + "/upload/" + name);
        }
        return video;
    }

    /** The app names an uploaded video by its bare file name: the file it PUT into the video bucket. */
    private String storedVideo(String url) {
        String key = "cos/" + str(s.seed.getAsJsonObject("config").getAsJsonObject("cos"), "bucket") + "/" + url;
        // Only a bare name (no '/') that was PUT into the configured bucket becomes this server's
        // URL, e.g. v.mp4 in bucket b gives baseUrl/cos/b/v.mp4; anything else comes back
        // unchanged.
        return url != null && !url.contains("/") && s.uploads.containsKey(key) ? s.baseUrl + "/" + key : url;
    }

    private Object answerPublished(Request r, String id) throws ApiError {
        // The reply is the stored answer item with answerId added.
        JsonObject d = s.item(id, actor(r));
        d.addProperty("answerId", id);
        return d;
    }

    private static Object articlePublished(String id) {
        return one("articleId", id);
    }

    // ---- search ----------------------------------------------------------------------------

    private Object search(Request r, boolean withContent) throws ApiError {
        String me = actor(r);
        // The query is trimmed and lower-cased, and every match is a case-insensitive substring
        // test.
        String q = r.param("query", "").trim().toLowerCase();
        if (q.isEmpty()) {
            throw new ApiError(ERR_PARAM, "query is empty");
        }
        // Each search counts toward the hot words, keyed by the lower-cased query.
        s.searches.merge(q, 1, Integer::sum);
        Function<String, Boolean> hit = text -> text != null && text.toLowerCase().contains(q);
        JsonArray topicRows = new JsonArray();
        for (String id : s.topics.keySet()) {
            JsonObject t = s.topics.get(id);
            // Topics match on name or intro; topicId doesn't narrow them.
            if (hit.apply(str(t, "name")) || hit.apply(str(t, "intro"))) {
                topicRows.add(one("topicInfo", s.topic(id, me)));
            }
        }
        JsonObject d = new JsonObject();
        d.add("topicList", topicRows);
        String topic = r.param("topicId", "");
        if (withContent) {
            // the app's search shows answers and articles: a matching question comes as its answers,
            // one with none as an answer row that holds only the question (the app opens the question)
            List<JsonObject> found = s.list(c -> (hit.apply(str(c, "title")) || hit.apply(str(c, "simpleContent")))
                    && (topic.isEmpty() || s.topicsOf(c).contains(topic)), "question", "answer", "article").stream()
                    .flatMap(c -> "question".equals(str(c, "kind")) && !s.answersOf(str(c, "id")).isEmpty()
                            ? s.answersOf(str(c, "id")).stream() : java.util.stream.Stream.of(c))
                    .distinct().collect(Collectors.toList());
            // distinct drops an answer reached both on its own and through its matching question.
            Page<JsonObject> p = page(found, r.param("anchor"), r.intParam("limit", 10));
            JsonArray rows = rows(p.items, me);
            // Rows typed question, which come only from questions without answers, are relabelled
            // answer for the app.
            rows.forEach(row -> row.getAsJsonObject().addProperty("type", "question".equals(str(row, "type")) ? "answer" : str(row, "type")));
            d.add("contentList", rows);
            // Unlike most lists, this anchor is p.next, empty after the last page.
            d.addProperty("anchor", p.next);
        }
        return d;
    }

    // ---- video feed and link shares --------------------------------------------------------

    /** The video tab reads ysVideoInfo rows; an answer's row shows its own video as its question's. */
    private static Object videoRows(Object feed) {
        for (JsonElement e : ((JsonObject) feed).getAsJsonArray("dataList")) {
            JsonObject row = e.getAsJsonObject();
            row.addProperty("type", "ysVideoInfo");
            // An answer's videos are copied to its question's row as expandVideos.
            if (row.has("answerInfo")) row.getAsJsonObject("questionInfo").add("expandVideos", row.getAsJsonObject("answerInfo").get("videos"));
        }
        return feed;
    }

    /** The page at a link of this server: its title and text; null for another link or one that answers no page. */
    private JsonObject linkPage(String url) {
        JsonObject page = one("url", url, "title", "", "simpleContent", "");
        // Only links under baseUrl followed by '/' are fetched; any other link returns null
        // without a connection.
        if (url.startsWith(s.baseUrl + "/")) {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                // Two-second connect and read limits keep a stuck fetch from holding the request
                // long.
                c.setConnectTimeout(2000);
                c.setReadTimeout(2000);
                // Only a 200 HTML reply counts; valueOf turns a missing content type into "null",
                // which fails the check.
                if (c.getResponseCode() == 200 && String.valueOf(c.getContentType()).startsWith("text/html")) {
                    // The \A delimiter reads the whole stream as one token.
                    String html = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(html);
                    page.addProperty("title", title.find() ? unescape(title.group(1)).trim() : "");
                    // Head and script blocks go first, then every tag becomes a space, so words on
                    // either side of a tag stay apart.
                    String body = html.replaceAll("(?s)<head>.*?</head>|<script.*?</script>", "").replaceAll("<[^>]*>", " ");
                    // Runs of whitespace collapse to one space.
                    page.addProperty("simpleContent", unescape(body).replaceAll("\\s+", " ").trim());
                    return page;
                }
            } catch (java.io.IOException | RuntimeException e) {
                // unreachable: no page
            }
        }
        return null;
    }

    private static String unescape(String html) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
        return html.replace("&lt;", "<").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
