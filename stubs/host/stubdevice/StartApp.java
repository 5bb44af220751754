// The README's start command (mvn test -Dtest=StartApp): starts the stubs/ server and the app under Robolectric
// as Android's launcher would, with a few songs and videos in the media store stand-in, waits for the home screen and its art, prints the texts it shows and saves it as target/home.png.
package stubdevice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.music.ui.activities.MusicActivity;
import com.callavel.music.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h960dp") // the picture's size: the rows it shows are laid out and load their art
public class StartApp {

    @Test
    public void start() throws Exception {
        Launcher.startServer();
        MediaStoreProvider.register();
        MediaStoreProvider.addSong("Morning Light", "Ada Vale", new File(Constants.DEFAULT_AUDIO_DIR, "Morning Light.mp3"), 215000);
        MediaStoreProvider.addSong("River Song", "The Low Tides", new File(Constants.DEFAULT_AUDIO_DIR, "River Song.mp3"), 187000);
        MediaStoreProvider.addVideo("City Lights", new File(Constants.DEFAULT_VIDEO_DIR, "City Lights.mp4"), 242000);
        MusicActivity activity = Launcher.launch();
        View root = activity.getWindow().getDecorView();
        Launcher.idleUntil(() -> root.findViewById(com.callavel.music.R.id.recyclerView) != null);
        Launcher.idleUntil(() -> artShown(root));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 960);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 960, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png");
        Launcher.stopServer();
    }

    /** Whether every shown thumbnail holds its image (Glide loads them in the background). */
    private static boolean artShown(View view) {
        if (view.getVisibility() != View.VISIBLE) return true;
        if (view instanceof ImageView && view.getId() == com.callavel.music.R.id.imgThumbnail)
            return ((ImageView) view).getDrawable() != null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (!artShown(((ViewGroup) view).getChildAt(i))) return false;
        return true;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
