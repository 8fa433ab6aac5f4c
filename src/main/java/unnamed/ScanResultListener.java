package unnamed;

import java.util.List;

/**
 * Receives the detection thread's results, one stage at a time.
 */
public interface ScanResultListener {
    void onPrivacyScanned(List<String> privacyApps);

    void onJunkScanned(List<String> cacheJunk, int browserCount);

    void onMemoryScanned(int totalRAMUsage);
}
