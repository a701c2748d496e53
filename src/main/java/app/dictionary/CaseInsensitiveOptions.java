package app.dictionary;

public final class CaseInsensitiveOptions extends DictionaryManager {
    /**
     * Shared instance with classicMode on.
     */
    public static final CaseInsensitiveOptions instance;

    static {
        CaseInsensitiveOptions options = new CaseInsensitiveOptions();
        options.classicMode = true;
        instance = options;
    }
}
