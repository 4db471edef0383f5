package com.selladex.musicfolderplayer;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * Host side: audio effects that answer as a device's do where Robolectric's do not (set in
 * robolectric.properties). Each value that is set is kept by ShadowAudioEffect.
 */
public final class DeviceAudioEffects {
    private DeviceAudioEffects() {
    }

    private static int parameterId(ByteBuffer parameter, int index) {
        byte[] bytes = new byte[parameter.remaining()];
        parameter.duplicate().get(bytes);
        return AudioEffect.byteArrayToInt(bytes, index * 4);
    }

    private static Optional<ByteBuffer> shortValue(int value) {
        return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) value)));
    }

    /**
     * Robolectric's reports a band level range of 0..0 and centre frequencies of 0; this one a
     * range of -15..15 dB, five bands' centre frequencies, and band levels starting at 0.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        private static final int[] CENTER_FREQUENCIES_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            switch (parameterId(parameter, 0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                            AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
                case Equalizer.PARAM_CENTER_FREQ:
                    return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(
                            CENTER_FREQUENCIES_MILLIHERTZ[parameterId(parameter, 1)])));
                case Equalizer.PARAM_BAND_LEVEL:
                    return shortValue(0);
                default:
                    return super.getDefaultParameter(parameter);
            }
        }
    }

    /** Robolectric's answers the 2-byte strength read with 4 bytes and throws; a device's starts at 0. */
    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            return parameterId(parameter, 0) == BassBoost.PARAM_STRENGTH ? shortValue(0) : Optional.empty();
        }
    }

    /** As DeviceBassBoost, for the virtualizer. */
    @Implements(Virtualizer.class)
    public static class DeviceVirtualizer extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            return parameterId(parameter, 0) == Virtualizer.PARAM_STRENGTH ? shortValue(0) : Optional.empty();
        }
    }
}
