package sounds;

import org.zenleza.realbarcode.R;

/**
 * Raw resource ids of the scanner's sounds.
 */
public abstract class SoundResources {
    public static int DEFAULT_SOUND_RES = R.raw.scan_ding;
}
