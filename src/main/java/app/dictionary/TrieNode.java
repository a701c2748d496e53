/*
 * Character trie node: terminal marks the end of a stored key, value holds its entry, and parent
 * allows detaching it.
 */
package app.dictionary;

import java.util.HashMap;

/**
 * 辞書のエントリを探すためのノード
 */
public final class TrieNode {
    public final HashMap<Character, TrieNode> children = new HashMap<>();
    public final TrieNode parent;
    public Object value;
    public boolean terminal;

    public TrieNode(TrieNode parent) {
        this.terminal = false;
        this.parent = parent;
    }
}
