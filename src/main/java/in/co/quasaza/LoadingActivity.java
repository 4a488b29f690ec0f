/*
 * Shows a loading screen with a custom font, calls SampleActivity.interstitialAd.loadAd() after
 * 2.9 seconds and closes itself after 3 seconds. The delay runs on a background thread, while the
 * ad call goes through a Handler on the main thread. handler and myRunnable are static, so each
 * new screen replaces the previous ones.
 */
package in.co.quasaza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingActivity extends Activity {

	public static final String TAG = LoadingActivity.class.getSimpleName();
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
		handler = new Handler();
		myRunnable = new Runnable() {
			public void run() {
				SampleActivity.interstitialAd.loadAd();
			}
		};

		// 2900 ms, so the ad load starts about 100 ms before finish at 3000 ms.
		handler.postDelayed(myRunnable, 2900);

		Thread background = new Thread() {
			public void run() {
				// Sleeps again if interrupted.
				while (true) {
					try {
						// Thread will sleep for 3 seconds
						sleep(3000);

						// After 3 seconds close this screen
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
