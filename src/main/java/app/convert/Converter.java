package app.convert;

import app.base.BaseConverterMarker;

/**
 * Interface for a class that can convert between arbitrary class types.
 */
public interface Converter extends BaseConverterMarker {
    /**
     * Converts between object types.
     * @param input Object to convert
     * @return Converted object
     */
	Object convert(Object input);
}
