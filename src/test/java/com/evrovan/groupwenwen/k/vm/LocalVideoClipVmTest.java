/*
 * Drives LocalVideoClipVm over a generated 75 s video. The editor and the listener are set before
 * prepare, which fills the first range and the thumbnails. clipVideo clamps cutter times that fall
 * outside the video or the length limit, and the listener records the path that generation
 * reports. The main looper is idled after prepare and again at the end, so that posted results
 * arrive before the asserts read them.
 */
package com.evrovan.groupwenwen.k.vm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evrovan.groupwenwen.util.TestVideo;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoClipVmTest {

    /**
     * Set in onGenerateSucceeded and read only after the final idle.
     */
    private String generated;

    @Test
    public void theClipStaysInsideTheVideoAndAtMostThirtySecondsLong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = TestVideo.create("a 75 s video", 75000);

        LocalVideoClipVm vm = new LocalVideoClipVm();
        vm.setContext(app);
        vm.setVideoPath(video.getPath());
        TXVideoEditer editer = new TXVideoEditer(app);
        editer.setVideoPath(video.getPath());
        vm.setMTXVideoEditer(editer);
        vm.setStateListener(new LocalVideoClipVm.VideoProcessStateListener() {
            @Override
            public void onProcessFinished() {
            }

            @Override
            public void onGenerateFailed(String path) {
            }

            @Override
            public void onGenerateSucceeded(String path) {
                generated = path;
            }
        });
        vm.prepare();
        ShadowLooper.idleMainLooper();
        // The first range is the video's first 30 s, one thumbnail for every 3 s.
        assertEquals(0, vm.getCutterStartTime());
        assertEquals(30000, vm.getCutterEndTime());
        // At one thumbnail every 3 s, the 75 s video gives 75000 / 3000 = 25.
        assertEquals(25, vm.getThumbnails().size());

        vm.setCutterStartTime(50000);
        vm.setCutterEndTime(90000);
        vm.clipVideo();
        // An end of 90000 is past the 75000 ms video, so it is pulled back to the video's end.
        assertEquals(75000, vm.getCutterEndTime());

        vm.setCutterStartTime(-2000);
        vm.setCutterEndTime(40000);
        vm.clipVideo();
        // A start of -2000 is raised to 0. The 40000 end would then give a 40 s range, over the
        // limit, so it drops to 30000.
        assertEquals(0, vm.getCutterStartTime());
        assertEquals(30000, vm.getCutterEndTime());

        ShadowLooper.idleMainLooper();
        // The clip carries its range's length, which the edit screen reads.
        assertEquals(30000, TXVideoInfoReader.getInstance().getVideoFileInfo(generated).duration);
    }
}
