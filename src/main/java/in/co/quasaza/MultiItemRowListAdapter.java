package in.co.quasaza;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows a wrapped adapter's items itemsPerRow to a list row. Each row is a horizontal
 * LinearLayout whose children are the wrapped adapter's own views, so a cell's grandparent is the
 * ListView; a last short row is filled with empty slots so its cells keep their width.
 */
public class MultiItemRowListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ListAdapter mAdapter;
    private final int mItemsPerRow;
    private final int mSpacing;

    public MultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int spacing) {
        mContext = context;
        mAdapter = adapter;
        mItemsPerRow = itemsPerRow;
        mSpacing = spacing;
        // Rows follow the wrapped adapter's data.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        return (mAdapter.getCount() + mItemsPerRow - 1) / mItemsPerRow;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are built anew each time, since the wrapped views cannot be handed back as convert
     * views once they sit in a row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, 0, 0, mSpacing);

        for (int i = 0; i < mItemsPerRow; i++) {
            int index = position * mItemsPerRow + i;
            View cell = index < mAdapter.getCount() ? mAdapter.getView(index, null, row) : new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (i > 0) {
                params.leftMargin = mSpacing;
            }
            row.addView(cell, params);
        }
        return row;
    }
}
