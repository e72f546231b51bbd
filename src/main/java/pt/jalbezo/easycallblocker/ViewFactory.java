package pt.jalbezo.easycallblocker;

import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

// View factory: layouts and views by component type.
class ViewFactory {
  /**
   * Card, FAB and FAB-text arrays are indexed by type - 1. Valid types are 1 to 4: hidden,
   * unknown, contact and number.
   */
  private final static int[] cardLayouts =
      { R.layout.card_hidden, R.layout.card_unknown, R.layout.card_contact, R.layout.card_number };
  private final static int[] fabLayouts =
      { R.layout.fab_hidden, R.layout.fab_unknown, R.layout.fab_contact, R.layout.fab_number };
  private final static int[] fabTextLayouts =
    { R.layout.fab_hidden_text, R.layout.fab_unknown_text, R.layout.fab_contact_text,
      R.layout.fab_number_text };
  /**
   * Unlike the other arrays, this one is indexed by type directly: 0 for the call list, 1 for the
   * SMS list.
   */
  private final static int[] recyclerIds =
      { R.id.recycler_call, R.id.recycler_sms };

  // Return resource ID of a specific RecyclerView.
  public static int recyclerId(final int type) { return recyclerIds[type]; }

  // Inflate FAB (floating action button) required by the current component's type.
  public static FloatingActionButton inflateFab(final LayoutInflater inflater, final ViewGroup parent,
                                                final int type) {
    return (FloatingActionButton) inflater.inflate(fabLayouts[type - 1], parent, false);
  }

  // Determine layout ID from ViewType.
  public static int cardLayout(final int viewType) { return cardLayouts[viewType - 1]; }

  // Inflate (TextView) title required by the current component's type..
  public static TextView inflateFabText(final LayoutInflater inflater, final ViewGroup parent,
                                        final int type) {
    return (TextView) inflater.inflate(fabTextLayouts[type - 1], parent, false);
  }
}
