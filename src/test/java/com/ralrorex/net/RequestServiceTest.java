/*
 * Publishes a question through RequestService against a class-wide StandInServer, then reads it
 * back by the returned id and checks its title, its topic and an empty answer list. It also reads
 * question 21, which the server already holds with one answer.
 */
package com.ralrorex.net;

import static org.junit.Assert.assertEquals;

import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.domain.PublishQuestionResult;
import com.ralrorex.model.domain.QuestionDetailData;
import com.ralrorex.model.domain.QuestionInfoResult;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    @Test
    public void aPublishedQuestionComesBackInTheModels() {
        // The client is initialised with the application before the service is taken from it.
        RetrofitClient.getInstance().init(RuntimeEnvironment.getApplication());
        RequestService service = RetrofitClient.getInstance().getRequestService();
        Map<String, String> form = new HashMap<>();
        form.put("title", "Which tent for two?");
        form.put("content", "One night by the lake");
        form.put("topic_ids", "13");
        // blockingFirst waits for the first emission, so each request completes on the test thread
        // before the next line runs.
        PublishQuestionResult published = service.publishQuestion(form).blockingFirst();
        assertEquals(0, published.getResult().getErrno());

        QuestionInfoResult info = service.getQuestionInfo(published.getData().getQuestionId(), null, 5).blockingFirst();
        QuestionDetailData data = info.getData();
        assertEquals("Which tent for two?", data.getQuestion().getTitle());
        assertEquals("13", data.getQuestion().getTopicList().get(0).getTag_id());
        assertEquals(0, data.getAnswerList().size());

        NewAnswer seeded = service.getQuestionInfo("21", null, 5).blockingFirst().getData().getAnswerList().get(0);
        assertEquals("1002", seeded.getAuthorInfo().getUid());
        // praisedNum is a long, hence 1L.
        assertEquals(1L, seeded.getPraisedNum());
    }
}
