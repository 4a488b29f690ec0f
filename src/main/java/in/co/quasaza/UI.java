package in.co.quasaza;

import android.view.View;

/**
 * View lookups shared by the adapters.
 */
public class UI {

    private UI() { }

    /**
     * Returns the view with the given id inside layout, or null when the layout has none.
     */
    public static View findViewById(View layout, int id) {
        return layout.findViewById(id);
    }
}
