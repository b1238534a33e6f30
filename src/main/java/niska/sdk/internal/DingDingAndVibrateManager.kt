/*
 * Gives feedback as a short sound and, optionally, a 100 ms vibration. The MediaPlayer is created
 * on a background thread during construction and held in an AtomicReference. If play() runs before
 * that thread finishes, or after release(), it finds null and makes no sound. release() removes
 * the player atomically, so the player is released only once.
 */
package niska.sdk.internal

import android.content.Context
import android.media.MediaPlayer
import android.os.Vibrator
import androidx.annotation.Keep
import sounds.SoundResources
import java.util.concurrent.atomic.AtomicReference

@Keep
class DingDingAndVibrateManager(private var mContext: Context?, resId: Int = SoundResources.DEFAULT_SOUND_RES) {
    internal var mp = AtomicReference<MediaPlayer>()

    init {
        mContext?.let {
            Thread { createPlayer(it, resId) }.start()
        }
    }

    private fun createPlayer(context: Context, resId: Int) {
        mp.set(MediaPlayer.create(context.applicationContext, resId))
    }

    fun play(vibrate: Boolean = true) {
        try {
            // With a null context the cast fails, and the catch below swallows that failure along
            // with any player error.
            if (vibrate) (mContext?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(100)
            mp.get()?.run {
                // A ding that is still playing is rewound to its start rather than overlapped by a
                // second one.
                if (isPlaying) {
                    seekTo(0)
                } else start()
            }
        } catch (e: Exception) {
        }
    }

    /** Frees the player; play() is silent afterwards. */
    fun release() {
        mp.getAndSet(null)?.release()
    }
}
