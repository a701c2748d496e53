/*
 * Supplies drop-down suggestions. allItems holds the input strings and visibleItems the list
 * actually shown, which starts as allItems. getCount, getItem and getView read only visibleItems,
 * and SearchFilter does the filtering. getView appends the hint at the same index as small grey
 * HTML when that hint is nonempty and differs from the item.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.priretec.bible.R;

import app.cursor.SearchFilter;
import app.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public final class SuggestionAdapter extends ArrayAdapter implements Filterable {
    public final ArrayList allItems = new ArrayList();
    /**
     * getCount, getItem and getView index this list, not ArrayAdapter's own storage, which the
     * constructor leaves empty.
     */
    public ArrayList visibleItems = new ArrayList();
    public final ArrayList hints = new ArrayList();
    public Locale locale = Locale.JAPANESE;
    public final SearchFilter filter = new SearchFilter(this, 1);

    public SuggestionAdapter(FragmentActivity activity, String[] input) {
        super(activity, R.layout.drop_down_item);
        if (input == null) {
            return;
        }
        Collections.addAll(allItems, input);
        // Both fields now refer to the same list; with null input they stay two separate empty
        // lists.
        visibleItems = allItems;
    }

    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public Object getItem(int index) {
        return (String) visibleItems.get(index);
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = super.getView(pos, convertView, parent);
        // hints can be shorter than visibleItems, and an index past its end gets the plain view.
        if (pos >= visibleItems.size() || pos >= hints.size()) {
            return view;
        }
        try {
            TextView tv = (TextView)view;
            String a = (String) visibleItems.get(pos);
            String b = (String) hints.get(pos);
            if (!a.equals(b) && !b.isEmpty()) {
                // For example, item "Genesis" with hint "Gen" is rendered as Genesis followed by a
                // smaller grey Gen; any failure is printed and the plain view is returned.
                a = visibleItems.get(pos)+" <small><font color='#999999'>"+ hints.get(pos) +"</font></small>";
                tv.setText(TextUtil.toSpannedHtml(a));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
