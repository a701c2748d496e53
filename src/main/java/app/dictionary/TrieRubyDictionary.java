/*
 * Stores dictionary entries in a character trie alongside the inherited list, so search walks the
 * text one character at a time from each start position. insert and remove keep the trie in step
 * with the list. normalize runs a search through a BuilderEntryListener that writes into a
 * StringBuilder. Loading from a stream is not supported.
 */
package app.dictionary;

import app.listener.BuilderEntryListener;
import app.view.Holder;

import java.io.IOException;
import java.io.InputStream;

public final class TrieRubyDictionary extends Dictionary {
    /**
     * trie.value holds the root TrieNode, created in the instance initializer; every walk starts
     * there.
     */
    public final Holder trie = new Holder(25);

    {
        trie.value = new TrieNode(null);
    }

    @Override
    public void readFrom(InputStream i) throws IOException {
        throw new IOException();
    }

    @Override
    public String normalize(String sentence) {
        StringBuilder stringBuilder = new StringBuilder();
        BuilderEntryListener listener = new BuilderEntryListener();
        listener.writer = null;
        listener.builder = stringBuilder;
        listener.text = sentence;
        search(sentence, listener);
        return stringBuilder.toString();
    }

    @Override
    public void insert(int index, DictionaryEntry e) {
        super.insert(index, e);
        // Creates missing nodes along the key, then marks the last one terminal and stores the
        // entry. A repeated key makes the newer entry replace the stored one, and an empty key
        // marks the root itself.
        char[] chars = e.from.toCharArray();
        TrieNode n = (TrieNode) trie.value;
        for (char c : chars) {
            TrieNode child = n.children.get(c);
            if (child == null) {
                child = new TrieNode(n);
                n.children.put(c, child);
            }
            n = child;
        }
        n.terminal = true;
        n.value = e;
    }

    @Override
    public void remove(int index) {
        // Reading the entry first gives the key to look up; super.remove drops it from the list.
        String from = entries.get(index).from;
        char[] chars = from.toCharArray();
        // キーを最後までたどり、そのノードの終端を外す。子のないノードは親から外す
        TrieNode n = (TrieNode) trie.value;
        int j = 0;
        while (n != null) {
            if (j >= chars.length) {
                break;
            }
            n = n.children.get(chars[j]);
            j++;
        }
        // n is null when some character has no child node, so a key absent from the trie leaves it
        // unchanged while the entry is still removed from the list; only the key's last node is
        // detached.
        if (n != null && n.terminal) {
            n.terminal = false;
            n.value = null;
            if (n.children.isEmpty()) {
                n.parent.children.remove(from.charAt(from.length() - 1));
            }
        }
        super.remove(index);
    }

    /**
     * For each start i, follows children as far as the text allows, trying the exact character and
     * then lower and upper case when case-insensitive. Only the node where the walk stops is
     * tested: if it is terminal and the listener accepts its entry, scanning resumes after the
     * match; otherwise onEntryRemoved(i) is called. Example: keys ab and abc in abcx match abc at
     * 0, then scanning continues at 3.
     */
    public void search(String sentence, EntryListener listener) {
        int length = sentence.length();
        for (int i = 0; i < length; i++) {
            TrieNode n = (TrieNode) trie.value;
            int j = i;
            while (j < length) {
                char c = sentence.charAt(j);
                TrieNode nnn = n.children.get(c);
                if (nnn == null) {
                    // 小文字，大文字の順に探す
                    if (!caseSensitive) {
                        nnn = n.children.get(Character.toLowerCase(c));
                        if (nnn == null) {
                            nnn = n.children.get(Character.toUpperCase(c));
                        }
                    }
                    if (nnn == null) {
                        break;
                    }
                }
                n = nnn;
                j++;
            }
            if (n.terminal && listener.onEntryChanged(i, (DictionaryEntry) n.value)) {
                i = j - 1;
            } else {
                listener.onEntryRemoved(i);
            }
        }
    }
}
