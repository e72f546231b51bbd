package pt.jalbezo.easycallblocker;

import android.support.v7.widget.RecyclerView;

class AdapterFactory {
  /**
   * Both title arrays take type 1 or 2, indexed by type - 1.
   */
  private final static int[] cardTitles = { R.string.aa_card_cb_call, R.string.aa_card_cb_sms };
  private final static int[] blockedTitles = { R.string.aa_logs_blocked_calls,
      R.string.aa_logs_blocked_sms };
  private final static int[] cardIds =
      { R.id.cb_call, R.id.cb_sms };

  // Return resource ID of a specific card view.
  public static int cardViewId(final int type) { return cardIds[type - 1]; }

  // Return resource ID of a card title.
  public static int cardTitleId(final int type) { return cardTitles[type - 1]; }

  // Create adapter by type.
  public static RecyclerView.Adapter createAdapter(final int type,
                                                   final CallDatabaseHelper database) {
    // Type 1 yields the SMS log adapter; any other value yields the call log adapter.
    return (type == 1) ?
            new SmsLogAdapter(database) :
            new CallLogAdapter(database);
  }

  // Return resource ID of a blocked log title.
  public static int blockedTitleId(final int type) { return blockedTitles[type - 1]; }

}
