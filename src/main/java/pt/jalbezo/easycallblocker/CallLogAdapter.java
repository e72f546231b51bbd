/*
 * Shows the rows of the SQLite "calls" table in a RecyclerView, newest date first, and lets the
 * user view or delete entries. The count and every bind query the static database helper again, so
 * after notifyDataSetChanged the list reflects the table as it now is. Each row holder starts a
 * contextual action mode from its menu button. The callback keeps that row's background view and
 * the support action bar, then sends Details and Delete to the static dialog helpers. Those
 * helpers read the row's hidden TextViews for the number and the id. The constructor must set the
 * helper before any static dialog method runs.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder> {

    /**
     * Static so the static dialog helpers and holder callbacks can reach it; each new adapter
     * replaces it for every caller.
     */
    private static CallDatabaseHelper database = null;
    /**
     * Set from the parent when a holder is inflated and passed to ContactInfo in bindCallLog, so
     * it stays null until the first onCreateViewHolder.
     */
    private Context context = null;

    public CallLogAdapter (CallDatabaseHelper databaseHelper) {
        database = databaseHelper;
    }

    /**
     * Asks before wiping every row of "calls"; view must contain the recycler_call list so the
     * confirm handler can refresh its adapter. Cancel only closes the dialog.
     */
    public static void confirmDeleteAll (final View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder (view.getContext());
        builder.setTitle (R.string.aa_log_entry_delete).setMessage (R.string.aa_log_entry_delete_confirm);
        builder.setNegativeButton (R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                // User cancelled the dialog
            }
        });

        builder.setPositiveButton (R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                SQLiteDatabase db = database.getWritableDatabase();
                // A null where clause deletes all rows.
                db.delete ("calls", null, null);

                RecyclerView recyclerView = (RecyclerView)view.findViewById (R.id.recycler_call);
                // getItemCount re-runs COUNT(*), so after this refresh the list is empty.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });

        AlertDialog confirmDeleteDialog = builder.create();
        confirmDeleteDialog.show();
    }

    /**
     * Builds the details text from the row's hidden number and its visible description. The value
     * "-1" shows the hidden-number text. A description equal to the number shows the unknown text;
     * bindCallLog produces that case when the contact has no display name. Otherwise the raw
     * number is shown.
     */
    private static AlertDialog.Builder buildDetailsDialog (final View view) {
        CharSequence number = ((TextView)view.findViewById (R.id.log_number)).getText();

        if (number.equals ("-1")) {
            number = view.getResources().getText (R.string.aa_fab_hidden_text);
        } else {
            if (number.equals (((TextView)view.findViewById (R.id.log_number_desc)).getText())) {
                number = view.getResources().getText (R.string.aa_fab_unknown_text);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder (view.getContext());
        builder.setTitle (R.string.aa_log_entry_details).setMessage (number);

        return builder;
    }

    /**
     * Used from the action mode: cancelling the dialog with back or an outside touch ends the
     * action mode, and onDestroyActionMode then restores the row colour and the action bar.
     */
    private static void showDetails (final View view, final ActionMode actionMode) {
        AlertDialog.Builder builder = buildDetailsDialog (view);

        builder.setOnCancelListener (new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel (DialogInterface dialogInterface) {
                actionMode.finish();
            }
        });
        AlertDialog detailsDiag = builder.create();
        detailsDiag.show();
    }

    /**
     * Used for a plain row tap, where there is no action mode to end.
     */
    private static void showDetailsDialog (final View view) {
        AlertDialog.Builder builder = buildDetailsDialog (view);
        AlertDialog detailsDiag = builder.create();
        detailsDiag.show();
    }

    /**
     * Reads the row id from the hidden log_id view before the dialog opens, so the delete targets
     * the selected row. Both buttons end the action mode.
     */
    private static void confirmDeleteEntry (final View view, final ActionMode actionMode) {
        final CharSequence logId = ((TextView)view.findViewById (R.id.log_id)).getText();

        final AlertDialog.Builder builder = new AlertDialog.Builder (view.getContext());
        builder.setTitle (R.string.aa_log_entry_delete).setMessage (R.string.aa_log_entry_delete_confirm);

        builder.setNegativeButton (R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                actionMode.finish();
            }
        });

        builder.setPositiveButton (R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                SQLiteDatabase db = database.getWritableDatabase();
                // Deletes only the row whose id column matches the text held in log_id.
                db.delete ("calls", "id=" + logId, null);

                // The row view's direct parent is the RecyclerView, so its adapter can be told to
                // reload.
                RecyclerView recyclerView = (RecyclerView)view.getParent();
                recyclerView.getAdapter().notifyDataSetChanged();
                actionMode.finish();
            }
        });

        AlertDialog confirmDeleteDialog = builder.create();
        confirmDeleteDialog.show();
    }

    /**
     * Counts with a fresh query on every call instead of keeping a count, so positions stay in
     * step with bindCallLog's query after deletes.
     */
    @Override
    public int getItemCount() {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery ("SELECT COUNT(*) FROM calls", null);
        cursor.moveToFirst();
        int size = cursor.getInt (0);
        cursor.close();

        return size;
    }

    @Override
    public CallLogViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        return inflateHolder (parent, viewType);
    }

    /**
     * Keeps the parent's context for the ContactInfo lookup in bindCallLog.
     */
    public CallLogViewHolder inflateHolder (ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from (parent.getContext())
                .inflate (R.layout.log_entry, parent, false);
        return new CallLogViewHolder (view);
    }

    @Override
    public void onBindViewHolder (CallLogViewHolder holder, int position) {
        bindCallLog (holder, position);
    }

    /**
     * Re-runs the ordered query for every bind and moves to the requested position, so position 0
     * is the newest call by date. Column indexes follow the SELECT order: 0 is id, 1 is date, 2 is
     * number.
     */
    public void bindCallLog (CallLogViewHolder callLog, int position) {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery ("SELECT id,date,number FROM calls ORDER BY date DESC", null);
        cursor.moveToPosition (position);

        String number = cursor.getString (2);
        ContactInfo contact = new ContactInfo (context, number);

        callLog.idText.setText (cursor.getString (0));

        // The date column is read as text and parsed as a long count of milliseconds for Date.
        Date date = new Date (Long.valueOf (cursor.getString (1)));
        callLog.dateText.setText (DateFormat.getDateTimeInstance (DateFormat.MEDIUM, DateFormat.MEDIUM).format (date));

        callLog.numberText.setText (contact.number);
        // Falls back to the number when the display name is empty; buildDetailsDialog relies on
        // this equality to detect unknown callers.
        callLog.numberDescText.setText (contact.displayName.isEmpty() ? contact.number : contact.displayName);
        callLog.contactBadge.setImageBitmap (contact.photo);

        cursor.close();
    }

    /**
     * Holds one row's views. The action mode fields are filled only when that row's menu button is
     * tapped.
     */
    public static class CallLogViewHolder extends RecyclerView.ViewHolder {
        public final TextView idText;
        public final TextView numberText;
        public final TextView numberDescText;
        public final TextView dateText;
        public final ImageView contactBadge;
        public final ImageView menuButton;
        /**
         * Assigned by the menu button handler before the action mode starts, and read by every
         * callback method.
         */
        LinearLayout rowBackground = null;
        android.support.v7.app.ActionBar actionBarController = null;

        /**
         * Shared by every action mode started from this holder. The item handlers use
         * rowBackground's parent as the row view.
         */
        private final ActionMode.Callback actionCallback = new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked (ActionMode actionMode, MenuItem menuItem) {
                boolean handled = false;

                switch (menuItem.getItemId()) {
                    case R.id.menu_details:
                        // The row root is log_bg's parent, where the hidden log_number and log_id
                        // views are found.
                        View view = (View)rowBackground.getParent();
                        showDetails (view, actionMode);
                        handled = true;
                        break;
                    case R.id.menu_delete:
                        view = (View)rowBackground.getParent();
                        confirmDeleteEntry (view, actionMode);
                        handled = true;
                        break;
                }

                return handled;
            }

            @Override
            public boolean onCreateActionMode (ActionMode actionMode, Menu menu) {
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate (R.menu.context_sms, menu);

                return true;
            }

            @Override
            public void onDestroyActionMode (ActionMode actionMode) {
                // Restores the normal card colour and shows the action bar again when the mode
                // ends, whether through a dialog button, a cancel or back.
                Resources res = rowBackground.getResources();
                rowBackground.setBackgroundColor (res.getColor (R.color.aa_card_bg));
                actionBarController.show();
            }

            @Override
            public boolean onPrepareActionMode (ActionMode actionMode, Menu menu) {
                // Highlights the selected row and hides the app bar while the contextual bar is
                // shown.
                Resources res = rowBackground.getResources();
                rowBackground.setBackgroundColor (res.getColor (R.color.aa_log_entry_bg_selected));
                actionBarController.hide();

                return true;
            }
        };

        public CallLogViewHolder (View view) {
            super (view);
            view.setOnClickListener (new ItemClickListener());
            idText = (TextView)view.findViewById (R.id.log_id);
            numberText = (TextView)view.findViewById (R.id.log_number);
            numberDescText = (TextView)view.findViewById (R.id.log_number_desc);
            dateText = (TextView)view.findViewById (R.id.log_datetime);
            contactBadge = (ImageView)view.findViewById (R.id.logContactBadge);
            menuButton = (ImageView)view.findViewById (R.id.menuButton);

            // The holder's context must be an Activity, and for the menu handler an ActivityMain,
            // or these casts throw.
            final Activity activity = (Activity)view.getContext();
            activity.registerForContextMenu (menuButton);

            menuButton.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    // Climbs three levels from the menu button to the row, which depends on the
                    // nesting in log_entry.
                    View row = (View)view.getParent().getParent().getParent();

                    rowBackground = (LinearLayout)row.findViewById (R.id.log_bg);
                    actionBarController = ((ActivityMain)activity).getSupportActionBar();
                    activity.startActionMode (actionCallback);
                }
            });
        }

        /**
         * Static, so it holds no holder reference; it receives the clicked row view itself.
         */
        private static class ItemClickListener implements View.OnClickListener {
            @Override
            public void onClick (View view) {
                showDetailsDialog (view);
            }
        }
    }
}
