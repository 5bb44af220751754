// Stand-in for Android's launcher on a device, under Robolectric: starts the stubs/ backend server (StubServer),
// points the app's outside addresses at it (-Dmusic.server), starts SplashActivity from the app's launcher
// intent and follows the activities it starts, running the main looper as a device would.
package stubdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.ui.activities.SplashActivity;
import com.callavel.music.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

public class Launcher {
    private static StubServer server;
    private static int port;

    /**
     * Starts the backend stand-in (again on the same port after {@link #stopServer()}).
     */
    public static synchronized StubServer startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(port);
            port = server.port();
            System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:" + port);
        }
        return server;
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Starts the app as the launcher does and returns the MusicActivity that SplashActivity opens.
     */
    public static MusicActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public static MusicActivity launch(Intent intent) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        idleUntil(() -> splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // A device opens every activity started. Here the splash's other started activities are
        // skipped and only MusicActivity is built.
        while (next != null && !MusicActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, while background threads (network, database) work.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the clock moves as on a device
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The view of a list's row, laid out on a 480 x 800 screen as a device would after scrolling to it.
     */
    public static View itemView(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
