/*
 * Fragment base whose context is its host activity, with a public pending flag.
 */
package app.reader2;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public boolean pending = false;

    @Override
    public final Context getContext() {
        return getActivity();
    }
}
