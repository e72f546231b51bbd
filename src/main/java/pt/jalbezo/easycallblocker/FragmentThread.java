/*
 * Hosts the thread's message list. onCreate builds a ThreadMessageAdapter from the "tid" and
 * "contactId" extras of the hosting activity's intent. onCreateView inflates the layout and
 * attaches that adapter to its RecyclerView. The fragment lifecycle runs onCreate before
 * onCreateView, so the adapter exists by the time it is attached.
 */
package pt.jalbezo.easycallblocker;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentThread extends android.support.v4.app.Fragment {

    private ThreadMessageAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        ViewGroup parent = (ViewGroup) inflater.inflate(
                R.layout.fragment_activity_thread, container, false);

        RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.msgList);
        // adapter is built in onCreate, which runs before this.
        recyclerView.setAdapter(adapter);
        return parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String threadId = getActivity().getIntent().getStringExtra("tid");
        String contactId = getActivity().getIntent().getStringExtra("contactId");

        // Passing the application context keeps the adapter from holding a reference to the
        // activity itself.
        adapter = new ThreadMessageAdapter(getActivity().getApplicationContext(), threadId, contactId);
    }
}
