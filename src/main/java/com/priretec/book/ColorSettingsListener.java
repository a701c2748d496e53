/*
 * Marker type for the receiver of color changes; callers cast it to BibleReaderFragment.
 */
package com.priretec.book;

public interface ColorSettingsListener {
}
