/*
 * Turns verse references from a search into list rows, each with a bold title (book name and
 * chapter:verse) and a body in which the search terms are highlighted. A verse's text is read only
 * when a row first binds it, through loadPassageText, which also stores the book name in
 * verse.note for formatTitle. highlightTerms asks findMatches for the ranges of each term,
 * skipping markup and "##" header lines, applies them with highlightRanges, and then turns
 * newlines and the "##"/"&&" markers into HTML. The public fields set the terms, matching flags
 * and colour, and rows are bound only once translation is set.
 */
package app.bible;

import android.content.Context;
import android.graphics.Point;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.bible.storage.BookReader;
import app.common.HtmlHelper;
import app.util.TextUtil;
import app.util.ZipStreamReader;
import com.priretec.bible.R;
import com.priretec.book.Book;
import com.priretec.book.VerseRef;
import com.priretec.module.ActionClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class SearchResultAdapter extends ArrayAdapter
{
    public final LayoutInflater inflater;

    public BibleTranslation translation;
    /**
     * Names of translations whose texts are stacked in each row; when null, or when no name is in
     * the Bible list, only the given translation's text is shown.
     */
    public ArrayList noteKeys;
    /**
     * Terms to highlight; with an empty list the text gets only the newline and marker conversion.
     */
    public ArrayList searchTerms = new ArrayList();
    public boolean ignoreCase = true;
    public boolean ignoreAccents = true;
    public String highlightColor = "#bbbbbb";

    public SearchResultAdapter(final Context context, List objects)
    {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static String highlightTerms(String text,
                                        ArrayList terms,
                                        boolean ignoreCase,
                                        boolean ignoreAccents,
                                        String color) {
        // The text is prepared first, so match positions refer to the prepared text and not the
        // raw verse.
        text = HtmlHelper.prepareText(text, ignoreAccents);
        if (terms != null && !terms.isEmpty())
        {
            final Iterator ti = terms.iterator();
            // When ignoreCase is true, terms and text are compared as they are; when false, both
            // go through TextUtil normalisation (normalizeString here, normalizeChar inside
            // findMatches) before comparing.
            if (ignoreCase)
            {
                while (ti.hasNext())
                {
                    final String term = (String) ti.next();
                    final ZipStreamReader match = findMatches(text, text.length(), term, ignoreCase);
                    // Each term is searched in the text as marked by the previous terms, so later
                    // terms see the earlier results.
                    text = match.highlightRanges(text);
                }
            }
            else
            {
                while (ti.hasNext())
                {
                    final String term = TextUtil.normalizeString((String) ti.next());
                    final String srcTxt = TextUtil.normalizeString(text);
                    final ZipStreamReader match = findMatches(srcTxt, srcTxt.length(), term, ignoreCase);
                    text = match.highlightRanges(text);
                }
            }
        }
        // Newlines become <br> before the markers are replaced; "##" opens a font tag in the given
        // colour and "&&" closes it, so a header line "##Name&&" from loadPassageText shows in
        // that colour.
        text = text.replaceAll("\n", "<br>");
        text = text.replaceAll("##", "<font color='" + color + "'>");
        text = text.replaceAll("&&", "</font>");
        return text;
    }

    public static String formatTitle(final VerseRef verse) {
        // %2d pads single digits with a space, and the indices are 0-based: chapterIndex 2 and
        // verseIndex 9 give " 3:10".
        final String info = String.format(Locale.US, "<font color='#33aaff'>%2d:%2d</font>", verse.chapterIndex + 1, verse.verseIndex + 1);
        return "<b>" + verse.note + "</b> " + info;
    }

    // Collects the ranges where the term occurs in the text, skipping markup
    public static ZipStreamReader findMatches(String text, final int nc, final String term, final boolean ignoreCase)
    {
        final ZipStreamReader out = new ZipStreamReader(0);
        out.entries = new ArrayList<Point>();
        if (!term.isEmpty())
        {
            // i is the scan index, m the number of term characters matched so far, s the index
            // where the current candidate began, and j the start of the range to report, which is
            // one past the last mismatch or completed match.
            for (int i = 0, j = 0, m = 0, s = 0; i < nc; i++)
            {
                char c = text.charAt(i);
                // check open tag
                if (c == '<')
                {
                    // A tag is skipped without resetting m, so a term can match across markup such
                    // as "a<i>b"; the loop's i++ then steps past '>'. An unclosed tag ends the
                    // scan.
                    i = text.indexOf(">", i);
                    if (i == -1)
                        break;
                    continue;
                }
                // skip bracketed annotation
                if (c == '《')
                {
                    // Text inside these brackets is skipped like a tag, and an unclosed bracket
                    // likewise ends the scan.
                    i = text.indexOf("》", i);
                    if (i == -1)
                        break;
                    continue;
                }
                // skip separator
                if (c == '｜')
                {
                    // The separator is ignored without breaking a partial match.
                    continue;
                }
                // check comment line
                if (c == '#' && i < nc - 1 && text.charAt(i + 1) == '#')
                {
                    i = text.indexOf("\n", i);
                    if (i == -1)
                        break;
                    m = 0;
                    j = i + 1;
                    continue;
                }
                // These circled glyphs are folded to plain kana on the text side only, so a term
                // written with は also matches them.
                if (c == '㋩' || c == '㋻')
                    c = 'は';
                else if (c == '㋓')
                    c = 'へ';

                final char t = term.charAt(m);
                if (!ignoreCase)
                    c = TextUtil.normalizeChar(c);

                if (c == t)
                {
                    if (m == 0)
                        s = i;
                    if (term.length() == ++m)
                    {
                        m = 0;
                        // Point holds the range start j and its length. j can lie before s when
                        // skipped markup comes before the match, and the range then covers that
                        // markup. Example: text "xab", term "ab": the mismatch at 0 sets j = 1,
                        // then matches at 1 and 2 record Point(1, 2).
                        out.entries.add(new Point(j, i - j + 1));
                        j = i + 1;
                    }
                }
                else
                {
                    // After a partial match, going back to its first character lets the loop retry
                    // from one past the candidate's start. This is how "aab" is still found in
                    // "aaab".
                    if (m > 0)
                        i = s;
                    m = 0;
                    j = i + 1;
                }
            }
        }
        return out;
    }

    /**
     * Fills verse.note with the book's primary name and verse.text with the passage. For each
     * noteKeys name found in the Bible list, a "##name&&" header line is added, followed by that
     * translation's trimmed verse when it is ready, and the entries are separated by newlines. An
     * invalid book id prints the trace and leaves both fields unchanged.
     */
    public static void loadPassageText(final Context context,
                                       final VerseRef verse,
                                       final BibleTranslation bible,
                                       final ArrayList noteKeys) {
        Book book;
        try {
            book = bible.getBook(verse.bookId);
        } catch (InvalidBookIdException e) {
            e.printStackTrace();
            return;
        }
        verse.note = (String) book.info.primary;

        final StringBuilder passage = new StringBuilder();
        if (noteKeys != null)
        {
            final BibleList bibleList = BibleManager.INSTANCE.getBibleList(context);
            for (int i = 0; i < noteKeys.size(); i++)
            {
                final int ibib = bibleList.indexOfName((String) noteKeys.get(i));
                if (ibib >= 0)
                {
                    final BibleTranslation bib = bibleList.getItem(ibib);
                    // The missing testament is filled in before isReady is checked, so a partly
                    // loaded translation can still supply the verse.
                    bib.fillMissingTestament();
                    passage.append("##").append(BibleTranslation.translationName(bib.translationId)).append("&&\n");
                    if (bib.isReady())
                    {
                        final int bookId = verse.bookId;
                        final int chapterIndex = verse.chapterIndex;
                        final int verseIndex = verse.verseIndex;
                        passage.append((bib.getTestament(BookReader.testamentOf(bookId))
                                .getVerse(bookId, chapterIndex, verseIndex))
                                .getText()
                                .trim());
                    }
                    if (i != noteKeys.size() - 1)
                        passage.append("\n");
                }
            }
        }
        // Every matched key adds a header, so this untrimmed fallback runs only when noteKeys is
        // null or no key names a listed translation.
        if (passage.length() == 0)
        {
            final int bookId = verse.bookId;
            final int chapterIndex = verse.chapterIndex;
            final int verseIndex = verse.verseIndex;
            passage.append((bible.getTestament(BookReader.testamentOf(bookId)).getVerse(bookId, chapterIndex, verseIndex)).getText());
        }

        verse.text = passage.toString();
    }

    /**
     * Uses the holder pattern: a new row is inflated and given an ItemViewHolder as its tag, and a
     * recycled row reuses the holder it already has.
     */
    @Override
    public View getView(final int position, View result, final ViewGroup root)
    {
        ItemViewHolder holder;
        if (result == null)
        {
            result = inflater.inflate(R.layout.layout_list_item_2, root, false);
            holder = new ItemViewHolder(result);
            result.setTag(holder);
        }
        else
            holder = (ItemViewHolder) result.getTag();

        // Without a translation the row is returned unbound, so a recycled view keeps its previous
        // content.
        if (translation != null)
        {
            final VerseRef verse = (VerseRef) getItem(position);
            // Listeners are created on each bind so they refer to this position's verse and not to
            // the verse a recycled row showed before.
            holder.container.setOnClickListener(new ActionClickListener(2, holder));
            holder.iconView.setOnClickListener(new com.google.android.material.snackbar.ClickResultListener(2, this, verse));

            // Text is loaded on first display only; if loading fails, the trace is printed and the
            // row still shows whatever text the verse holds.
            if (verse.getText().isEmpty())
                try
                {
                    loadPassageText(getContext(), verse, translation, noteKeys);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            // Title
            Spanned maintitle = TextUtil.toSpannedHtml(formatTitle(verse));
            holder.titleView.setText(maintitle);
            // Subtitle
            String subtitle = highlightTerms(verse.getText().trim(),
                    searchTerms,
                    ignoreCase,
                    ignoreAccents,
                    highlightColor);
            holder.subtitleView.setText(TextUtil.toSpannedHtml(subtitle));
        }
        return result;
    }
}
