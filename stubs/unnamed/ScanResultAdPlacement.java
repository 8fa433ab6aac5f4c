package unnamed;

/**
 * Stand-in for the ad placement of the scan result, whose ad service is not rebuilt here; only its
 * name is used, as the source of analytics events.
 */
public class ScanResultAdPlacement {
}
