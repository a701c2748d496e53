/*
 * Parses the child elements of one DOM element into two lists of timed text: "sentence" children
 * go to sentences and "translation" children go to translations, in document order. Each entry
 * takes its text from the first CDATA section of its node, and its times from the startTime and
 * endTime attributes, converted to milliseconds by parseTime. Callers must create both lists and
 * set element before calling loadSentences.
 */
package com.priretec.book;

import java.util.ArrayList;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class SentenceTrack {

    public ArrayList<TimedText> sentences;
    public ArrayList<TimedText> translations;
    public Node element = null;

    /**
     * Expects "minutes:seconds:hundredths". For example, "1:02:50" gives 60000 + 2000 + 500 =
     * 62500 ms. Any other number of parts, including an empty or missing attribute, gives -1. A
     * part that is not a number throws NumberFormatException.
     */
    public static int parseTime(String time) {
        int temp = -1;
        String parts[] = time.split(":");
        if (parts.length == 3) {
            int minutes = Integer.parseInt(parts[0]);
            int seconds = Integer.parseInt(parts[1]);
            int hundredths = Integer.parseInt(parts[2]);
            temp = minutes * 60 * 1000 + seconds * 1000 + hundredths * 10;
        }
        return temp;
    }

    public final void loadSentences() {
        // Both lists are cleared before the null check, so a missing element leaves them empty
        // rather than stale.
        sentences.clear();
        translations.clear();
        Element element = (Element) this.element;
        if (element == null) {
            return;
        }
        NodeList children = element.getChildNodes();
        for (int j = 0; j < children.getLength(); j++) {
            Node item = children.item(j);
            // sentence or translation
            Node child = item.getFirstChild();
            // Scans for the first CDATA child. Nodes without one, such as whitespace text nodes,
            // leave child null and are skipped.
            for (; child != null; ) {
                if (child instanceof CDATASection) {
                    break;
                }
                child = child.getNextSibling();
            }
            if (child != null) {
                TimedText sentence = new TimedText(((CDATASection) child).getData());
                String nodeName = item.getNodeName();
                // Children with any other node name are ignored even when they hold CDATA.
                switch (nodeName) {
                    case "sentence": {
                        sentence.startTime = parseTime(((Element) item).getAttribute("startTime"));
                        sentence.endTime = parseTime(((Element) item).getAttribute("endTime"));
                        sentences.add(sentence);

                        break;
                    }
                    case "translation": {
                        sentence.startTime = parseTime(((Element) item).getAttribute("startTime"));
                        sentence.endTime = parseTime(((Element) item).getAttribute("endTime"));
                        translations.add(sentence);
                    }
                }
            }
        }
    }

}
