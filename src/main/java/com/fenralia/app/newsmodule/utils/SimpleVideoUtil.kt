/*
 * Plays a URL in a given FrameLayout. setData makes a player through MediaPlayerFactory, tags a
 * new TextureView with it, sizes the container, adds the view and starts playback, in that order.
 * setContainerRatio must be called before setData to affect that call.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.fenralia.app.cloud.ijkplayersdk.untils.MediaPlayerFactory
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Plays one video at a time in a row's container: a video view (its tag is its player) sized to the
 * container ratio, playing through MediaPlayerFactory's player. A new video releases the last.
 */
class SimpleVideoUtil(private val context: Context) {
    private var ratio = 0.56f
    private var player: IjkMediaPlayer? = null

    fun setContainerRatio(ratio: Float) {
        this.ratio = ratio
    }

    fun setData(container: FrameLayout, url: String?, loadingView: View, poster: String?) {
        player?.release()
        // The listener below captures this local, so each TextureView releases its own player even
        // after a later call has replaced the field.
        val player = MediaPlayerFactory.createPlayer().also { this.player = it }
        player.setDataSource(url)
        val video = TextureView(context)
        video.tag = player
        video.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // The player gets its output only once the texture exists, which is after the view has
            // been attached.
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) = player.setSurface(Surface(texture))
            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                player.release()
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
        }
        // The height uses the screen width, not the container's: the default 0.56 on a 1080 px
        // screen gives 604 px (604.8 truncated). A container without layout params keeps its
        // height.
        container.layoutParams?.let { it.height = (context.resources.displayMetrics.widthPixels * ratio).toInt() }
        container.addView(video, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        loadingView.visibility = View.VISIBLE
        player.prepareAsync()
        player.start()
        loadingView.visibility = View.GONE
    }
}
