/*
 * Parses a fixed home-feed JSON with Gson, turns it into LayoutData rows through
 * SGLayoutDataFactory, and checks several things about them. These are the rows CommonAdapter
 * displays, the view holders a RecyclerView creates for them, the topic-page variants, and how
 * pull-down merging treats repeated and new cards. homeRows builds a new list on every call, so a
 * test can feed the same page to an adapter more than once. AUTHOR and PIC are spliced into
 * HOME_PAGE, so every card carries the same author and picture.
 */
package com.evrovan.groupwenwen.model.layoutdata.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.HomeFeedData;
import com.ralrorex.model.distinct.HomeFeedResult;
import com.evrovan.groupwenwen.model.layoutdata.CommonNoRec;
import com.evrovan.groupwenwen.model.layoutdata.HomeRecLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.v3.BottomViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.HeaderArticleViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.HeaderViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.MutiImageViewHolder;
import com.evrovan.groupwenwen.model.layoutdata.v3.SingleImageViewHolder;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FeedRowsTest {

    private static final String AUTHOR = "\"authorInfo\":{\"uid\":\"u9\",\"nickName\":\"nick\",\"portraitUrl\":\"http://img/a.png\"}";
    private static final String PIC = "{\"type\":\"jpg\",\"thumbnailUrl\":\"http://img/t.png\",\"originUrl\":\"http://img/o.png\",\"width\":100,\"height\":100}";

    /** A home page of four cards from the server: article with text and a square picture, question with three pictures, topic article, plain article. */
    private static final String HOME_PAGE = "{\"result\":{\"errno\":0,\"errmsg\":\"\"},\"data\":{"
            + "\"slipupAnchor\":\"up1\",\"slipdownAnchor\":\"down1\",\"recList\":[{\"tag_id\":\"7\",\"tag_name\":\"rec\",\"icon\":\"http://img/i.png\"}],"
            + "\"dataList\":["
            + "{\"type\":\"article\",\"articleInfo\":{\"id\":101,\"title\":\"T1\",\"simpleContent\":\"C1\"," + AUTHOR + ",\"yuntuPics\":[" + PIC + "]}},"
            + "{\"type\":\"question\",\"questionInfo\":{\"id\":202,\"title\":\"Q2\"," + AUTHOR + ",\"expandPics\":[" + PIC + "," + PIC + "," + PIC + "]}},"
            + "{\"type\":\"ysArticle\",\"ysArticleInfo\":{\"id\":303,\"title\":\"T3\",\"topicList\":[{\"tag_id\":7,\"tag_name\":\"topic\",\"icon\":\"http://img/i.png\"}]}},"
            + "{\"type\":\"article\",\"articleInfo\":{\"id\":404,\"title\":\"T4\"," + AUTHOR + "}}"
            + "]}}";

    /**
     * HomeFeedResult holds the whole reply; getData returns its data part without the result
     * envelope.
     */
    private static HomeFeedData page(String json) {
        return new Gson().fromJson(json, HomeFeedResult.class).getData();
    }

    private static List<LayoutData> homeRows() {
        HomeFeedData data = page(HOME_PAGE);
        // The page's recList is passed along, and from it the factory makes the recommendation
        // row.
        return SGLayoutDataFactory.createHomepageTabLayoutData(data.getDataList(), data.getRecList(), "0");
    }

    @Test
    public void aHomePageBecomesCardSegmentsWithTheRecommendationStripAfterTheThirdCard() {
        // The adapter is only given an activity as context and is never attached to a list;
        // getDisplayedData shows the rows it would bind.
        CommonAdapter adapter = new CommonAdapter(Robolectric.setupActivity(android.app.Activity.class));
        adapter.setData(homeRows());
        List<LayoutData> rows = adapter.getDisplayedData();

        // There is one entry for each displayed row, in order. The value -1 marks the row that
        // must be a HomeRecLayoutData instead of matching a view type.
        int[] expected = {
                0x80000, 0x20001, 0x30001, 0x40010, 0x70000,   // article: header, title, content, one picture, bottom
                0x80000, 0x20001, 0x400B0, 0x70000,            // question: header, title, picture grid, bottom
                0x10000, 0x20001, 0x70000,                     // topic article: topic header, title, bottom
                -1,                                            // recommendation strip
                0x80000, 0x20001, 0x70000};                    // plain article
        // The four cards give 5 + 4 + 3 + 3 rows, and the strip adds one, for 16.
        assertEquals(expected.length, rows.size());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] == -1) {
                assertTrue(rows.get(i) instanceof HomeRecLayoutData);
            } else {
                assertEquals("row " + i, expected[i], rows.get(i).viewType);
            }
            ids.add(rows.get(i).getId());
        }
        // Every row's id goes into a set, so a set as large as the row count shows that no two
        // rows share an id.
        assertEquals(expected.length, ids.size());
    }

    @Test
    public void eachSegmentGetsItsViewHolderWhenTheListLaysOut() {
        ActivityController<android.app.Activity> controller = Robolectric.buildActivity(android.app.Activity.class).setup();
        FrameLayout root = new FrameLayout(controller.get());
        RecyclerView list = new RecyclerView(controller.get());
        // The list is 20000 px tall, so all twelve rows fit and get holders in a single layout.
        root.addView(list, new FrameLayout.LayoutParams(1080, 20000));
        controller.get().setContentView(root);
        list.setLayoutManager(new LinearLayoutManager(controller.get()));
        CommonAdapter adapter = new CommonAdapter(controller.get());
        list.setAdapter(adapter);
        // Rows 0 to 11 are the first three cards, which stop just before the recommendation strip
        // at index 12.
        adapter.setData(homeRows().subList(0, 12));
        // Calling measure and layout directly makes the RecyclerView create and bind its holders
        // now.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);

        // The positions follow the first test's order: 0 is the article header, 3 its picture, 4
        // its bottom, 7 the question's picture grid and 9 the topic header.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof HeaderArticleViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(3) instanceof SingleImageViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(4) instanceof BottomViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(7) instanceof MutiImageViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(9) instanceof HeaderViewHolder);
    }

    @Test
    public void aTopicPageMarksManagerRowsAndAnEmptyFirstPageGivesTheNoContentRow() {
        HomeFeedData data = page(HOME_PAGE);
        // Only the first card, the article, is used; the true and "t7" passed here show up again
        // on the last row as isManager and targetId.
        List<LayoutData> rows = SGLayoutDataFactory.createTopicDetailtTabLayoutData(data.getDataList().subList(0, 1), true, "t7", 0);
        assertEquals(0x90000, rows.get(0).viewType);   // topic page header variant
        ListCard bottom = (ListCard) rows.get(rows.size() - 1);
        assertTrue(bottom.isManager);
        assertEquals("t7", bottom.targetId);

        // With an empty list and 0 as the last argument, the result is a single CommonNoRec row.
        // The same call with 5 gives no rows, so the no-content row appears only when that
        // argument is 0.
        List<LayoutData> empty = SGLayoutDataFactory.createTopicDetailForumTabLayoutData(new ArrayList<>(), false, "t7", 0);
        assertEquals(1, empty.size());
        assertTrue(empty.get(0) instanceof CommonNoRec);
        assertTrue(SGLayoutDataFactory.createTopicDetailForumTabLayoutData(new ArrayList<>(), false, "t7", 5).isEmpty());
    }

    @Test
    public void aPullDownPutsNewCardsAboveTheRefreshMarkAndARepeatedPageAddsNothing() {
        CommonAdapter adapter = new CommonAdapter(Robolectric.setupActivity(android.app.Activity.class));
        adapter.setData(homeRows());
        // The page displays 16 rows.
        int shown = adapter.getItemCount();
        LayoutData head = new CommonNoRec();

        adapter.setDataWithHead(homeRows(), head);
        adapter.addData(homeRows());
        // The same cards a second time, whether set with a head or added, leave the count at 16,
        // and the head mark does not appear when nothing is new.
        assertEquals(shown, adapter.getItemCount());
        assertTrue(!adapter.getDisplayedData().contains(head));

        // Only the last card's id changes, so exactly one card is new: the plain article with 3
        // rows.
        HomeFeedData fresh = page(HOME_PAGE.replace("\"id\":404", "\"id\":505"));
        adapter.setDataWithHead(SGLayoutDataFactory.createHomepageTabLayoutData(fresh.getDataList(), null, "0"), head);
        List<LayoutData> rows = adapter.getDisplayedData();
        // The 3 new rows and the head give 16 + 4 = 20. Rows 0 to 2 are the new card, row 3 is the
        // head, and row 4 starts the rows already shown. Passing null as recList adds no strip.
        assertEquals(shown + 4, rows.size());
        assertEquals(0x80000, rows.get(0).viewType);   // the new card first ...
        assertTrue(rows.get(3) == head);                // ... then the mark where the reader left off
        assertEquals(0x80000, rows.get(4).viewType);
    }
}
