/*
 * Two testaments; book ids up to 39 map to OLD_TESTAMENT.
 */
package app.bible.storage;

public enum Testament {
	OLD_TESTAMENT,
	NEW_TESTAMENT,
	;
}
