/*
 * Builds a new IjkMediaPlayer on each call, preset for low-latency streaming. It allows frame
 * dropping and an unbounded input buffer, turns off packet buffering and sets the nobuffer format
 * flag. Decoding goes through hardware MediaCodec, with automatic rotation and resolution-change
 * handling. The player does not start by itself once prepared.
 */
package com.fenralia.app.cloud.ijkplayersdk.untils;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerFactory {

	public static  String mUserAgent;
	public static IjkMediaPlayer createPlayer() {

		IjkMediaPlayer ijkMediaPlayer = new  IjkMediaPlayer();
		// A static native call, so the debug log level applies to the library as a whole, not to
		// this one player, and is set again on every call.
		IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
		// With this at 0 the caller has to call start() after the player reports it is prepared.
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "no-time-adjust", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);

		return ijkMediaPlayer;
	}
}
