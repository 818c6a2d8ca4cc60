package com.solvefen.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.domain.UserInfoDomain;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Steps that tests of several screens share. */
public class AppSteps {

    /**
     * A new process's event bus. Robolectric drops the main looper's messages between tests, and a dropped
     * delivery of a background post leaves the old bus's main-thread poster waiting for ever.
     */
    public static void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The app's next start of this activity, past others (waiting for it, as answers come from threads). */
    public static Intent started(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        UiWait.until(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                found[0] = cls.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            }
            return found[0] != null;
        });
        assertTrue(cls.getName(), found[0] != null);
        return found[0];
    }

    /** Signs in as the splash screen does on a first start: a tourist account from the server. */
    public static String logInAsTourist() {
        UserInfoDomain domain = (UserInfoDomain) ApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .register().toBlocking().first().data;
        ReaderApplication.getInstance().updateToken(domain.token);
        return domain.token;
    }
}
