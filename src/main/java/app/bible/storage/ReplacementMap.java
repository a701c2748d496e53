/*
 * Opening-to-closing marker map; iteration follows insertion order.
 */
package app.bible.storage;

import java.util.LinkedHashMap;

public final class ReplacementMap extends LinkedHashMap<String, String> {
}
