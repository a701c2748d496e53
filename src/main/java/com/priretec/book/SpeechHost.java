package com.priretec.book;

/**
 * Declares no methods, so it only marks implementing types.
 */
public interface SpeechHost {
}
