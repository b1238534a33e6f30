/*
 * Opens a ScanFragment in MainActivity with ShadowMediaPlayer hooks that give every media source a
 * 300 ms duration and capture the player that is created. It waits until that player is prepared,
 * then hands a Success result to the CalibrationPresenter found through JNIProccessor's callback.
 * It checks that the player is playing and that the vibrator runs for 100 ms. Removing the
 * fragment must then take the player to the END state.
 */
package niska.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

import app.lordevio.FullResult;
import app.lordevio.MarkType;
import app.lordevio.ScanFragment;
import app.lordevio.VerifyResult;
import org.zenleza.realbarcode.MainActivity;
import org.zenleza.realbarcode.R;

/** The scanner sounds and vibrates when a capture result arrives. */
@RunWith(RobolectricTestRunner.class)
public class ScanFeedbackTest {
    @Test
    public void resultPlaysTheSoundAndVibrates() throws Exception {
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        // Robolectric's player can prepare a source only when media info is provided for it: here
        // a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The create listener keeps the MediaPlayer that is built, so the loop below can watch its
        // shadow state.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(created));
        ScanFragment.Companion.setVendorName("GS1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScanFragment fragment = new ScanFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commitNow();
        // The manager prepares its player off the main thread.
        for (int i = 0; i < 200 && (player.get() == null || shadowOf(player.get()).getState() != ShadowMediaPlayer.State.PREPARED); i++) {
            // At most 200 waits of 25 ms, 5 s in all; if the player is not prepared by then, the
            // isPlaying assertion below fails.
            Thread.sleep(25);
        }

        JNIProccessor.ProcessorOutput output = new JNIProccessor.ProcessorOutput();
        output.markStatus = "NoConnection";
        BarcodeProcessingResult info = new BarcodeProcessingResult(MarkType.Barcode, "EAN_13", true, "4006381333931",
                null, false, false, null, 0, null, false, "", null, null, null, null, null, null, null, null, false,
                false, false, true, false, output, null);
        CalibrationPresenter presenter = (CalibrationPresenter) JNIProccessor.getInstance().callbackRef.get();
        // Called on the test thread, and the assertions follow without idling the looper, so sound
        // and vibration must start within onResult itself.
        presenter.onResult(new FullResult(info, VerifyResult.Success), () -> { });

        assertTrue(player.get().isPlaying());
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        // the scanner's end frees its player
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.get()).getState());
    }
}
