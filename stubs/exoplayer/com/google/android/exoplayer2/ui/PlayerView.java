/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the view a player shows
 * in. It draws no video, only the black shutter a real one shows until a first frame; it holds the
 * player, the resize mode, and a controller whose showing and hiding reach the visibility listener
 * while the controller is in use.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;
    private boolean useController = true;
    private boolean controllerVisible;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private PlaybackControlView.VisibilityListener visibilityListener;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    public void setPlayer(Player player) {
        // The player is only stored; ExoPlayer's view also attaches its surface and listeners to
        // it.
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            hideController();
        }
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void showController() {
        if (useController && !controllerVisible) {
            controllerVisible = true;
            // No hide timeout runs here, unlike ExoPlayer's controller.
            if (visibilityListener != null) visibilityListener.onVisibilityChange(View.VISIBLE);
        }
    }

    public void hideController() {
        if (controllerVisible) {
            controllerVisible = false;
            if (visibilityListener != null) visibilityListener.onVisibilityChange(View.GONE);
        }
    }

    public void setResizeMode(int resizeMode) {
        // The mode is stored only, and no layout applies it.
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }
}
