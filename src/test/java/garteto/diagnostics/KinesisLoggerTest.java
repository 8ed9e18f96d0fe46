package garteto.diagnostics;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class KinesisLoggerTest {

    @Test
    public void recordCarriesLevelPinImeiAndMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setString(app, "pin", "1234567890123456");
        PreferenceHelper.setString(app, "IMEI 1", "490154203237518");
        File folder = new File(app.getCacheDir(), "FirehoseRecorder");
        new File(folder, "records").delete();
        new File(folder, "submitted").delete();

        KinesisLogger.getInstance().logRecord(app, Log.WARN, "Screen", "onCreate", "started");
        KinesisLogger.getInstance().logRecord(app, 42, "Screen", "onPause", "paused");

        String all = read(new File(folder, "records")) + read(new File(folder, "submitted"));
        assertTrue(all, all.contains(":WARN:BMDC:2.12.0.1:ANDROID:1234567890123456:490154203237518:ReferenceId:InternalAdopters:Screen: onCreate: started"));
        assertTrue(all, all.contains("::BMDC:2.12.0.1:ANDROID:1234567890123456:490154203237518:ReferenceId:InternalAdopters:Screen: onPause: paused"));
    }

    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }
}
