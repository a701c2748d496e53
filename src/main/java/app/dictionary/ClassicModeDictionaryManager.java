/*
 * Holds one shared DictionaryManager whose classicMode flag is set in the static initializer,
 * before instance is published.
 */
package app.dictionary;

public final class ClassicModeDictionaryManager extends DictionaryManager {
    /**
     * Shared instance with classicMode on.
     */
    public static final ClassicModeDictionaryManager instance;

    static {
        ClassicModeDictionaryManager options = new ClassicModeDictionaryManager();
        options.classicMode = true;
        instance = options;
    }
}
