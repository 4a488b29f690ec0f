package in.co.quasaza;

import android.support.v4.content.FileProvider;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app as the tests run it (robolectric.properties): CustomApplication, and before each test
 * FileProvider forgets the roots it cached for an earlier test's storage, which Robolectric makes
 * anew in another folder for every test.
 */
public class TestCustomApplication extends CustomApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
