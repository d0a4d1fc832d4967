package com.galtenor.lbsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.galtenor.lbsdk.executor.ThreadPoolHelper;
import com.galtenor.lbsdk.life.ProcessRecorder;
import com.galtenor.lbsdk.service.ServiceStarter;
import com.galtenor.lbsdk.stream.PaddedFileInputStream;
import com.galtenor.lbsdk.stream.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RuntimeJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceStarterStartsInForegroundAndRetriesOnTheMainLooper() {
        // With targetSdk O the starter sets the startForground extra. The key must match that
        // spelling exactly.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.O;
        Intent service = new Intent().setClassName(app, "com.example.UpdateService");
        new ServiceStarter().start(app, service);
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("startForground", false));

        final int[] calls = {0};
        // The interceptor throws on its first call. The starter must then start nothing at once
        // and retry later on the main looper.
        new ServiceStarter(context -> {
            if (calls[0]++ == 0) {
                throw new IllegalStateException("not ready");
            }
            return true;
        }).start(app, service);
        assertNull(shadowOf(app).getNextStartedService());
        // One second of main-looper time is enough for the retry to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the interceptor's second answer takes the plain startService path
        assertFalse(shadowOf(app).getNextStartedService().hasExtra("startForground"));
    }

    @Test
    public void processRecorderWritesThePidFile() throws Exception {
        // The pid is written as a 4-byte big-endian int, readable with DataInputStream.readInt, to
        // lebian/proc/<name> under dataDir.
        ProcessRecorder.getInstance(app).record("lbmain", 4321);
        File file = new File(app.getApplicationInfo().dataDir, "lebian/proc/lbmain");
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            assertEquals(4321, in.readInt());
        }
    }

    @Test
    public void paddedStreamStopsAtItsLengthThenHandsOutOnePadBlock() throws Exception {
        File file = File.createTempFile("padded", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        }
        // The range end is 4, so only the first 4 of the 8 file bytes are readable.
        Range range = new Range(0, 4);
        PaddedFileInputStream in = new PaddedFileInputStream(file);
        in.setLength(range.getEnd());
        in.setPadding(3);
        byte[] buf = new byte[6];
        // The read stops at the length, and the rest of buf keeps its zeros.
        assertEquals(4, in.read(buf));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 0, 0}, buf);
        Arrays.fill(buf, (byte) 9);
        // The pad is 3 zero bytes, handed out once. The following read reports end of stream.
        assertEquals(3, in.read(buf));
        assertArrayEquals(new byte[]{0, 0, 0, 9, 9, 9}, buf);
        assertEquals(-1, in.read(buf));
        in.close();

        PaddedFileInputStream cut = new PaddedFileInputStream(file);
        cut.setLength(4);
        cut.setPadding(3);
        // After skip(4) the length is used up, so only the 3 pad bytes remain: 2 here, then 1.
        cut.skip(4);
        Arrays.fill(buf, (byte) 9);
        assertEquals(2, cut.read(buf, 3, 2)); // the pad goes at the offset, no more than asked
        assertEquals(1, cut.read(buf, 5, 1));
        assertArrayEquals(new byte[]{9, 9, 9, 0, 0, 0}, buf);
        cut.close();

        PaddedFileInputStream whole = new PaddedFileInputStream(file.getPath());
        whole.setPadding(3); // no pad when the length was not cut
        assertEquals(8, whole.read(new byte[16]));
        assertEquals(-1, whole.read());
        whole.close();
    }

    @Test
    public void threadPoolHelperRunsTasks() throws Exception {
        // All three tasks must complete within 5 seconds.
        ThreadPoolHelper pool = new ThreadPoolHelper(1, 2);
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            pool.execute(done::countDown);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void unitySdkHandsCallsToLebianSdkAndCallsBackOnTheCallerLooper() {
        // The SDK is built on this thread, so its looper becomes the one callbacks are posted back
        // to.
        HandlerThread unity = new HandlerThread("unity");
        unity.start();
        LebianUnitySdk[] sdk = new LebianUnitySdk[1];
        new Handler(unity.getLooper()).post(() -> sdk[0] = new LebianUnitySdk(app));
        shadowOf(unity.getLooper()).idle();

        List<String> results = new ArrayList<>();
        Looper caller = unity.getLooper();
        sdk[0].queryUpdate("v2", r -> results.add("update " + r + " " + (Looper.myLooper() == caller)));
        sdk[0].getDownloadProportion(p -> results.add("proportion " + p + " " + (Looper.myLooper() == caller)));
        sdk[0].downloadFullRes(true, r -> results.add("full " + r + " " + (Looper.myLooper() == caller)));
        // Work goes to the main looper first and results come back on the caller looper. Both have
        // to be idled, in this order.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(unity.getLooper()).idle();
        // Results keep call order, and each one ran on the caller looper.
        assertEquals(Arrays.asList("update 0 true", "proportion 100 true", "full 0 true"), results);
        assertEquals(IDownloadStatusCallback.STATUS_FINISH, sdk[0].getDownloadStatus());
        assertTrue(sdk[0].isDownloadFinished());
        unity.quit();
    }
}
