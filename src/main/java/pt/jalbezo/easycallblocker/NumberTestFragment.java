/*
 * Shows the number test layout with its own title; it has no logic and keeps the base class's
 * permission check, which returns true.
 */
package pt.jalbezo.easycallblocker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NumberTestFragment extends SectionFragment {

    @Override
    public int getTitleResId() {
        return R.string.title_activity_number_test;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.number_test, container, false);
    }
}
