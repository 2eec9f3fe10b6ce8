/*
 * Builds each model from JSON or from its constructor, writes it to a Parcel and reads it back
 * through its CREATOR, then checks its own fields and those of nested objects and lists.
 * writeToParcel and the CREATOR must handle fields in the same order; a field out of order shifts
 * every later value and fails these checks.
 */
package com.ralrorex.model;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.SplashResponse;
import com.ralrorex.model.distinct.TopicDataItem;
import com.ralrorex.model.distinct.User;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.model.pretty.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {
    private final Gson gson = new Gson();

    /**
     * Writes with flags 0 and reads the copy back through the given creator, so each model's write
     * and read code are both exercised.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Without the rewind, the creator would start reading at the end of what was just
            // written.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // The parcel is recycled even when reading throws.
            parcel.recycle();
        }
    }

    @Test
    public void subclassAndNestedFieldsComeBackInPlace() {
        User user = roundTrip(gson.fromJson("{\"uid\":\"u1\",\"nickName\":\"Ann\",\"verifyType\":2,\"recAnswerNum\":3,"
                + "\"followUserNum\":4,\"followQuestionNum\":5,\"rank\":6}", User.class), User.CREATOR);
        assertEquals("u1", user.getUid());
        assertEquals("Ann", user.getNickName());
        assertEquals(2, user.getVerifyType());
        assertEquals(4, user.getFollowUserNum());
        assertEquals(5, user.getFollowQuestionNum());

        // data is an empty object here, so only the result envelope's errno and errmsg are checked
        // after the trip.
        SplashResponse splash = roundTrip(gson.fromJson("{\"result\":{\"errno\":7,\"errmsg\":\"late\"},\"data\":{}}",
                SplashResponse.class), SplashResponse.CREATOR);
        assertEquals(7, splash.getResult().getErrno());
        assertEquals("late", splash.getResult().getErrmsg());

        // authorInfo is a nested user and timestamp a long, so both must survive in the same write
        // order as the plain fields.
        NewComment comment = roundTrip(gson.fromJson("{\"id\":\"c1\",\"authorInfo\":{\"uid\":\"u2\",\"nickName\":\"Bo\"},"
                + "\"referCommentContent\":\"earlier\",\"timestamp\":1700000000,\"praisedNum\":9,\"isCurUserPraise\":1}",
                NewComment.class), NewComment.CREATOR);
        assertEquals("c1", comment.getId());
        assertEquals("Bo", comment.getAuthorInfo().getNickName());
        assertEquals("earlier", comment.getReferCommentContent());
        assertEquals(1700000000L, comment.getTimestamp());
        assertEquals(9, comment.getPraisedNum());
        assertEquals(1, comment.getIsCurUserPraise());

        // Topic carries three lists of different element types, and each is checked through its
        // first element.
        Topic topic = roundTrip(gson.fromJson("{\"tag_id\":\"t1\",\"tag_name\":\"Dogs\",\"type\":1,\"shareUrl\":\"s\","
                + "\"userList\":[{\"uid\":\"u3\",\"portraitUrl\":\"p.png\"}],\"interestList\":[{\"tag_id\":\"i1\"}],"
                + "\"managers\":[{\"nickName\":\"Cy\"}]}", Topic.class), Topic.CREATOR);
        assertEquals("t1", topic.getId());
        assertEquals(1, topic.getType());
        assertEquals("s", topic.getShareUrl());
        assertEquals("p.png", topic.getUserList().get(0).getPortraitUrl());
        assertEquals("i1", topic.getInterestList().get(0).getTag_id());
        assertEquals("Cy", topic.getManagers().get(0).getNickName());

        // The Uri must come back with the same string form, and the size must come back as a long
        // 2048.
        VideoInfo video = roundTrip(new VideoInfo(3, "clip", null, null, "clip.mp4", "video/mp4", "/v/clip.mp4",
                2048L, 4000, Uri.parse("file:///v/clip.mp4")), VideoInfo.CREATOR);
        assertEquals(2, video.type);
        assertEquals("/v/clip.mp4", video.path);
        assertEquals(4000, video.duration);
        assertEquals("file:///v/clip.mp4", video.uri.toString());
        assertEquals(2048L, video.size);

        // ysComment nests an article, a comment, a reply list and a user list inside
        // ysCommentInfo, next to a top-level commentInfo; c2 and c4 sit at different depths, so
        // any mix-up between them shows.
        TopicDataItem item = roundTrip(gson.fromJson("{\"type\":\"ysComment\",\"ysArticleInfo\":{\"id\":5,\"title\":\"A\"},"
                + "\"ysCommentInfo\":{\"articleInfo\":{\"id\":6},\"commentInfo\":{\"id\":\"c2\"},"
                + "\"replyCommentList\":[{\"id\":\"c3\"}],\"userList\":[{\"uid\":\"u4\"}]},\"commentInfo\":{\"id\":\"c4\"}}",
                TopicDataItem.class), TopicDataItem.CREATOR);
        assertEquals("A", item.getYsArticleInfo().getTitle());
        assertEquals(6, item.getYsCommentInfo().getArticleInfo().getId());
        assertEquals("c2", item.getYsCommentInfo().getCommentInfo().getId());
        assertEquals("c3", item.getYsCommentInfo().getReplyCommentList().get(0).getId());
        assertEquals("u4", item.getYsCommentInfo().getUserList().get(0).getUid());
        assertEquals("c4", item.getCommentInfo().getId());
    }
}
