/*
 * A shared singleton with a linear map: the RSSI is clamped to the dial's range and scaled at 2.25
 * degrees per dBm.
 */
package meter;

/**
 * Maps a Wi-Fi RSSI in dBm onto the signal dial, 0 to 270 degrees. The dial's nine ticks
 * (R.array.g and the closing "0") stand 15 dBm apart, from -120 dBm to 0 dBm.
 */
public class AngleConverter {
    private static final float MIN_RSSI = -120f;
    private static final float MAX_RSSI = 0f;
    private static final float SWEEP = 270f;

    private static final AngleConverter INSTANCE = new AngleConverter();

    public static AngleConverter getInstance() {
        return INSTANCE;
    }

    public float toAngle(float rssi) {
        float clamped = Math.max(MIN_RSSI, Math.min(MAX_RSSI, rssi));
        // -60 dBm gives 60·270/120 = 135 degrees, half the sweep; -130 clamps to 0 degrees and +5
        // to 270.
        return (clamped - MIN_RSSI) * SWEEP / (MAX_RSSI - MIN_RSSI);
    }
}
