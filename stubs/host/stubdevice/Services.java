// Stand-in for Android's running of the app's started services under Robolectric (which only records
// startService): creates each started service once, hands it every start command in order, and destroys it
// once it has stopped itself, as the system would.
package stubdevice;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Services {
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static Application application;
    private static int startId;

    /**
     * Runs the start commands the app has sent since the last call and returns the service of the last one, or null.
     */
    @SuppressWarnings("unchecked")
    public static Service run() {
        reap(false);
        Service last = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    running.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            last = controller.withIntent(intent).startCommand(0, ++startId).get();
        }
        return last;
    }

    /**
     * Destroys every running service.
     */
    public static void stopAll() {
        reap(true);
    }

    private static void reap(boolean everything) {
        if (application != RuntimeEnvironment.getApplication()) {
            running.clear();
            application = RuntimeEnvironment.getApplication();
        }
        for (String name : running.keySet().toArray(new String[0])) {
            if (everything || shadowOf(running.get(name).get()).isStoppedBySelf())
                running.remove(name).destroy();
        }
    }
}
