package unnamed;

import java.util.List;

/**
 * Receives the detection thread's results, one stage at a time.
 */
public interface ScanResultListener {
    void onVirusScanned(List<String> virusApps);

    void onDangerScanned(List<String> dangerApps, int browserCount);

    void onMemoryScanned(int totalRAMUsage);
}
