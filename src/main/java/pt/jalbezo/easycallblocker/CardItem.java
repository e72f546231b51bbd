package pt.jalbezo.easycallblocker;

import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

// Create a card over an EasyCallBlocker's block category.
public class CardItem {
  public int type = 0;
  public String label = "";
  public FloatingActionButton fab = null;
  public TextView fabText = null;
  public boolean callEnabled;
  public boolean smsEnabled;

  // Constructor.
  public CardItem(final int type, final String label,
      final int callEnabled, final int smsEnabled) {
    this.type = type;
    this.label = label;
    // Only 1 counts as enabled; any other value gives false.
    this.callEnabled = callEnabled == 1;
    this.smsEnabled = smsEnabled == 1;
  }

  // Inflate FAB and FAB text required by the current component.
  public void inflateViews(final LayoutInflater inflater, final ViewGroup parent) {
    // type is 1-based, because ViewFactory indexes with type - 1.
    fab = ViewFactory.inflateFab(inflater, parent, type);
    fabText = ViewFactory.inflateFabText(inflater, parent, type);
  }
}
