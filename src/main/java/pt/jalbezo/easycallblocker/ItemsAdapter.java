package pt.jalbezo.easycallblocker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Each list position is the row at that position of an unordered SELECT on "items". Clicking a
 * card deletes its row.
 */
public class ItemsAdapter extends RecyclerView.Adapter implements IndexCallback {
    private final CallDatabaseHelper database;

    public ItemsAdapter(CallDatabaseHelper database) {
        this.database = database;
    }

    /**
     * Ids come back in query order. An empty table gives an empty array, and each card then gets
     * no checkboxes.
     */
    private int[] getContactTypeIds() {
        // A dictionary of contact types
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT id FROM contact_types", null);
        int numRows = cursor.getCount();
        int[] contactTypeIds = new int[numRows];
        if (numRows > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < numRows; i++) {
                contactTypeIds[i] = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return contactTypeIds;
    }

    /**
     * index must be within 0 to getItemCount() - 1, or getInt throws. There is no ORDER BY, so
     * this relies on SQLite returning rows in the same order as in getItemViewType.
     */
    private int getItemRowId(int index) {
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT id FROM items", null);
        cursor.moveToPosition(index);
        int itemId = cursor.getInt(0);
        cursor.close();
        return itemId;
    }

    @Override
    public int getItemCount() {
        // COUNT(*) always returns exactly one row, so moveToFirst always succeeds.
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM items", null);
        cursor.moveToFirst();
        int numRows = cursor.getInt(0);
        cursor.close();
        return numRows;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup container, int contentType) {
        // contentType is the item_type_id returned by getItemViewType.
        int layoutId = ViewFactory.cardLayout(contentType);
        View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);

        // Create the contact type checkboxes
        ViewGroup contactTypesContainer = (ViewGroup) view.findViewById(R.id.contact_types_container);
        // Each card gets one checkbox per contact type, with its view id and label derived from
        // that type's id.
        for (final int contactTypeId : getContactTypeIds()) {
            CheckBox checkBox = (CheckBox) LayoutInflater.from(container.getContext()).inflate(R.layout.contact_type_cb, container, false);
            checkBox.setId(AdapterFactory.cardViewId(contactTypeId));
            checkBox.setText(AdapterFactory.cardTitleId(contactTypeId));
            contactTypesContainer.addView(checkBox);
        }

        return new ItemViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindItemView((ItemViewHolder) viewHolder, index);
    }

    public void bindItemView(ItemViewHolder itemViewHolder, int index) {
        // Every card shows the call box checked; index is not read.
        itemViewHolder.callCheckBox.setChecked(true);
    }

    @Override
    public int getItemViewType(int index) {
        // This is the same unordered query as getItemRowId, so the type and the id belong to the same
        // row only while that order stays stable.
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT item_type_id FROM items", null);
        cursor.moveToPosition(index);
        int typeId = cursor.getInt(0);
        cursor.close();
        return typeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int contentType) {
        return createItemViewHolder(container, contentType);
    }

    @Override
    public void onIndexChanged(int index) {
        // Delete item from db
        SQLiteDatabase db = database.getWritableDatabase();
        // The id is looked up before the delete. Closing db means the next helper call reopens the
        // database.
        db.delete("items", "id=" + getItemRowId(index), null);
        db.close();
        notifyDataSetChanged();
    }

    /**
     * Holds the card views. A tap anywhere on the card passes its position to onIndexChanged,
     * which deletes that item.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final CheckBox callCheckBox;
        private final CheckBox smsCheckBox;
        private IndexCallback adapter = null;

        public ItemViewHolder(View container, ItemsAdapter adapter) {
            super(container);
            // Define click listener for the ViewHolder's View.
            this.adapter = adapter;

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No position while the list is being updated, e.g. on a second quick tap.
                    int position = ItemViewHolder.this.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) ItemViewHolder.this.adapter.onIndexChanged(position);
                }
            });
            textView = (TextView) container.findViewById(R.id.textView);
            callCheckBox = (CheckBox) container.findViewById(R.id.cb_call);
            smsCheckBox = (CheckBox) container.findViewById(R.id.cb_sms);
        }
    }
}
