/*
 * Parses sample JSON with Gson into the response models and checks that server keys land in
 * differently named getters, such as tag_id in getId, desc in getIntro and isCurUserFollow in
 * getFollowed. It also checks an error envelope with no data, and a VideoSignResult that is
 * serialized and read back as a VideoSignModel.
 */
package com.ralrorex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.VideoSignModel;
import com.ralrorex.model.domain.VideoSignResult;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.model.pretty.TopicGuideResponse;

import org.junit.Test;

public class ModelJsonTest {
    /**
     * A plain Gson with no adapters, so the mapping comes from the model classes alone.
     */
    private final Gson gson = new Gson();

    @Test
    public void envelopeAndTagKeysFillTheModels() {
        TopicGuideResponse guide = gson.fromJson("{\"result\":{\"errno\":0,\"errmsg\":\"\",\"cur_timestamp\":1700000000},"
                + "\"data\":[{\"tag_id\":\"12\",\"tag_name\":\"Cats\",\"icon\":\"i.png\",\"desc\":\"about cats\","
                + "\"isCurUserFollow\":1,\"followedNum\":30,\"pushStatus\":1,\"defaultPushStatus\":2,\"select\":1}]}",
                TopicGuideResponse.class);
        assertEquals(0, guide.getResult().getErrno());
        // The timestamp comes back boxed, hence longValue before it is compared with 1700000000L.
        assertEquals(1700000000L, guide.getResult().getCur_timestamp().longValue());
        Topic topic = guide.getTopicList().get(0);
        assertEquals("12", topic.getId());
        assertEquals("Cats", topic.getName());
        assertEquals("i.png", topic.getAvatar());
        assertEquals("about cats", topic.getIntro());
        assertEquals(1, topic.getFollowed());
        assertEquals(30, topic.getFollowCount());
        // pushStatus feeds getCurPushStatus and defaultPushStatus feeds getSysPushStatus, with
        // values 1 and 2 here, so swapping the two would fail.
        assertEquals(1, topic.getCurPushStatus());
        assertEquals(2, topic.getSysPushStatus());
        assertEquals(1, topic.getSelected());

        CommonResponse failed = gson.fromJson("{\"result\":{\"errno\":110400,\"errmsg\":\"not logged in\"}}", CommonResponse.class);
        assertEquals(110400, failed.getResult().getErrno());
        assertEquals("not logged in", failed.getResult().getErrmsg());
        // An envelope without data leaves getData null rather than an empty object.
        assertNull(failed.getData());
    }

    @Test
    public void videoSignSurvivesTheResultToModelRoundTrip() {
        // PublishAbsFragment writes the VideoSignResult back to JSON and reads it as a VideoSignModel.
        VideoSignResult result = gson.fromJson("{\"result\":{\"errno\":0},\"data\":{\"appId\":\"125\","
                + "\"bucket\":\"videos\",\"appSign\":\"s1gn\",\"region\":\"local\"}}", VideoSignResult.class);
        // The round trip works only if the keys written for VideoSignResult's data match those
        // VideoSignModel reads: appSign must come back through getSign and region through
        // getEndPoint.
        VideoSignModel model = gson.fromJson(gson.toJson(result), VideoSignModel.class);
        assertEquals("125", model.getData().getAppId());
        assertEquals("videos", model.getData().getBucket());
        assertEquals("s1gn", model.getData().getSign());
        assertEquals("local", model.getData().getEndPoint());
    }
}
