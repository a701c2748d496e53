package com.priretec.io;

/** Marks classes saved and loaded with Gson. */
public interface GsonSerializable {
}
