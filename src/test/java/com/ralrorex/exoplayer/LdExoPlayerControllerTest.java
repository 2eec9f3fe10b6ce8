package com.ralrorex.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.ui.holder.VideoCardViewHolder;
import com.evrovan.luedong.R;
import com.ralrorex.model.distinct.NewVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LdExoPlayerControllerTest {

    @Test
    public void aCardsVideoPlaysInlineAndTheScaleButtonTurnsItToFullScreenAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View item = LayoutInflater.from(activity).inflate(R.layout.common_video_layout, content, false);
        content.addView(item);
        CommonCardData card = new CommonCardData("9");
        card.video = new NewVideo();
        card.video.setVideoUrl("http://127.0.0.1:1/card.mp4");
        new VideoCardViewHolder(item).bindData(activity, card, 0);

        item.findViewById(R.id.video_startplay_iv).performClick();
        assertTrue(PlayerManager.getInstance().isPlayingUrl("http://127.0.0.1:1/card.mp4"));

        ViewGroup container = item.findViewById(R.id.player_view_container);
        View player = item.findViewById(R.id.player_view_layout);
        player.findViewById(R.id.scale_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertSame(content, player.getParent());

        player.findViewById(R.id.scale_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertSame(container, player.getParent());
        assertTrue(PlayerManager.getInstance().isPlayingUrl("http://127.0.0.1:1/card.mp4"));
    }
}
