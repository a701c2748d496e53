package app.listener;

import android.widget.ArrayAdapter;

import androidx.lifecycle.Observer;

import com.priretec.bible.R;
import com.priretec.module.DocumentFragment;
import com.priretec.module.ListItemAdapter;

// Observer of a live value; 2 gives the module document's book spinner a fresh adapter for the new module.
public final class OnChangeListener implements Observer {
    public final int kind;
    public final Object target;

    public OnChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            default: {
                DocumentFragment fragment = (DocumentFragment) target;
                ArrayAdapter adapter = new ListItemAdapter(fragment, fragment.requireContext());
                adapter.setDropDownViewResource(R.layout.module_spinner_dropdown);
                fragment.spinner.setAdapter(adapter);
                break;
            }
        }
    }
}
