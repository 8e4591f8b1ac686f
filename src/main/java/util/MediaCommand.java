/*
 * Toggles playback on the media session passed in as a controller: it pauses when the session
 * reports STATE_PLAYING and plays otherwise, including when there is no playback state, and always
 * returns Unit.
 */
package util;

import android.media.session.MediaController;
import android.media.session.PlaybackState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// 媒体会话命令（kind 8）：播放/暂停切换。
public final class MediaCommand implements Function1 {
    public final int kind;

    public MediaCommand(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object controller) {
        MediaController mc = (MediaController) controller;
        PlaybackState state = mc.getPlaybackState();
        if (state != null && state.getState() == PlaybackState.STATE_PLAYING) {
            mc.getTransportControls().pause();
        } else {
            mc.getTransportControls().play();
        }
        return Unit.INSTANCE;
    }
}
