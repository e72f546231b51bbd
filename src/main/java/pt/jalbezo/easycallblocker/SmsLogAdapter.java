/*
 * RecyclerView adapter over the local "sms" table of blocked messages, read through a
 * CallDatabaseHelper. Each bind re-queries the table newest first and resolves the sender through
 * ContactInfo. Tapping a row shows a details dialog, while the row's menu button starts an action
 * mode that highlights the row and offers details or delete. The static dialog helpers read the
 * row's hidden id, number and body TextViews rather than the database. They write deletions back
 * to the table and then ask the RecyclerView's adapter to refresh.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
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

public class SmsLogAdapter extends RecyclerView.Adapter {
  /**
   * Static, so the static dialog helpers can reach it; each constructor call replaces it, and
   * every adapter instance then uses the most recently passed helper.
   */
  private static CallDatabaseHelper database = null;
  /**
   * Set in inflateHolder and read by bindEntry, so binding relies on a holder having been created
   * first, as RecyclerView does.
   */
  private Context context = null;

  // Constructor.
  public SmsLogAdapter(final CallDatabaseHelper database) {
    this.database = database;
  }

  // Confirm and delete the entire log.
  public static void confirmDeleteAll(final View view) {
    // view must contain the recycler_sms RecyclerView, whose adapter is told to refresh after
    // every row is removed; Cancel just dismisses the dialog.
    final AlertDialog.Builder builder =
      new AlertDialog.Builder(view.getContext());
    builder.setTitle(R.string.aa_log_entry_delete)
      .setMessage(R.string.aa_log_entry_delete_confirm);
    builder.setNegativeButton(
      R.string.dialog_cancel,
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int id) {
        }
      }
    );
    builder.setPositiveButton(
      R.string.dialog_ok,
      new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int id) {
            // Passing null as the where clause deletes all rows of the table.
            database.getWritableDatabase().
              delete("sms", null, null);
            ((RecyclerView) view.findViewById(R.id.recycler_sms)).
              getAdapter().notifyDataSetChanged();
          }
        }
      );
    builder.create().show();
  }

  private static AlertDialog.Builder buildDetailsDialog(final View view) {
    CharSequence number =
        ((TextView) view.findViewById(R.id.log_number)).getText();
    // A number of "-1" is the hidden-number marker from ContactInfo, and it is shown as the hidden
    // text.
    if (number.equals("-1")) {
      number = view.getResources().getText(R.string.aa_fab_hidden_text);
    } else {
      // bindEntry puts the number in the description field when no contact name was found, so
      // equal texts mean an unknown sender.
      if (number.equals(((TextView)
        view.findViewById(R.id.log_number_desc)).getText())) {
        number = view.getResources().getText(R.string.aa_fab_unknown_text); }
    }
    final CharSequence body =
        ((TextView) view.findViewById(R.id.log_body)).getText();
    final AlertDialog.Builder builder =
      new AlertDialog.Builder(view.getContext());
    builder.setTitle(R.string.aa_log_entry_details)
      .setMessage(number + "\n\n" + body);
    return builder;
  }

  // Show a details dialog.
  private static void showDetailsDialog(final View view,
                                        final ActionMode mode) {
    final AlertDialog.Builder builder = buildDetailsDialog(view);
    // The dialog has no buttons, so cancelling it is how the action mode ends and the row
    // highlight is cleared.
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(final DialogInterface dialog) {
        mode.finish();
      }
    });
    final AlertDialog dialog = builder.create();
    dialog.show();
  }

  // Show (no mode version).
  private static void showDetails(final View view) {
    final AlertDialog.Builder builder = buildDetailsDialog(view);
    final AlertDialog dialog = builder.create();
    dialog.show();
  }

  // Confirm and delete the given entry.
  private static void confirmDelete(final View view, final ActionMode mode) {
    // The row's database id comes from the log_id TextView that bindEntry filled.
    final CharSequence id = ((TextView) view.findViewById(R.id.log_id)).
      getText();
    final AlertDialog.Builder builder =
      new AlertDialog.Builder(view.getContext());
    builder.setTitle(R.string.aa_log_entry_delete)
      .setMessage(R.string.aa_log_entry_delete_confirm);
    builder.setNegativeButton(
      R.string.dialog_cancel,
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int id) {
          // Finishing the mode triggers onDestroyActionMode, which restores the row colour and the
          // action bar.
          mode.finish();
        }
      }
    );
    builder.setPositiveButton(
      R.string.dialog_ok,
      new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int wid) {
            // id is the text of the row's id; view is the row, so its parent is the RecyclerView
            // whose adapter refreshes after the delete.
            database.getWritableDatabase().
              delete("sms",
              "id=" + String.valueOf(id),
              null);
            ((RecyclerView) view.getParent()).
              getAdapter().notifyDataSetChanged();
            mode.finish();
          }
        }
      );
    builder.create().show();
  }

  @Override
  public int getItemCount() {
    // Counts rows with a fresh query on every call; no count is cached.
    final Cursor cursor = database.getReadableDatabase().rawQuery(
      "SELECT COUNT(*) FROM sms",
      null);
    cursor.moveToFirst();
    final int count = cursor.getInt(0);
    cursor.close();
    return count;
  }

  /**
   * Holds one log row's views; the menu button's action mode works on the row found at click time
   * and stored in rowLayout.
   */
  public static class LogViewHolder extends RecyclerView.ViewHolder {
    LinearLayout rowLayout = null;
    android.support.v7.app.ActionBar actionBar = null;

    public final TextView numberText;
    public final TextView numberDescText;
    public final TextView dateText;
    public final ImageView contactBadge;
    public final ImageView menuButton;
    public final TextView idText;
    public final TextView bodyText;

    // Constructor.
    public LogViewHolder(final View view) {
      super(view);
      view.setOnClickListener(new DetailsClickListener());
      numberText = (TextView) view.findViewById(R.id.log_number);
      numberDescText = (TextView) view.findViewById(R.id.log_number_desc);
      dateText = (TextView) view.findViewById(R.id.log_datetime);
      contactBadge = (ImageView) view.findViewById(R.id.logContactBadge);
      menuButton = (ImageView) view.findViewById(R.id.menuButton);
      idText = (TextView) view.findViewById(R.id.log_id);
      bodyText = (TextView) view.findViewById(R.id.log_body);
      // The view's context must be an Activity, and the menu click further casts it to
      // ActivityMain to reach its support action bar.
      final Activity activity = (Activity) view.getContext();
      activity.registerForContextMenu(menuButton);
      menuButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // menuButton sits three levels below the row view, so three getParent calls reach the
          // row that holds log_bg.
          final View row = (View) v.getParent().getParent().getParent();
          rowLayout = (LinearLayout) row.findViewById(R.id.log_bg);
          actionBar = ((ActivityMain) activity).getSupportActionBar();
          // The callback reads rowLayout and actionBar, so both are assigned first.
          activity.startActionMode(actionModeCallback);
        }
      });
    }

    private static class DetailsClickListener implements View.OnClickListener {
      @Override
      public void onClick(final View view) {
        SmsLogAdapter.showDetails(view);
      }
    }

    // Configuration of the in-place context menu.
    private final ActionMode.Callback actionModeCallback =
      new ActionMode.Callback() {

        // On creation of the context menu.
        @Override
        public boolean onCreateActionMode(
              final ActionMode mode, final Menu menu) {
          final MenuInflater inflater = mode.getMenuInflater();
          inflater.inflate(R.menu.context_sms, menu);
          return true;
        }

        // On display of the context menu -- highlight the row.
        @Override
        public boolean onPrepareActionMode(
              final ActionMode mode, final Menu menu) {
          // Runs after onCreateActionMode; it highlights the row and hides the action bar until
          // onDestroyActionMode undoes both.
          final Resources resources = rowLayout.getResources();
          rowLayout.setBackgroundColor(
            resources.getColor(R.color.aa_log_entry_bg_selected));
          actionBar.hide();
          return true;
        }

        // On click of a context menu item.
        @Override
        public boolean onActionItemClicked(
              final ActionMode mode, final MenuItem item) {
          boolean handled = false;
          switch (item.getItemId()) {
            case R.id.menu_details:
              // rowLayout's parent is the row view, and the dialog helpers read that view's child
              // TextViews.
              showDetailsDialog((View) rowLayout.getParent(), mode);
              handled = true;
              break;
            case R.id.menu_delete:
              confirmDelete((View) rowLayout.getParent(), mode);
              handled = true;
              break;
            default:
              break;
          }
          return handled;
        }

        // On destruction of the context menu.
        @Override
        public void onDestroyActionMode(final ActionMode mode) {
          final Resources resources = rowLayout.getResources();
          rowLayout.setBackgroundColor(
            resources.getColor(R.color.aa_card_bg));
          actionBar.show();
        }
      };
  }

  // Inflate the log entry view layout.
  public LogViewHolder inflateHolder(final ViewGroup parent,
                                     final int viewType) {
    context = parent.getContext();
    final View entryView = LayoutInflater.from(parent.getContext()).
      inflate(R.layout.log_entry, parent, false);
    return new LogViewHolder(entryView);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                               final int position) {
    bindEntry((LogViewHolder) holder, position);
  }

  // Bind entry to a ViewHolder.
  public void bindEntry(final LogViewHolder holder, final int position) {
    // The whole table is queried on every bind and the cursor is moved to position, so rows appear
    // newest date first and positions must stay within getItemCount's count.
    final Cursor cursor = database.getReadableDatabase().rawQuery(
       "SELECT id,datesent,number,body_text FROM sms ORDER BY date DESC",
       null);
    cursor.moveToPosition(position);
    final String number = cursor.getString(2);
    // ContactInfo supplies "-1" for hidden senders and an empty displayName when no contact
    // matches, which is why the description falls back to the number.
    final ContactInfo contact = new ContactInfo(context, number);
    holder.idText.setText(cursor.getString(0));
    holder.bodyText.setText(cursor.getString(3));
    // datesent holds epoch milliseconds as text.
    final Date date = new Date(Long.valueOf(cursor.getString(1)));
    holder.dateText.setText(DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM, DateFormat.MEDIUM).format(date));
    holder.numberText.setText(contact.number);
    holder.numberDescText.setText(contact.displayName.isEmpty() ?
            contact.number :
            contact.displayName);
    holder.contactBadge.setImageBitmap(contact.photo);
    cursor.close();
  }

  // Create a new ViewHolder for a log entry.
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                    final int viewType) {
    return inflateHolder(parent, viewType);
  }
}
