/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification built from its
 * data payload. onMessageReceived loads the app's private preferences, then createNotification
 * reads the type, title, longtext and shorttext keys. It picks DashboardDosenActivity or
 * DashboardStudentActivity from the DOSEN_MODE flag and posts a notification that opens that
 * activity with the type passed as an extra. Each notification gets an ID from the current time of
 * day, so a new message usually adds a notification instead of replacing the last one.
 */
package id.ac.lorbetor.lp3icollege.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LmsMessaging extends FirebaseMessagingService {

	private SharedPreferences preferences;

	public LmsMessaging() {
	}

	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);

		// Must run before createNotification, which reads preferences and would hit a null field
		// on the first message.
		preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

		createNotification(remoteMessage);
	}

	private void createNotification(RemoteMessage remoteMessage) {
		// A key absent from the data payload comes back as null and leaves that part of the
		// notification empty.
		String type = remoteMessage.getData().get("type");
		String title = remoteMessage.getData().get("title");
		String longMsg = remoteMessage.getData().get("longtext");
		String shortMsg = remoteMessage.getData().get("shorttext");

		Intent intent = new Intent(this, DashboardStudentActivity.class);
		// With no stored flag, the default false keeps the student dashboard.
		if (preferences.getBoolean("DOSEN_MODE", false)) {
			intent = new Intent(this, DashboardDosenActivity.class);
		}

		intent.putExtra("type", type);
		// CLEAR_TOP brings an existing dashboard to the front and drops the activities above it
		// instead of stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps an older notification's PendingIntent
		// working; it then carries the newest extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this, 0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setContentTitle(title)
				.setSmallIcon(R.drawable.logo_plj_bw)
				.setContentText(shortMsg)
				.setAutoCancel(true)
				.setColor(ContextCompat.getColor(this, R.color.corporate_color))
				.setSound(notificationSound)
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(longMsg))
				.setContentIntent(pendingIntent);
		NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notifyManager.notify(createID(), builder.build());
	}

	private int createID() {
		Date now = new Date();
		// Example: at 14:05:09.123 the pattern gives "140509123", so the ID is 140509123.
		// Milliseconds are never cut to two digits, and the largest value, 235959999, fits in an
		// int.
		int id = Integer.parseInt(new SimpleDateFormat("HHmmssSS", Locale.US).format(now));
		return id;
	}
}
