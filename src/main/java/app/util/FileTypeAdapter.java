/*
 * Gson adapter that writes a File as a JSON string holding its path and rebuilds a File from that
 * string; serialize requires a File value, and a relative path stays relative.
 */
package app.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;

public final class FileTypeAdapter implements JsonSerializer, JsonDeserializer {

    @Override
    public final JsonElement serialize(Object element, Type type, JsonSerializationContext context) {
        File src = (File) element;

        return new JsonPrimitive(src.getPath());
    }
    @Override
    public final Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return new File(json.getAsString());
    }
}
