/*
 * Builds a SimpleExoPlayer for one HTTP video URL. A track selector driven by a bandwidth meter
 * picks tracks, and the player is attached to the given PlayerView along with the caller's
 * listeners. An extractor media source over HTTP is then prepared before the player is returned.
 * Playback loops and stays paused until the caller sets playWhenReady.
 */
package com.evrovan.groupwenwen.k.ext

import android.net.Uri
import android.view.View
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener

fun createPlayer(
    videoUrl: String,
    playerView: PlayerView,
    listener: Player.DefaultEventListener,
    videoListener: VideoListener?
): SimpleExoPlayer {

    val userAgent = "luedong"

    val bandwidthMeter = DefaultBandwidthMeter()
    // Adaptive selection switches between video tracks based on the meter's bandwidth estimates.
    val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
    val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
    val player =
        ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(application), trackSelector)
    playerView.apply {
        visibility = View.VISIBLE
        this.player = player
        player.addListener(listener)
        videoListener?.let {
            player.addVideoListener(it)
        }
        // Repeat-all restarts the single source when it ends, and playWhenReady false keeps the
        // player paused after preparing.
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.playWhenReady = false
    }
    // The final true allows redirects that switch between http and https, and the null means no
    // transfer listener gets callbacks.
    val httpDataSourceFactory =
        DefaultHttpDataSourceFactory(
            userAgent,
            null /* listener */,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            true
        )
    val videoSource = ExtractorMediaSource.Factory(httpDataSourceFactory)
        .createMediaSource(Uri.parse(videoUrl))
    // Prepare the player with the source.
    player.prepare(videoSource)
    // The caller owns the returned player and has to release it when done.
    return player
}
