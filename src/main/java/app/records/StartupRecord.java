package app.records;

/** The stored answer of the tracking server's start-up request (a row of startup_entry). */
public final class StartupRecord {
    public long timestamp;
    public String uid;
    public long timeOut1;
    public long timeOut2;
    public long timeOut3;
}
