/*
 * Lists SMS/MMS conversation threads from the mms-sms conversations provider in a RecyclerView.
 * ConversationInfo builds the row data for a position, and a static LRU cache keyed by position
 * keeps it. The cache budget is an eighth of the heap limit in kilobytes. The row count is queried
 * once and then reused for the adapter's life. Tapping a row drops its cache entry and opens
 * ActivityThread with the thread id, title and contact id read from the row's hidden text views.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {

    /**
     * Static so the static click listener can evict entries; each new adapter replaces the cache.
     */
    private static LruCache<Integer, ConversationInfo> cache = null;
    private final ContentResolver resolver;
    private final Resources resources;
    private final Uri conversationsUri = Uri.parse ("content://mms-sms/conversations?simple=true");
    /**
     * -1 means not yet counted; it stays -1 if the query returns no cursor.
     */
    private int cachedCount = -1;

    public ConversationAdapter (Context context) {
        resolver = context.getContentResolver();
        resources = context.getResources();
        // Heap limit in KB. For example, a 256 MB limit gives 262144 KB, so the cache budget is
        // 32768 KB.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        cache = new ConversationCache (cacheSize);
    }

    /**
     * On a miss, builds the entry from the provider for that position and stores it. Later binds
     * of that position reuse it until it is evicted or removed on click.
     */
    private ConversationInfo getOrLoadItem (int position) {
        ConversationInfo item = cache.get (position);

        if (item == null) {
            item = new ConversationInfo (resolver, resources, position);
            cache.put (position, item);
        }

        return item;
    }

    @Override
    public int getItemCount() {
        // Counts only once, so later changes in the provider do not change the value returned.
        if (cachedCount < 0) {
            Cursor cursor = resolver.query (conversationsUri, new String[]{"_id"}, null, null, null);

            if (cursor != null) {
                cachedCount = cursor.getCount();
                cursor.close();
            }
        }

        return cachedCount;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        return inflateHolder (parent, viewType);
    }

    public ConversationViewHolder inflateHolder (ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from (parent.getContext())
                .inflate (R.layout.fragment_messaging_item, parent, false);
        return new ConversationViewHolder (itemView);
    }

    @Override
    public void onBindViewHolder (ConversationViewHolder holder, int position) {
        bindConversation (holder, position);
    }

    public void bindConversation (ConversationViewHolder holder, int position) {
        ConversationInfo info = getOrLoadItem (position);
        // Stores the position in a hidden view so the click listener can find the cache key.
        holder.positionText.setText (String.valueOf (position));
        holder.idText.setText (info.threadId);
        holder.countText.setText (info.messageCount);
        holder.unreadCountText.setText (info.unreadCount);
        // The unread count is shown only when read is "0".
        holder.unreadCountText.setVisibility (info.read.equals ("0") ? View.VISIBLE : View.GONE);
        holder.snippetText.setText (info.snippet);
        holder.dateText.setText (info.date);
        holder.nameText.setText (info.contactName);
        holder.contactIdText.setText (info.contactId);

        if (info.contactPhoto != null) {
            holder.avatarView.setImageBitmap (info.contactPhoto);
        } else {
            holder.avatarView.setImageResource (R.drawable.ic_person_white_48dp);
        }
    }

    private static class ConversationCache extends LruCache<Integer, ConversationInfo> {
        public ConversationCache (int maxSize) {
            super (maxSize);
        }

        @Override
        protected int sizeOf (Integer key, ConversationInfo value) {
            // Weighs entries in KB to match the KB budget, using integer division: 3000 bytes
            // weighs 2, and anything under 1024 bytes weighs 0.
            return value.estimateSize() / 1024;
        }
    }

    public static class ConversationViewHolder extends RecyclerView.ViewHolder {
        private final TextView positionText;
        private final TextView idText;
        private final TextView contactIdText;
        private final ImageView avatarView;
        private final TextView nameText;
        private final TextView countText;
        private final TextView unreadCountText;
        private final TextView snippetText;
        private final TextView dateText;

        public ConversationViewHolder (View view) {
            super (view);
            view.setOnClickListener (new ConversationClickListener());
            positionText = (TextView)view.findViewById (R.id.positionTextView);
            idText = (TextView)view.findViewById (R.id.idTextView);
            contactIdText = (TextView)view.findViewById (R.id.contactIdTextView);
            avatarView = (ImageView)view.findViewById (R.id.avatarImageView);
            nameText = (TextView)view.findViewById (R.id.nameTextView);
            countText = (TextView)view.findViewById (R.id.countTextView);
            unreadCountText = (TextView)view.findViewById (R.id.unreadCountTextView);
            snippetText = (TextView)view.findViewById (R.id.snippetTextView);
            dateText = (TextView)view.findViewById (R.id.dateTextView);
        }

        private static class ConversationClickListener implements View.OnClickListener {
            @Override
            public void onClick (View view) {
                // Casts getText to String, relying on bindConversation having set plain strings in
                // these views.
                String threadId = (String)((TextView)view.findViewById (R.id.idTextView)).getText();
                String name = (String)((TextView)view.findViewById (R.id.nameTextView)).getText();
                String contactId = (String)((TextView)view.findViewById (R.id.contactIdTextView)).getText();
                String position = (String)((TextView)view.findViewById (R.id.positionTextView)).getText();

                // Dropping the entry makes the next bind of this position rebuild it from the
                // provider.
                cache.remove (Integer.valueOf (position));

                Activity activity = (Activity)view.getContext();
                Intent intent = new Intent (activity, ActivityThread.class);
                intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra ("tid", threadId);
                intent.putExtra ("title", name);
                intent.putExtra ("contactId", contactId);
                activity.startActivity (intent);
            }
        }
    }
}
