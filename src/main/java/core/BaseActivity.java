/*
 * Base activity that keeps a SimpleMap store and a lifecycle object, and sends key events through
 * Logger before normal dispatch.
 */
package core;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.m_2;
import androidx.lifecycle.L_2;
import androidx.lifecycle.O_2;
import androidx.lifecycle.u_2;
import androidx.lifecycle.w_2;

import app.collection.SimpleMap;
import app.util.Logger;

public abstract class BaseActivity extends Activity implements u_2, m_2 {
	public final SimpleMap savedStateStore = new SimpleMap();
	public final w_2 lifecycleRegistry = new w_2(this);

	@Override
	public final boolean a(KeyEvent event) {
		// Reaches Activity's own dispatchKeyEvent, which the override below does not call
		// directly.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		// Logger.preDispatchKeyEvent on the decor view gets the first chance; only when it returns
		// false does Logger.dispatchKeyEvent handle the event, with this activity passed twice.
		return Logger.preDispatchKeyEvent(decor, event) || Logger.dispatchKeyEvent(this, decor, this, event);
	}

	@Override
	public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		// Shortcut keys take the same first step, then fall back to Activity's own handling.
		return Logger.preDispatchKeyEvent(decor, event) || super.dispatchKeyShortcutEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int lifecycleInit = L_2.g;
		O_2.g(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The lifecycle object is called before super saves the state.
		this.lifecycleRegistry.g();
		super.onSaveInstanceState(outState);
	}
}
