package app.convert;

import app.base.BaseConverterMarker;

/**
 * Marker interface with no members of its own.
 */
public interface ConverterMarker extends BaseConverterMarker {
}
