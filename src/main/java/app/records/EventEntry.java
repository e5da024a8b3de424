package app.records;

/** One stored tracking event (a row of the events database's entry table). */
public final class EventEntry {
    public String appId;
    public String code;
    public String type;
    public String timestamp;
    public String service;
    public String advertisingId;
    public String userId;
    public String category;
    public String channel;
    public String signature;
}
