/*
 * Holds only the fragment reference, which must be assigned before the title view's callbacks use
 * it.
 */
package app.view;

import views.SplitTitleClickListener;

// Title-bar host of the reader: SplitTitleView's listeners reach the reader fragment through it.
public final class TitleHost implements SplitTitleClickListener {
    public Object fragment;
}
