package app.core.activity.countdown;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.meldeno.App;

import java.io.File;
import java.util.Locale;

/**
 * State of the reward task shared by the screens: the receive code and its count-down, and what the
 * ad SDK reported for the last ad.
 */
public class CountDownManager {

    private static final CountDownManager INSTANCE = new CountDownManager();

    private AdRecord record;
    private String receiveCode;
    private CountDownTimer timer;
    private CountDownListener listener;

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the last ad; the task's code and count-down belong to the screens and stay. */
    public void reset() {
        record = null;
    }

    public void setRecord(AdRecord record) {
        this.record = record;
    }

    /**
     * -1: the ad was no app download (no package), claimed at once; 1: not downloaded;
     * 2: downloaded, not installed; 3: installed through this ad (15-second trial);
     * 4: the app was installed before the ad.
     */
    public int getInstallState() {
        if (record == null) {
            return 1;
        }
        if (TextUtils.isEmpty(record.packageName)) {
            return -1;
        }
        if (record.installedBefore) {
            return 4;
        }
        if (record.installed) {
            return 3;
        }
        return record.downloaded ? 2 : 1;
    }

    /** Where the 15-second trial opens the ad's app: its deep link, else its launch address. */
    public String getPendingLaunchUrl() {
        if (record == null) {
            return "";
        }
        return TextUtils.isEmpty(record.deepLink) ? launchUrlOf(record.packageName) : record.deepLink;
    }

    public String getDeepLink() {
        return record == null || record.deepLink == null ? "" : record.deepLink;
    }

    public File getDownloadFile(String adSource) {
        if (record == null || !record.downloaded || !TextUtils.equals(adSource, record.adSource)) {
            return null;
        }
        return record.apkFile;
    }

    /** The launch address of the app that file installs, "" when that app is not installed. */
    public String getLaunchUrl(File apkFile) {
        if (apkFile == null || record == null || !apkFile.equals(record.apkFile)) {
            return "";
        }
        return launchUrlOf(record.packageName);
    }

    private String launchUrlOf(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        Intent launch = App.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        return launch == null ? "" : launch.toUri(Intent.URI_INTENT_SCHEME);
    }

    public void bindReceiveCode(String code) {
        receiveCode = code;
    }

    public String getReceiveCode() {
        return receiveCode;
    }

    public void startCountDown(long millis, CountDownListener countDownListener) {
        stopTimer();
        listener = countDownListener;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                if (listener != null) {
                    listener.onTick(format((left + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void detachView() {
        stopTimer();
        listener = null;
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static String format(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public interface CountDownListener {
        void onTick(String timeText);

        void onFinish();
    }

    /** What the ad SDK reported for the last ad (filled by the ad flow). */
    public static class AdRecord {
        public String adSource;
        public boolean clicked;
        public String packageName;
        public File apkFile;
        public boolean downloaded;
        public boolean installed;
        public boolean installedBefore;
        public String deepLink;
    }
}
