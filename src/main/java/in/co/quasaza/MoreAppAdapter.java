package in.co.quasaza;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * List adapter over the shared Travels_MoreApp.IMG_DESCRIPTIONS list: each row shows an app's
 * icon, title and description. It reads that list directly, so changes show after
 * notifyDataSetChanged.
 */
public class MoreAppAdapter extends BaseAdapter {

    private final Activity context;

    private final LayoutInflater mInflater;

    public MoreAppAdapter(Activity context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * getItem and getItemId return fixed values; callers get the position through the click
     * listener instead.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public int getCount() {

        return Travels_MoreApp.IMG_DESCRIPTIONS.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        View layout = v;
        if (v == null) {
            layout = mInflater.inflate(R.layout.more_app_item, parent, false);
        }

        final Travels_MoreApp.Data data = Travels_MoreApp.IMG_DESCRIPTIONS.get(position);

        ImageView icon = (ImageView) UI.findViewById(layout, R.id.moreAppIcon);
        TextView title = (TextView) UI.findViewById(layout, R.id.moreAppTitle);
        TextView description = (TextView) UI.findViewById(layout, R.id.moreAppDescription);

        title.setText(data.title);
        description.setText(data.description);
        // The icon url is empty when the app has no icon; Glide then leaves the view empty.
        Glide.with(context).load(data.imgurl).into(icon);

        // Captured so the listener reports the row's own view, not the view passed to onClick.
        final View clickedView = layout;

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // As in CategoryAdapter: the position is passed as both position and id, and
                    // the AdapterView argument is null.
                    mOnItemClickListener.onItemClick(null, clickedView, position, position);
                }
            }
        });
        return layout;
    }
}
