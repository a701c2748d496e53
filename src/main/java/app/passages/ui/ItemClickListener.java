/*
 * Handles a click on a row of one of three adapters, choosing the action by kind and casting
 * target to the matching adapter, so kind and target must agree. Kind 0 forwards a tap on a
 * bookmark row's menu button to that adapter's clickListener as a long press with type 999999.
 * Kind 1 removes the dictionary entry at position, saves the dictionary and refreshes the list.
 * Any other kind opens the reading plan popup menu, whose choice is handled for this position by
 * the main activity.
 */
package app.passages.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.priretec.bible.MainActivity;
import com.priretec.bible.R;

import app.bible.ui.BibleListAdapter;
import app.dictionary.Dictionary;
import app.reading.ReadingPlanAdapter;
import app.util.Logger;

public final class ItemClickListener implements View.OnClickListener
{
    public final int position;
    public final int kind;
    public final Object target;

    public ItemClickListener(final int index,
                             final int type,
                             final Object listener)
    {
        kind = type;
        position = index;
        target = listener;
    }

    @Override
    public void onClick(final View v)
    {
        switch (kind)
        {
            case 0:
            {
                final BookmarkAdapter adapter = (BookmarkAdapter) target;
                adapter.clickListener.onItemLongPress(adapter, v, position, 999999);
                break;
            }
            case 1:
            {
                final BibleListAdapter listAdapter = (BibleListAdapter) target;
                final Dictionary dictionary = (Dictionary) listAdapter.source;
                try
                {
                    // If remove or save throws, the error is logged and shown, and the list is
                    // refreshed. A failed save can leave the entry removed in memory only.
                    dictionary.remove(position);
                    // The entry is removed before saving, so the saved dictionary no longer holds
                    // it.
                    dictionary.save();
                    listAdapter.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    Logger.log(listAdapter, " e:" + e);
                    listAdapter.notifyDataSetChanged();
                    Toast.makeText(v.getContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
            {
                final ReadingPlanAdapter planAdapter = (ReadingPlanAdapter) target;
                // The plan adapter's listener must be the MainActivity; the menu listener gets it
                // together with the day position.
                final MainActivity main = (MainActivity) planAdapter.listener;
                PopupMenu popup = new PopupMenu(v.getContext(), v, Gravity.START);
                popup.inflate(R.menu.menu_reading_plan);
                popup.setOnMenuItemClickListener(new com.google.android.material.sidesheet.PlanDayMenuListener(position, main));
                popup.show();
                break;
            }
        }
    }
}
