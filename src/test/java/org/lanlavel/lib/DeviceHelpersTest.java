// Covers the static helpers the engine calls: DMXJniHelper's device, memory, SD-card, file and version helpers, BaseFun's file and URL helpers, CGameConfig's platform checks and key/value store.
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.lorrivik.xxhscz.kyApiDSJQ.AppActivity;
import com.lorrivik.xxhscz.kyApiDSJQ.GameHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		// Each test gets a freshly started host and activity.
		activity = GameHost.start();
	}

	@After
	public void tearDown() {
		// Restores the version type that platformChecks changes, so it does not carry over into
		// other tests.
		CGameConfig.SetVersionType("");
	}

	/**
	 * Creates any missing parent folders and then writes the text as UTF-8. It returns the same
	 * File so callers can keep its path.
	 */
	private static File write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
		return f;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void deviceInfoAndId() {
		ShadowBuild.setModel("GT-I9300");
		ShadowBuild.setVersionRelease("4.1.2");
		// The format is "Model:" plus the model, a newline, then "ReleaseVersion:" plus the
		// release.
		assertEquals("Model:GT-I9300\nReleaseVersion:4.1.2", DMXJniHelper.GetDeviceInfo());
		String id = DMXJniHelper.GetDevicesID();
		// The ID is 32 uppercase hex digits, and a second call returns the same value, so it stays
		// the same between calls.
		assertTrue(id, id.matches("[0-9A-F]{32}"));
		assertEquals(id, DMXJniHelper.GetDevicesID());
	}

	@Test
	public void md5String() throws Exception {
		// The known digest of "abc" shows the output is uppercase hex. Comparing the Chinese text
		// with MessageDigest over its UTF-8 bytes fixes the encoding, and %032X keeps leading
		// zeros that a plain BigInteger hex string would drop.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", DMXJniHelper.MD5String("abc"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest("登录密码".getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032X", new BigInteger(1, md5)), DMXJniHelper.MD5String("登录密码"));
	}

	@Test
	public void memory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 300 * 1024 * 1024 bytes; the helper reports 300.0, so it returns megabytes.
		info.availMem = 300L * 1024 * 1024;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		assertEquals(300.0, DMXJniHelper.CCGetUseableMemory(), 0.0);
	}

	@Test
	public void sdCardHelpers() {
		// The SD helpers return paths only while the storage state is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		assertEquals(sd, DMXJniHelper.GetSDPath());
		assertEquals(sd.toString(), DMXJniHelper.GetSDPathStr());
		assertEquals(sd + "/dmxscreenshot/", DMXJniHelper.GetScreenShotDir());
		// GetScreenShotDir also creates the dmxscreenshot folder, not just its path.
		assertTrue(new File(sd, "dmxscreenshot").isDirectory());
		// The arguments are the path, total blocks, free blocks and available blocks.
		// GetSDAvailaBlocks returns the available count, 300, not the free count, 400.
		ShadowStatFs.registerStats(sd, 1000, 400, 300);
		assertEquals(1000, DMXJniHelper.GetSDTotalBlocks());
		assertEquals(300, DMXJniHelper.GetSDAvailaBlocks());
		// A relative path is created under the SD root, including the nested folders.
		DMXJniHelper.SetDirInSDCard("dmxgame/save");
		assertTrue(new File(sd, "dmxgame/save").isDirectory());

		// Once the card is removed, each helper falls back: a null File, a message string, an
		// empty folder path and zero blocks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(DMXJniHelper.GetSDPath());
		assertEquals("Can't find sdCard!", DMXJniHelper.GetSDPathStr());
		assertEquals("", DMXJniHelper.GetScreenShotDir());
		assertEquals(0, DMXJniHelper.GetSDTotalBlocks());
		assertEquals(0, DMXJniHelper.GetSDAvailaBlocks());
	}

	@Test
	public void resourceFilesUpdatedFirstThenAssets() throws IOException {
		// A file under mAbsolutePath + "/Resources/" can be found by its relative name.
		File updated = write(new File(UpdateManager.mAbsolutePath + "/Resources/scripts/main.lua"), "-- lua");
		assertTrue(DMXJniHelper.IfFileExist("scripts/main.lua"));
		// A name that exists only among the assets also counts, as does a path that reaches it
		// through a leading folder and "assets/".
		assertTrue(DMXJniHelper.IfFileExist("termsofservice.ini"));
		assertTrue(DMXJniHelper.IfFileExist("x/assets/termsofservice.ini"));
		assertFalse(DMXJniHelper.IfFileExist("scripts/none.lua"));
		// The full path of the updated file is returned when that file exists; otherwise the name
		// is returned unchanged.
		assertEquals(updated.getPath(), DMXJniHelper.GetLoadFilePath("scripts/main.lua"));
		assertEquals("scripts/none.lua", DMXJniHelper.GetLoadFilePath("scripts/none.lua"));
	}

	@Test
	public void fileHelpers() throws IOException {
		// The package version comes back with commas between its parts.
		assertEquals("1,0,0", DMXJniHelper.getPackageVerson());

		File dir = new File(activity.getFilesDir(), "dmxtest");
		File data = write(new File(dir, "a/b/data.bin"), "12345");
		write(new File(dir, "top.txt"), "x");
		assertEquals(5, DMXJniHelper.getFileSize(data.getPath()));
		// A missing file reports size 0 rather than throwing.
		assertEquals(0, DMXJniHelper.getFileSize(new File(dir, "none").getPath()));
		assertTrue(BaseFun.IsFileExist(data.getPath()));
		// deleteDir removes nested folders and files and then the folder itself. The second call,
		// on a folder that no longer exists, must not throw.
		DMXJniHelper.deleteDir(dir.getPath());
		assertFalse(dir.exists());
		assertFalse(BaseFun.IsFileExist(data.getPath()));
		DMXJniHelper.deleteDir(dir.getPath());
	}

	@Test
	public void baseFunCopyAndUrlencode() throws IOException {
		File root = new File(activity.getFilesDir(), "copytest");
		BaseFun.createDirByPath(root + "/in/deep");
		assertTrue(new File(root, "in/deep").isDirectory());
		File from = write(new File(root, "in/deep/save.dat"), "progress");
		File to = write(new File(root, "out/save.dat"), "an older, longer save");
		// The copy replaces a longer target completely, with no tail left from "an older, longer
		// save". Both values of the third argument give the same result when the target folder
		// exists.
		BaseFun.copyFile(from.getPath(), to.getPath(), false);
		assertEquals("progress", read(to));
		BaseFun.copyFile(from.getPath(), to.getPath(), true);
		assertEquals("progress", read(to));
		// no parent folder: skipped, nothing created
		BaseFun.copyFile(from.getPath(), root + "/missing/save.dat", true);
		assertFalse(new File(root, "missing").exists());
		// A missing source creates nothing at the target.
		BaseFun.copyFile(root + "/none.dat", root + "/out/none.dat", true);
		assertFalse(new File(root, "out/none.dat").exists());

		// Form encoding: a space becomes "+", "&" and "=" are percent-escaped, and the Chinese
		// character becomes its three UTF-8 bytes in escaped form.
		assertEquals("a+b%26c%3D%E4%B8%AD", BaseFun.GetUrlencode("a b&c=中"));
	}

	/**
	 * Each check that is true adds its name and a space. After trimming, the result equals a
	 * single name only when exactly one check holds, and it is empty when none holds.
	 */
	private static String platforms() {
		return (CGameConfig.Is360Platform() ? "360 " : "") + (CGameConfig.Is91Platform() ? "91 " : "")
				+ (CGameConfig.IsUCPlatform() ? "UC " : "") + (CGameConfig.IsLenovoPlatform() ? "Lenovo " : "")
				+ (CGameConfig.IsOppoPlatform() ? "Oppo " : "") + (CGameConfig.IsDSJQPlatform() ? "DSJQ " : "")
				+ (CGameConfig.IsKongYouApiPlatform() ? "KongYouApi " : "")
				+ (CGameConfig.IsYouKuPlatform() ? "YouKu " : "") + (CGameConfig.IsDownJoyPlatform() ? "DownJoy " : "");
	}

	@Test
	public void platformChecks() {
		// Each version type must match exactly one platform. "V_KongYouApi_DSJQ" must report DSJQ
		// alone, without KongYouApi, and "V_91" matches none, since the 91 check belongs to
		// "V_GS91".
		String[][] cases = {
				{ "360", "V_360" },
				{ "91", "V_GS91" },
				{ "UC", "V_UC" },
				{ "Lenovo", "V_LENOVO" },
				{ "Oppo", "V_OPPO" },
				{ "DSJQ", "V_KongYouApi_DSJQ" },
				{ "KongYouApi", "V_KongYouApi" },
				{ "YouKu", "V_YouKu" },
				{ "DownJoy", "V_DownJoy" },
				{ "", "V_91" } };
		for (String[] c : cases) {
			CGameConfig.SetVersionType(c[1]);
			// The version type is the failure message, so a failing case names itself.
			assertEquals(c[1], c[0], platforms().trim());
		}
	}

	@Test
	public void keyValueStoreKeepsOneEntryPerKey() {
		// One CKeyValue is kept per key. Later sets change that same object, and its string and
		// float fields update independently.
		CGameConfig.SetKey_StringValue("dht.server", "s1");
		CKeyValue kv = CGameConfig.GetValueByKey("dht.server");
		CGameConfig.SetKey_FloatValue("dht.server", 2.5f);
		CGameConfig.SetKey_StringValue("dht.server", "s2");
		assertSame(kv, CGameConfig.GetValueByKey("dht.server"));
		assertEquals("s2", kv.m_StringValue);
		assertEquals(2.5f, kv.m_floatValue, 0f);

		CGameConfig.SetKey_FloatValue("dht.volume", 0.5f);
		CGameConfig.SetKey_StringValue("dht.volume", "loud");
		CGameConfig.SetKey_FloatValue("dht.volume", 0.75f);
		kv = CGameConfig.GetValueByKey("dht.volume");
		assertEquals("loud", kv.m_StringValue);
		assertEquals(0.75f, kv.m_floatValue, 0f);
		// A key that was never set returns null.
		assertNull(CGameConfig.GetValueByKey("dht.none"));
	}
}
