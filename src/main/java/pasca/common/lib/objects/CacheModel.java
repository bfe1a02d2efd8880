package pasca.common.lib.objects;

/**
 * A response body kept by AsyncRequestTask under its cache key, with the time it was saved.
 */
public class CacheModel {
    public String key;
    public String body;
    public long savedAt;

    public CacheModel() {
    }

    public CacheModel(String key, String body, long savedAt) {
        this.key = key;
        this.body = body;
        this.savedAt = savedAt;
    }
}
