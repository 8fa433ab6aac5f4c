package unnamed;

public class VirusDatabase {
    protected static boolean virusDbLoaded;
    /**
     * Fixed absolute path; it is not built from the running context.
     */
    public static String virusDbPath = "/data/data/com.kc.cleaner.master.super/files/viruses.db";
    protected static boolean virusScanEnabled = true;
}
