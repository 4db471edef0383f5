package com.selladex.musicfolderplayer;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * Host side: Robolectric's Equalizer reports a band level range of 0..0 and centre frequencies of
 * 0. This one reports a device's -15..15 dB and the centre frequencies of five bands; each band
 * level that is set is kept by ShadowAudioEffect and starts at 0.
 */
@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {
    private static final int[] CENTER_FREQUENCIES_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        byte[] bytes = new byte[parameter.remaining()];
        parameter.duplicate().get(bytes);
        switch (AudioEffect.byteArrayToInt(bytes)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                        AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
            case Equalizer.PARAM_CENTER_FREQ:
                int band = AudioEffect.byteArrayToInt(bytes, 4);
                return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(CENTER_FREQUENCIES_MILLIHERTZ[band])));
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
            default:
                return super.getDefaultParameter(parameter);
        }
    }
}
