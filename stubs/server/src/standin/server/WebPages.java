package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.server.StandInServer.Raw;
import standin.server.StandInServer.Request;

/**
 * Part of the stand-in server: the web pages the app shows (service terms, privacy policy, the
 * activity page and the picture search). The pages call the app through its bridge
 * ({@code luedong://core/<method>?<JSON>#<callbackId>}, answered by JSBridge.onFinish) and know
 * the user by the "ldkey" cookie.
 */
class WebPages {
    private static final String BRIDGE = "<script>var JSBridge={n:0,cb:{},"
            + "call:function(m,p,f){var id='cb'+(++this.n);this.cb[id]=f;"
            + "location.href='luedong://core/'+m+'?'+encodeURIComponent(JSON.stringify(p))+'#'+id;},"
            + "onFinish:function(id,r){var f=this.cb[id];if(f)f(r);}};</script>";
    private final Store s;

    WebPages(StandInServer server) {
        s = server.store;
        server.rawRoute("service", r -> page("服务协议", "<p>使用本应用即表示同意本协议。</p>"));
        server.rawRoute("private", r -> page("隐私政策", "<p>我们只保存提供服务所需的账号与内容。</p>"));
        server.rawRoute("mobile/app/topic", this::activity);
        server.rawRoute("activities/app/search-pic", this::searchPic);
    }

    private Raw activity(Request r) {
        StringBuilder body = new StringBuilder();
        synchronized (s) {
            JsonObject me = s.users.get(s.sessions.get(String.valueOf(r.cookie.get("ldkey"))));
            body.append(me == null ? "<p>登录后参加活动</p>" : "<p>你好，" + esc(Store.str(me, "nickName")) + "</p>");
            for (JsonObject t : s.topics.values()) {
                body.append("<p>").append(esc(Store.str(t, "name"))).append("：").append(esc(Store.str(t, "intro"))).append("</p>");
            }
        }
        JsonObject options = new JsonObject();
        options.addProperty("title", "话题活动");
        options.addProperty("content", "一起来聊聊");
        options.addProperty("shareUrl", s.baseUrl + r.path);
        JsonObject buttons = new JsonObject();
        buttons.addProperty("type", 1);
        buttons.addProperty("buttonTitle", "分享");
        buttons.add("options", options);
        body.append("<script>JSBridge.call('setButtons',").append(buttons).append(");</script>");
        return page("话题活动", body.toString());
    }

    /** Pictures of stored content and topics whose text holds the query; the checked ones go back to the app. */
    private Raw searchPic(Request r) {
        String query = r.param("query", "");
        int max = r.intParam("maxCount", 9);
        StringBuilder body = new StringBuilder();
        synchronized (s) {
            for (JsonObject c : s.content.values()) {
                if ((String.valueOf(Store.str(c, "title")) + Store.str(c, "simpleContent")).contains(query) && c.has("pics")) {
                    for (JsonElement pic : c.getAsJsonArray("pics")) body.append(picture(pic.getAsString()));
                }
            }
            for (JsonObject t : s.topics.values()) {
                if (String.valueOf(Store.str(t, "name")).contains(query)) body.append(picture(Store.str(t, "avatar")));
            }
        }
        JsonObject buttons = new JsonObject();
        buttons.addProperty("type", 2);
        buttons.addProperty("buttonTitle", "完成");
        body.append("<script>JSBridge.call('setButtons',").append(buttons).append(",function(r){var u=[];")
                .append("document.querySelectorAll('input:checked').forEach(function(e){if(u.length<").append(max)
                .append(")u.push(e.value);});JSBridge.call('searchPic',{searchedUrls:u});});</script>");
        return page("搜图", body.toString());
    }

    private static String picture(String url) {
        return "<label><input type=\"checkbox\" value=\"" + esc(url) + "\"><img src=\"" + esc(url) + "\" width=\"100\"></label>";
    }

    static Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + BRIDGE + "</head><body>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
