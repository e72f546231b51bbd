/*
 * Shows a message-thread screen. The toolbar title comes from the launching intent's "title"
 * extra, and the message box and send button are disabled unless this package is the default SMS
 * app. The send-button handler posts a notification; tapping it broadcasts to
 * ReceiverNotificationClick with the SMS provider's content URI as the "smsUri" extra. The
 * notification uses the same id as the one ReceiverEcbSms posts, so each one replaces the other's.
 */
package pt.jalbezo.easycallblocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ActivityThread extends android.support.v7.app.AppCompatActivity {
    /**
     * Kept as a field because onResume sets its title. It is assigned in onCreate, which Android
     * always runs before onResume.
     */
    private Toolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thread);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        // getDefaultSmsPackage can return null, which makes equals false and disables the inputs.
        // Since API 19 only the default SMS app may write to the SMS provider.
        if (!this.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this))) {
            EditText msgEditText = (EditText) findViewById(R.id.msgEditText);
            msgEditText.setHint(R.string.aa_disabled_not_default_app);
            msgEditText.setEnabled(false);
            Button sendBtn = (Button) findViewById(R.id.buttonSend);
            sendBtn.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // If the "title" extra is missing, getStringExtra gives null here.
        toolbar.setTitle(title);
    }

    public void onSendSmsButtonClicked(View view) {

        Context context = this.getBaseContext();

        // Notify
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri smsUri = Telephony.Sms.CONTENT_URI;


        Bundle bundle = new Bundle();
        // The URI travels as a string because ReceiverNotificationClick turns it back into a Uri
        // with Uri.parse.
        bundle.putString("smsUri", smsUri.toString());

        Intent intent = new Intent(context, ReceiverNotificationClick.class);
        intent.putExtras(bundle);


        // FLAG_UPDATE_CURRENT replaces the extras of an already existing PendingIntent with the new ones
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources resources = context.getResources();

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle("number");
        builder.setContentText("localSmsMessage.getMessageBody()");
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setAutoCancel(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher));
        builder.setSmallIcon(R.drawable.ic_textsms_white_24dp);

        builder.setContentIntent(pendingIntent);

        // This is the same id ReceiverEcbSms uses, so posting here replaces that receiver's
        // notification instead of adding a second one.
        notificationManager.notify(18923086, builder.build());

    }
}
