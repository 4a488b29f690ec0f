package in.co.quasaza;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Grid adapter over the shared Travels_Category.IMG_DESCRIPTIONS list; it reads that list
 * directly, so changes show after notifyDataSetChanged.
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;

    private final LayoutInflater mInflater;
    View layout;

    public CategoryAdapter(Activity context) {
        // Each adapter loads its assets through its own activity.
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

        return Travels_Category.IMG_DESCRIPTIONS.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        /*
         * convertView
         * The old view to reuse, if possible. Note: You should check that
		 * this view is non-null and of an appropriate type before using.
		 * If it is not possible to convert this view to display the
		 * correct data, this method can create a new view.
		 */

        layout = v;
        if (v == null) {
            layout = mInflater.inflate(R.layout.app_category_layout, null);
        }

        final Travels_Category.Data data = Travels_Category.IMG_DESCRIPTIONS.get(position);

        // UI.findViewById is used on both new and recycled layouts; recycled views are assumed to
        // come from app_category_layout.
        ImageView photoView = (ImageView) UI.findViewById(layout, R.id.categoryImage);
        TextView categoryName = (TextView)UI.findViewById(layout, R.id.categoryName);

        categoryName.setText(data.name.toUpperCase());
        photoView.setVisibility(View.VISIBLE);
        // category image is bundled in assets as <name>.jpg
        try {
            // Image assets are named after the category, e.g. "joke.jpg". A missing asset logs
            // and clears the image, so a recycled view does not keep the previous one.
            InputStream stream = context.getAssets().open(data.name+".jpg");
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            photoView.setImageBitmap(bitmap);

        } catch (IOException e1) {
            e1.printStackTrace();
            photoView.setImageBitmap(null);
        }

        // Captured so the listener reports the row's own view, not the view passed to onClick.
        final View clickedView = layout;

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is passed as both position and id, and the AdapterView argument
                    // is null, so listeners must not rely on it.
                    mOnItemClickListener.onItemClick(null, clickedView, position, position);
                }
            }
        });
        return layout;
    }
}
