// Stand-in for the Android support library's NotificationCompat (support-v4): only the Builder
// members MyService calls, each handed on to the android.app.Notification.Builder it wraps.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {

	@SuppressWarnings("deprecation")
	public static class Builder {
		private final Notification.Builder mBuilder;

		public Builder(Context aContext) {
			mBuilder = new Notification.Builder(aContext);
		}

		public Builder setWhen(long aWhen) {
			mBuilder.setWhen(aWhen);
			return this;
		}

		public Builder setVibrate(long[] aPattern) {
			mBuilder.setVibrate(aPattern);
			return this;
		}

		public Builder setSound(Uri aSound) {
			mBuilder.setSound(aSound);
			return this;
		}

		public Builder setContentTitle(CharSequence aTitle) {
			mBuilder.setContentTitle(aTitle);
			return this;
		}

		public Builder setContentText(CharSequence aText) {
			mBuilder.setContentText(aText);
			return this;
		}

		public Builder setAutoCancel(boolean aAutoCancel) {
			mBuilder.setAutoCancel(aAutoCancel);
			return this;
		}

		public Builder setOngoing(boolean aOngoing) {
			mBuilder.setOngoing(aOngoing);
			return this;
		}

		public Builder setShowWhen(boolean aShow) {
			mBuilder.setShowWhen(aShow);
			return this;
		}

		public Builder setOnlyAlertOnce(boolean aOnlyAlertOnce) {
			mBuilder.setOnlyAlertOnce(aOnlyAlertOnce);
			return this;
		}

		public Builder setSmallIcon(int aIcon) {
			mBuilder.setSmallIcon(aIcon);
			return this;
		}

		public Builder setContentIntent(PendingIntent aIntent) {
			mBuilder.setContentIntent(aIntent);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}
}
