package app.core.ad.timer;

/**
 * Reads the amounts and count-downs the backend sends as strings.
 */
public class AdTimer {

    private static final AdTimer INSTANCE = new AdTimer();

    public static AdTimer getInstance() {
        return INSTANCE;
    }

    public float parseAmount(String amount) {
        try {
            return Float.parseFloat(amount.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** count_down is the seconds left; answers milliseconds, 0 when over or unreadable. */
    public long getRemainingMillis(String countDown) {
        try {
            return Math.max(0, (long) (Double.parseDouble(countDown.trim()) * 1000));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
