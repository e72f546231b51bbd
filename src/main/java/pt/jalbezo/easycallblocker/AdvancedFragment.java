/*
 * Shows a floating action menu built from the enabled rows of the item_types table, above a list
 * of rows from the items table. One click handler serves the main add button and the item buttons.
 * A click toggles the menu with bounce animations, and a click on an item button whose id matches
 * a known case also inserts a row into items, refreshes the list and logs the table. The flags
 * expanded, animating and initialAnimation are shared by the click handler, the animation methods
 * and the animator listener. onCreate must create dbHelper before onCreateView queries through it,
 * and onDestroy closes it.
 */
package pt.jalbezo.easycallblocker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

public class AdvancedFragment extends SectionFragment {

    /**
     * Filled in onCreateView from enabled item types, highest id first, so index 0 gets the
     * largest animation step in toggleMenu.
     */
    private CardItem[] fabItems = null;
    private CallDatabaseHelper dbHelper = null;
    /**
     * Menu state after the latest toggle; animateFab and animateLabel read it to pick direction,
     * opacity and label rotation.
     */
    private boolean expanded = false;
    /**
     * True until the first toggle, which then wires click handlers onto the item buttons.
     */
    private boolean initialAnimation = true;
    /**
     * Raised and cleared by animatorListener around fab animations; while set, clicks do nothing,
     * so relative xBy and yBy moves are not stacked onto a move still running.
     */
    private boolean animating = false;
    private final android.animation.Animator.AnimatorListener animatorListener = new android.animation.Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(android.animation.Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(android.animation.Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationCancel(android.animation.Animator animation) {

        }

        @Override
        public void onAnimationRepeat(android.animation.Animator animation) {

        }
    };
    private ItemsAdapter adapter = null;

    @Override
    public int getTitleResId() {
        return R.string.aa_menu_advanced;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, because the menu and the list both read through this
        // helper.
        dbHelper = new CallDatabaseHelper(getActivity().getApplicationContext());
    }

    private FloatingActionButton setupFabClick(FloatingActionButton fab) {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during an animation is dropped entirely: no toggle and no insert.
                if (animating) return;
                // The toggle runs before the id check, so the main add button, which matches no
                // case and reaches default, only opens or closes the menu.
                toggleMenu();

                ContentValues cv = new ContentValues();
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                switch (v.getId()) {
                    case R.id.fab_number:
                        cv.put("item_type_id", 4);
                        cv.put("item_desc", "fab_number");
                        break;
                    case R.id.fab_hidden:
                        cv.put("item_type_id", 1);
                        cv.put("item_desc", "fab_hidden");
                        break;
                    case R.id.fab_unknown:
                        cv.put("item_type_id", 2);
                        cv.put("item_desc", "fab_unknown");
                        break;
                    case R.id.fab_contact:
                        cv.put("item_type_id", 3);
                        cv.put("item_desc", "fab_contact");
                        break;
                    default:
                        return;
                }

                // Each inserted row gets contact_type_id 1, whatever item type was chosen.
                cv.put("contact_type_id", 1);

                db.insert("items", null, cv);
                // The adapter is notified so the list redraws with the new row; the whole items
                // table is then written to the debug log.
                adapter.notifyDataSetChanged();
                logItems();
            }
        });

        return fab;
    }

    private FloatingActionButton findFab(View root, int id) {
        // Every button found here gets the shared click handler before it is returned.
        return setupFabClick((FloatingActionButton) root.findViewById(id));
    }

    private void animateFab(FloatingActionButton fab, int i) {
        // Expanding moves the button by minus its step times i and fades it in; collapsing moves
        // it by the same positive amount and fades it out, so an open and close pair brings it
        // back. Example: with fab_anim_step_y at 50 px and i = 3, yDiff is 150 and expanding moves
        // the button 150 px up. The int cast applies to the dimension before the multiply.
        int duration = getResources().getInteger(R.integer.fab_menu_anim_duration);

        float alpha = expanded ? 1f : 0f;
        int xDiff = (int) getResources().getDimension(R.dimen.fab_anim_step_x) * i;
        int yDiff = (int) getResources().getDimension(R.dimen.fab_anim_step_y) * i;
        xDiff = expanded ? -xDiff : xDiff;
        yDiff = expanded ? -yDiff : yDiff;

        fab.animate()
                .setInterpolator(new BounceInterpolator())
                .xBy(xDiff)
                .yBy(yDiff)
                .alpha(alpha)
                .rotationBy(360f)
                .setDuration(duration)
                .setListener(animatorListener);
    }

    /**
     * A label uses its button's step offset plus a fixed text offset, so it follows its button at
     * a set distance. Unlike the button, it sets an absolute rotation: the configured angle when
     * expanded and 0 when collapsed.
     */
    private void animateLabel(TextView label, int i) {
        int duration = getResources().getInteger(R.integer.fab_menu_anim_duration);

        float alpha = expanded ? 1f : 0f;
        int xDiff = (int) getResources().getDimension(R.dimen.fab_anim_step_x) * i;
        xDiff += (int) getResources().getDimension(R.dimen.fab_text_anim_step_x);
        int yDiff = (int) getResources().getDimension(R.dimen.fab_anim_step_y) * i;
        yDiff += (int) getResources().getDimension(R.dimen.fab_text_anim_step_y);
        xDiff = expanded ? -xDiff : xDiff;
        yDiff = expanded ? -yDiff : yDiff;
        float rot = expanded ? getResources().getInteger(R.integer.fab_text_anim_rotation) : 0;

        label.animate()
                .setInterpolator(new BounceInterpolator())
                .rotation(rot)
                .xBy(xDiff)
                .yBy(yDiff)
                .alpha(alpha)
                .setDuration(duration);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_advanced, container, false);

        findFab(rootView, R.id.fab_add);
        // Passing false keeps disabled item types out of the menu.
        fabItems = loadItemTypes(false);

        //add here to floating action menu
        for (int i = 0, c = fabItems.length; i < c; i++) {
            fabItems[i].inflateViews(inflater, rootView);
        }

        // Views are inflated for every item first; then each button and its label are appended as
        // direct children of the root.
        for (int i = 0, c = fabItems.length; i < c; i++) {
            rootView.addView(fabItems[i].fab);
            rootView.addView(fabItems[i].fabText);
        }

        //fixes add fab z-ordering
        FloatingActionButton add = findFab(rootView, R.id.fab_add);
        // Removing and re-adding the add button makes it the root's last child, so it is drawn
        // above the item buttons that share its space.
        rootView.removeView(add);
        rootView.addView(add);

        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewAdvanced);
        // The list adapter reads through the same helper the click handler inserts with.
        adapter = new ItemsAdapter(dbHelper);
        recycler.setAdapter(adapter);

        return rootView;
    }

    /**
     * Rows come highest id first. Returns an empty array when no row matches.
     */
    private CardItem[] loadItemTypes(boolean include_disabled) {
        String query = "SELECT id, item_type, enabled, one_instance FROM item_types";
        // Example: with include_disabled false the query is SELECT id, item_type, enabled,
        // one_instance FROM item_types WHERE enabled=1 ORDER BY id DESC.
        if (!include_disabled) query += " WHERE enabled=1";
        query += " ORDER BY id DESC";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor itemCursor = db.rawQuery(query, null);
        int itemTypeCount = itemCursor.getCount();
        CardItem[] itemTypes = new CardItem[0];
        if (itemTypeCount > 0) {
            itemTypes = new CardItem[itemTypeCount];
            itemCursor.moveToFirst();
            for (int i = 0; i < itemTypeCount; i++) {
                // The SELECT's column order fixes these positional reads: 0 id, 1 item_type, 2
                // enabled, 3 one_instance.
                itemTypes[i] = new CardItem(itemCursor.getInt(0),
                        itemCursor.getString(1),
                        itemCursor.getInt(2),
                        itemCursor.getInt(3));
                itemCursor.moveToNext();
            }
        }
        // The cursor is closed whether or not any rows matched.
        itemCursor.close();
        return itemTypes;
    }

    // Attaches the click handler to every item fab before the first menu animation
    private void animateItemViews() {
        // Cleared first so later toggles skip this step.
        initialAnimation = false;
        for (CardItem cardItem : fabItems) {
            setupFabClick(cardItem.fab);
        }
    }

    private void logItems() {
        // Opens a separate helper and closes that database at the end, leaving dbHelper open for
        // the fragment.
        SQLiteDatabase db = new CallDatabaseHelper(getActivity().getApplicationContext()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM items", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            int cols = c.getColumnCount();
            do {
                String logLine = "";
                for (int i = 0; i < cols; i++)
                    logLine += c.getColumnName(i) + ":" + c.getString(i) + " - ";
                Log.d("wfx.easycallblocker", logLine);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        dbHelper.close();
    }

    private void toggleMenu() {
        if (!animating) {
            // expanded flips before any animation starts, so animateFab and animateLabel read the
            // new state.
            expanded = !expanded;
            if (initialAnimation) animateItemViews();
            for (int i = 0, c = fabItems.length; i < c; i++) {
                // c - i gives the first item the largest step. Example: with three items, indices
                // 0, 1 and 2 move 3, 2 and 1 steps.
                animateFab(fabItems[i].fab, c - i);
                animateLabel(fabItems[i].fabText, c - i);
            }
        }
    }

}
