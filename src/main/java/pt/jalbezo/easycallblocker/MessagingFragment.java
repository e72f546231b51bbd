/*
 * Shows message conversation threads in a RecyclerView backed by a ConversationAdapter. The
 * adapter is created once in onCreate, attached to each view that onCreateView inflates, and told
 * to refresh on every resume. The permission check requires both contacts and SMS read access.
 */
package pt.jalbezo.easycallblocker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MessagingFragment extends SectionFragment {

    private ConversationAdapter adapter = null;

    @Override
    public int getTitleResId() {
        return R.string.aa_menu_messaging;
    }

    @Override
    public boolean checkPermissions(Activity activity) {
        // Below Marshmallow the result stays true, since permissions there are granted at install.
        boolean result = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean contactsOK = (activity.checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED);
            boolean messagesOK = (activity.checkSelfPermission("android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED);
            result = (contactsOK && messagesOK);
            if(!result)
                activity.requestPermissions(new String[] {"android.permission.READ_CONTACTS",
                        "android.permission.WRITE_CONTACTS", "android.permission.READ_SMS"}, 2);
        }
        return result;
    }

    /**
     * TargetApi tells lint to treat this method as running on KitKat or later.
     */
    @TargetApi (Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ConversationAdapter(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_messaging, container, false);
        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.threadList);
        recycler.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up conversation changes made while the screen was
        // hidden.
        adapter.notifyDataSetChanged();
    }
}
