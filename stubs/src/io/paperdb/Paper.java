/* Stand-in for Paper (io.paperdb:paperdb; the registries this build reaches do not serve it): a key-value
 * book with the members the app calls. Values are kept in memory for the life of the process. */
package io.paperdb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Paper {

    private static final Book DEFAULT = new Book();

    private Paper() {
    }

    public static void init(android.content.Context context) {
    }

    public static Book book() {
        return DEFAULT;
    }

    public static final class Book {
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        public <T> Book write(String key, T value) {
            if (value == null) values.remove(key); else values.put(key, value);
            return this;
        }
    }
}
