/*
 * Lists bookmarks, optionally narrowed by selected tags and by text terms, and binds each to a row
 * with its reference, tag chips and highlighted verse text. allItems holds every bookmark, and
 * filtered, when not null, holds the subset chosen by applyFilter; getCount and getItem read
 * whichever is active. getItem loads a verse's text from the main Bible the first time the verse
 * is reached, so both filtering and binding see that text. Rows reuse SearchResultAdapter's title
 * and highlight helpers, and the row's menu button and tag chips route back through clickListener.
 */
package app.passages.ui;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.listener.ForwardingDataSetObserver;
import app.ui.ListItemCallback;
import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.SearchResultAdapter;
import app.bible.storage.BookReader;
import app.bible.storage.BookmarkStore;
import app.util.Logger;
import app.util.TextUtil;
import com.priretec.bible.R;
import com.priretec.book.Bookmark;
import com.priretec.book.Tag;
import com.priretec.book.VerseRef;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkAdapter extends ArrayAdapter<Bookmark>
{
    /**
     * Tags chosen as filters; tagMask turns them into the bit set that applyFilter and the tag
     * chips use.
     */
    public final ArrayList selectedTags = new ArrayList();

    public List allItems;
    public ArrayList filtered;
    public final PassageHost listener;
    public final ListItemCallback clickListener;

    public ArrayList filterTerms = new ArrayList();
    public boolean ignoreCase = true;

    public BookmarkAdapter(final Context context,
                           final ArrayList bookmarks,
                           final PassageHost passages,
                           final ListItemCallback listener)
    {
        // No list is handed to the base adapter, because getCount and getItem are overridden to
        // read allItems or filtered.
        super(context, 0);
        allItems = bookmarks;
        this.listener = passages;
        clickListener = listener;
    }

    /**
     * Tag id n sets bit n - 1, so selected ids 1 and 3 give the mask 0b101 = 5. With no selection
     * the mask is 0.
     */
    public long tagMask()
    {
        long tagMask = 0;
        if (!selectedTags.isEmpty())
            for (final Tag t : (ArrayList<Tag>) selectedTags)
                tagMask |= 1L << (int) (t.id - 1);

        return tagMask;
    }

    @Override
    public Bookmark getItem(final int position)
    {
        // If filter is null, return the original item
        final Bookmark selection = (Bookmark)
                (filtered == null ? allItems.get(position) : filtered.get(position));

        // If the item's passage is not loaded, read its text from the main Bible
        final VerseRef verse = selection.position;
        if (verse.getText().isEmpty())
        {
            Logger.log(this, "i" + position);
            final BibleList bibleList = BibleManager.INSTANCE.bibleList;
            final BibleTranslation bib = bibleList.getItem(bibleList.mainIndex);
            SearchResultAdapter.loadPassageText(getContext(), verse, bib, null);
        }

        return selection;
    }

    public void applyFilter(final ArrayList strings, boolean pIgnoreCase)
    {
        filterTerms = strings;
        ignoreCase = pIgnoreCase;
        // filtered is cleared first so that getCount and getItem walk the full allItems list while
        // the new subset is built.
        filtered = null;
        final long tagsFlag = tagMask();

        // With no tags and no terms, filtered stays null and every bookmark is shown.
        if (tagsFlag != 0 || !filterTerms.isEmpty())
        {
            final ArrayList bookmarkReader = new ArrayList();
            for (int i = 0; i < getCount(); i++)
            {
                final Bookmark bm = getItem(i);
                final long bm_tag = bm.tag;

                // A bookmark must carry every selected tag: with mask 5, a tag value of 4 gives 4
                // & 5 = 4 and is skipped, while 7 gives 5 and passes.
                if (tagsFlag != 0)
                    if ((bm_tag & tagsFlag) != tagsFlag)
                        continue;

                // Any one matching term is enough; with no terms, only the tag test applies.
                boolean found = filterTerms.isEmpty();
                if (!found)
                {
                    for (final Object filter : strings)
                    {
                        final String text = bm.position.getText();
                        if (BookReader.matchIgnoringTags(text, 0, text.length(), (String) filter, ignoreCase, null))
                        {
                            found = true;
                            break;
                        }
                    }
                }

                if (found)
                    bookmarkReader.add(bm);
            }
            filtered = bookmarkReader;
        }
        // Observers are notified even when the filter was only cleared.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return filtered == null ? allItems.size() : filtered.size();
    }

    @Override
    public View getView(final int position,
                        View result,
                        final ViewGroup parent)
    {
        PassageViewHolder holder;
        if (result == null)
        {
            result = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_marker, parent, false);
            holder = new PassageViewHolder(result);
            result.setTag(holder);
        }
        else
            holder = (PassageViewHolder) result.getTag();

        holder.bookmark = getItem(position);
        final VerseRef verse = (holder.bookmark).position;
        final Spanned maintitle = TextUtil.toSpannedHtml(SearchResultAdapter.formatTitle(verse));
        holder.title.setText(maintitle);
        // The menu button gets kind 0, which ItemClickListener forwards to clickListener as a long
        // press at this position.
        final ItemClickListener listener = new ItemClickListener(position, 0, this);
        holder.markButton.setOnClickListener(listener);
        // tags
        final BookmarkStore repo = BookmarkStore.instance;
        final Bookmark bookmark = holder.bookmark;
        final ArrayList selCats = new ArrayList<Tag>();
        // build a selection set
        final ArrayList tags = repo.getBookmarkTags();
        // Bit i of the bookmark's tag selects the i-th stored tag, giving this row's chips; with
        // no bits set, the tag list is hidden.
        for (int i = 0; i < tags.size(); i++)
            if ((bookmark.tag & 1L << i) != 0)
                selCats.add(tags.get(i));

        if (selCats.isEmpty())
            holder.tagList.setVisibility(View.GONE);
        else
        {
            holder.tagList.setVisibility(View.VISIBLE);
            // The chip adapter gets the current filter mask and this row's tags, and its data
            // changes are forwarded to this adapter through the observer.
            final TagAdapter wrapper = new TagAdapter(holder.root.getContext(), tagMask(), selCats);
            wrapper.listener = new MenuItemClickListener(position, this, holder);
            wrapper.registerDataSetObserver(new ForwardingDataSetObserver(3, this));
            holder.tagList.setAdapter(wrapper);
        }

        // prefix the text with the translation name when the bookmark names a known translation
        final BibleList passages = BibleManager.INSTANCE.bibleList;
        // The "##name&&" prefix becomes a coloured header in highlightTerms and is skipped by
        // findMatches, so terms are never highlighted inside it.
        final BibleTranslation passage = passages.findByName(bookmark.versionId);
        final TextView subtitle = holder.subtitle;
        if (passage != null)
        {
            final String text = "##" + BibleTranslation.translationName(passage.translationId) + "&&\n" +
                    verse.getText();
            subtitle.setText(TextUtil.toSpannedHtml(SearchResultAdapter.highlightTerms(
                    text,
                    filterTerms,
                    ignoreCase,
                    true,
                    "#bbbbbb")));
        }
        else
            subtitle.setText(TextUtil.toSpannedHtml(SearchResultAdapter.highlightTerms(
                    verse.getText(),
                    filterTerms,
                    ignoreCase,
                    true,
                    "#bbbbbb")));

        return result;
    }
}
