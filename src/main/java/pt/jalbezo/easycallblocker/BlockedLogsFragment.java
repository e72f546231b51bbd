/*
 * Shows blocked call logs as a ViewPager with one page for each row of the contact_types table.
 * Each page is a RecyclerView whose adapter AdapterFactory builds for that page position, all
 * sharing one database helper. The helper is created in onViewCreated and closed in onDestroyView,
 * so it lives only as long as the view.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BlockedLogsFragment extends SectionFragment {

    private CallDatabaseHelper dbHelper = null;

    @Override
    public int getTitleResId() {
        return R.string.aa_menu_blocked_logs;
    }

    @Override
    public boolean checkPermissions(Activity activity) {
        return requestContactsPermission(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blocked_logs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreate because onDestroyView closes it, so a recreated
        // view needs a new one.
        dbHelper = new CallDatabaseHelper(getActivity().getApplicationContext());
        ViewPager pager = (ViewPager) view.findViewById(R.id.logsContainer);
        pager.setAdapter(new BlockedLogsPagerAdapter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dbHelper.close();
    }

    private class BlockedLogsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The table is counted on every call, so the page count follows the current contents
            // of contact_types.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor itemCursor = db.rawQuery("SELECT COUNT(*) FROM contact_types", null);
            itemCursor.moveToFirst();
            int count = itemCursor.getInt(0);
            itemCursor.close();
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return object == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page positions start at 0, while blockedTitleId is given position + 1, so the first
            // page asks for 1.
            return getResources().getString(AdapterFactory.blockedTitleId(position + 1));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.content_log_recyclerview, container, false);
            // The adapter must add the page to the container itself before returning it.
            container.addView(view);

            int id = ViewFactory.recyclerId(position);
            RecyclerView recycler = (RecyclerView) view;
            // Each page's recycler gets an id derived from its position through
            // ViewFactory.recyclerId.
            recycler.setId(id);
            recycler.setAdapter(AdapterFactory.createAdapter(position, dbHelper));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }
    }
}
