package com.bytedance.ads.convert.hume.readapk;

import android.app.Application;

import com.bytedance.ads.convert.flat.comment.ApkEocdUtil;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Channel ids read from the installed apk: Hume (toutiao) and the VasDolly replacement (guangdiantong). */
@RunWith(RobolectricTestRunner.class)
public class ApkChannelTest {

    private static final int HUME_CHANNEL_EXTRA = 0x71777777;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Cleared before each test so the channel is read again from the apk that test installs.
        HumeSDK.initialized = false;
    }

    @Test
    public void toutiaoChannelFromSigningBlock() throws Exception {
        install(Collections.singletonMap(HUME_CHANNEL_EXTRA, "{\"hume_channel_id\":\"tt_42\"}"), new byte[0]);
        setAdChannel("_toutiao");

        assertEquals("tt_42", HumeSDK.getChannel(app));
        assertEquals("tt_42", SDKDataConfig.getTzChannelid(app));
    }

    @Test
    public void toutiaoChannelFromCommentTrailer() throws Exception {
        byte[] json = "{\"hume_channel_id\":\"cm_9\"}".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream trailer = new ByteArrayOutputStream();
        trailer.write(json);
        // The length is written as two little-endian bytes: write(int) keeps only the low byte and
        // 0 is the high byte. The JSON must therefore stay under 256 bytes; this one is 26.
        trailer.write(json.length);
        trailer.write(0);
        trailer.write(ApkEocdUtil.MAGIC);
        install(null, trailer.toByteArray());
        setAdChannel("_toutiao");

        assertEquals("cm_9", SDKDataConfig.getTzChannelid(app));
    }

    @Test
    public void apkWithoutBlockFallsBackToStringResource() throws Exception {
        install(null, new byte[0]);
        setAdChannel("_toutiao");

        assertEquals("", HumeSDK.getChannel(app));
        // With neither a block nor a trailer, getChannel gives "" and the channel falls back to
        // the tz_channel_id string resource.
        assertEquals(app.getString(com.ralvenor.platform.R.string.tz_channel_id), SDKDataConfig.getTzChannelid(app));
    }

    @Test
    public void guangdiantongChannelFromVasDollyBlock() throws Exception {
        install(Collections.singletonMap(ChannelReaderUtil.CHANNEL_BLOCK_ID, "gdt_7"), new byte[0]);
        setAdChannel("_guangdiantong");

        assertEquals("gdt_7", SDKDataConfig.getTzChannelid(app));
    }

    private void setAdChannel(String value) {
        // The TZ_AD_CHANNEL suffix selects which reader SDKDataConfig uses.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TZ_AD_CHANNEL", value);
    }

    /** Writes an empty zip: [APK Signing Block holding ids, when given][End of Central Directory + comment]. */
    private void install(Map<Integer, String> ids, byte[] comment) throws Exception {
        // Fixed part is 8 for the leading size, 8 for the trailing size and 16 for the magic,
        // giving 32. Each pair adds 8 for its length, 4 for its id, then the value. For "gdt_7"
        // that is 32 + 12 + 5 = 49.
        int blockSize = 0;
        if (ids != null) {
            blockSize = 32;
            for (String value : ids.values()) {
                blockSize += 12 + value.getBytes(StandardCharsets.UTF_8).length;
            }
        }
        ByteBuffer apk = ByteBuffer.allocate(blockSize + 22 + comment.length).order(ByteOrder.LITTLE_ENDIAN);
        if (ids != null) {
            // Both size fields hold the block size minus the leading 8-byte field, as the signing
            // block format requires.
            apk.putLong(blockSize - 8);
            for (Map.Entry<Integer, String> pair : ids.entrySet()) {
                byte[] value = pair.getValue().getBytes(StandardCharsets.UTF_8);
                apk.putLong(value.length + 4).putInt(pair.getKey()).put(value);
            }
            apk.putLong(blockSize - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        // This is the 22-byte End of Central Directory record. The central directory offset is set
        // to blockSize, so the empty directory begins right after the signing block, which is
        // where readers look for it.
        apk.putInt(0x06054b50).putInt(0).putInt(0).putInt(0).putInt(blockSize)
                .putShort((short) comment.length).put(comment);
        File file = tmp.newFile("base.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }
        // Pointing sourceDir at this file makes the readers treat it as the installed apk.
        app.getApplicationInfo().sourceDir = file.getPath();
    }
}
