package in.co.quasaza;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * The manifest's application class. Keeps the running instance for code without a context at
 * hand, registers the Photo subclass and connects Parse to the server named in the string
 * resources. Automatic users are on, so ParseUser.getCurrentUser() is never null and a null
 * objectId means nobody has signed in yet.
 */
public class CustomApplication extends Application {

    private static CustomApplication instance;

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseActivity.context = this;

        ParseObject.registerSubclass(Photo.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
        ParseUser.enableAutomaticUser();
    }
}
