package unnamed;

public class VirusDatabase {
    protected static boolean virusDbLoaded;
    /**
     * Default path; MyApp points it at viruses.db in the running app's files folder.
     */
    public static String virusDbPath = "/data/data/com.kc.cleaner.master.super/files/viruses.db";
    protected static boolean virusScanEnabled = true;
}
