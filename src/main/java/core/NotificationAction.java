/*
 * Describes one notification action: an optional icon, a title capped at 5120 characters, the
 * PendingIntent it fires, and an extras bundle. The public constructor turns a resource id into an
 * IconCompat, with 0 meaning no icon. The private constructor settles the icon's type to decide
 * whether iconResId is filled.
 */
package core;

import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.lang.reflect.InvocationTargetException;

import app.compat.IconTypes;

/*
 * 通知栏中的动作按钮
 */
public final class NotificationAction {
	public IconCompat icon;
	public int iconResId;
    public final CharSequence title;
    public final PendingIntent actionIntent;
	public final Bundle extras;
	public final boolean showsUserInterface;
	public boolean enabled;

	public NotificationAction(int icon, String title, PendingIntent intent) {
		this(icon == 0 ? null : IconCompat.b(null, "", icon), title, intent, new Bundle());
	}

	private NotificationAction(IconCompat icon, String title, PendingIntent intent, Bundle extras) {
		this.enabled = true;
		this.icon = icon;
		if (icon != null) {
			int iconCompatType = icon.a;
			// Type -1 is resolved only on API 23 and later: from 28 through IconTypes, and before
			// that by calling getType on the icon's object by reflection. A reflection failure is
			// logged and leaves the type at -1.
			if (iconCompatType == -1) {
				int i = Build.VERSION.SDK_INT;
				if (i >= 23) {
					Object iconObject = icon.b;
					if (i >= 28) {
						iconCompatType = IconTypes.getType(iconObject);
					} else {
						try {
							iconCompatType = (Integer) iconObject.getClass().getMethod("getType").invoke(iconObject);
						} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
							Log.e("IconCompat", "Unable to get icon type " + iconObject, e);
							iconCompatType = -1;
						}
					}
				}
			}
			// iconResId is set only for type 2 and otherwise stays 0.
			if (iconCompatType == 2) {
				this.iconResId = icon.c();
			}
		}
		this.title = NotificationBuilder.limitText(title);
		this.actionIntent = intent;
		this.extras = extras;
		this.showsUserInterface = true;
		this.enabled = true;
	}
}
