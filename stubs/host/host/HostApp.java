// Stand-in host: what a device gives the app before it starts (see the class comment).
package host;

import android.provider.Settings;

import com.elsaria.xiaochengbao.app.App;
import com.elsaria.xiaochengbao.app.AppConstants;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import stubs.StubServer;

/**
 * The host's part of starting the app under Robolectric, standing in for what a device gives an
 * app before its Application runs: a native library folder (Fresco's loader needs one), a device id,
 * and the server setting pointed at the stand-in server, started here when nothing set it.
 */
public class HostApp extends App {
    /** The stand-in server this host started, or null when the setting was given. */
    public static StubServer stub;

    @Override
    public void onCreate() {
        File libs = new File(getFilesDir().getParentFile(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getPath();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        if (System.getProperty(AppConstants.SERVER_SETTING) == null) {
            try {
                stub = new StubServer(new FileReader("stubs/seed.json")).start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(AppConstants.SERVER_SETTING, stub.base());
        }
        super.onCreate();
    }
}
