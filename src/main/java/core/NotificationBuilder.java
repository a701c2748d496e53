/*
 * Collects the parts of a notification in public fields: texts, intents, icon, channel, actions,
 * style and extras. Two helpers cap text length and link a style to this builder.
 */
package core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

import app.notification.CustomStyle;

/*
 * 创建通知.
 */
public final class NotificationBuilder {
	public Context context;
	public Notification notification;

	public PendingIntent contentIntent;
	public IconCompat largeIcon;

	public CharSequence contentText;
	public CharSequence contentTitle;

	public int color;
	public String channelId;
	public boolean ongoing;
	public ArrayList actions;
	public NotificationStyle style;
	public ArrayList people;
	public Bundle extras;
	public ArrayList invisibleActions;
	public boolean showWhen;
	public ArrayList history;

	public static CharSequence limitText(String text) {
		// Null, and text of up to 5120 characters, pass unchanged; longer text is cut to its first
		// 5120 characters.
		return text == null || text.length() <= 5120 ? text : text.subSequence(0, 5120);
	}

	public final void setStyle(CustomStyle style) {
		if (this.style != style) {
			this.style = style;
			// Links both ways by pointing the style's builder here; the recursive call then
			// returns at once because this.style already equals style.
			if (style.builder != this) {
				style.builder = this;
				this.setStyle(style);
			}
		}
	}
}
