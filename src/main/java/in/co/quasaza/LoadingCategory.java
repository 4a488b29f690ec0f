/*
 * Same loading screen as LoadingActivity, on the same layout and font, but with longer delays.
 * SampleActivity.interstitialAd.loadAd() is called after 4.9 seconds, and a background thread
 * finishes the screen after 5 seconds.
 */
package in.co.quasaza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingCategory extends Activity {

    public static final String TAG = LoadingCategory.class.getSimpleName();
    /**
     * Static, so it outlives the screen and is replaced by every new onCreate; it is separate from
     * LoadingActivity's handler.
     */
    public static Handler handler = null;
    public static Runnable myRunnable = null;
    Typeface custom_font;
    LinearLayout mainLayout;

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        // Changing Fonts
        custom_font = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/Helvetica-Condensed.otf");


        mainLayout = findViewById(R.id.LoadingActivity_linearLayout);
        TextView loadingText = findViewById(R.id.LoadingActivity_loadingText);
        loadingText.setTypeface(custom_font);

        // Created on the main thread, so the ad call below runs there rather than on the sleeping
        // thread.
        handler = new Handler();
        myRunnable = new Runnable() {
            public void run() {
                SampleActivity.interstitialAd.loadAd();
            }
        };

        // 4900 ms keeps the ad call 100 ms ahead of finish at 5000 ms.
        handler.postDelayed(myRunnable, 4900);


        Thread background = new Thread() {
            public void run() {
                // Loops only to retry the sleep after an interrupt, which restarts the full 5
                // seconds.
                while (true) {
                    try {
                        // Thread will sleep for 5 seconds
                        sleep(5000);

                        // After 5 seconds close this screen
                        finish();
                        return;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // start thread
        background.start();

    }

}
