/*
 * Checks that a connectivity-change broadcast starts AlternativeService, and that the service
 * sends a report stored offline in the history database to a local SdkServer. The test seeds the
 * shared preferences that identify would leave behind and inserts an offline ScanRecord whose
 * bundle is encoded with BundleCodec. It then broadcasts, runs the started service, and waits for
 * the upload to reach the server.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sytetix.config.BundleCodec;
import niska.sdk.internal.AppDatabase;
import p.niska.helper.AlternativeService;
import p.niska.sdk.internal.ScanRecord;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void broadcastStartsTheServiceThatSendsAPendingReport() throws Exception {
        try (SdkServer server = new SdkServer(Integer.getInteger("sdk.stub.port"))) {
            // What identify leaves behind, and a report recorded while the server was out of reach.
            app.getSharedPreferences("com.infotoo.sytetix.control", Context.MODE_PRIVATE).edit().putString("app_name", "GS1").commit();
            Bundle report = new Bundle();
            report.putString("uuid", "pending-1");
            ScanRecord record = new ScanRecord();
            record.logId = "pending-1";
            record.offline = true;
            record.bundle = BundleCodec.INSTANCE.encodeBundle(report).getBytes();
            // allowMainThreadQueries is needed because the test inserts on its own thread. The
            // database is closed before the broadcast, so the service works on the file rather
            // than on this handle.
            AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, "com.infotoo.sytetix.history")
                    .allowMainThreadQueries().build();
            db.scanRecordDao().insert(record);
            db.close();

            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records the start request, so the service is built and started from
            // that intent by hand below.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(AlternativeService.class.getName(), started.getComponent().getClassName());

            AlternativeService service = Robolectric.buildService(AlternativeService.class, started)
                    .create().startCommand(0, 1).get();
            // The service stops itself right after onStartCommand, yet the upload arrives later,
            // so the test polls the server up to 200 times at 25 ms before reading the first key.
            assertTrue(shadowOf(service).isStoppedBySelf());
            for (int i = 0; i < 200 && server.uploadKeys().isEmpty(); i++) Thread.sleep(25);
            String key = server.uploadKeys().get(0);
            // The upload key ends with the record's id, and the uploaded body decodes back to the
            // bundle that was stored.
            assertTrue(key, key.endsWith("/pending-1"));
            assertEquals("pending-1", BundleCodec.INSTANCE.decodeBundle(server.upload(key)).getString("uuid"));
        }
    }
}
