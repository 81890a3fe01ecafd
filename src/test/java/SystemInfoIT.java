/*
 * Checks the device profile Net builds in its static SystemInfo.info table. startNet runs Net once
 * for the whole class, with two JAD lines added, and keeps that table, which the first tests read.
 * The later tests run SystemInfo and Jsr239Benchmark directly and read SystemInfo.info after
 * clearing it. profile() changes system properties only for one collectAll and restores them in a
 * finally block, so each rule test sees the properties it names on top of the JVM's own. The
 * OpenGL ES and EGL values checked come from SoftwareEgl's fixed config table and its GL answers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device profile Net collects as it starts in the emulator, then the rules it rests on, run
 * through SystemInfo directly under other platform properties.
 */
public class SystemInfoIT {
  private static Hashtable info;

  @BeforeClass
  public static void startNet() throws Exception {
    // The two added lines come back as downloader-useragent and downloader-wapprofile, checked in
    // jadPropertiesOfTheDownloader.
    info = new Phone("JB-UA: TestPhone/1.0 Profile/MIDP-2.0", "JB-WAP: http://wap.example/uaprof.xml").info();
  }

  @Test
  public void canvasAndFormSizes() {
    assertEquals("2.0", info.get("midp_version"));
    assertEquals("1.1", info.get("cldc_version"));
    assertEquals("true", info.get("is_jpeg_supported"));
    // Each of the five screen kinds reports a positive width and height and a metric "WxH" built
    // from them, such as "176x208".
    for (String screen : new String[] {"canvas", "gamecanvas", "fullcanvas", "fullgamecanvas", "form"}) {
      int width = Integer.parseInt((String) info.get("midp_" + screen + "_width"));
      int height = Integer.parseInt((String) info.get("midp_" + screen + "_height"));
      assertTrue(width > 0 && height > 0);
      assertEquals(width + "x" + height, info.get("midp_" + screen + "_metric"));
    }
    // Full screen, a GameCanvas gains the soft key bar.
    assertTrue(Integer.parseInt((String) info.get("midp_fullgamecanvas_height"))
        > Integer.parseInt((String) info.get("midp_gamecanvas_height")));
    assertTrue(Integer.parseInt((String) info.get("display_alphalevels")) > 1);
  }

  @Test
  public void m3g() {
    assertEquals("1.1", info.get("m3g_version"));
    assertEquals("8", info.get("m3g_maxlights"));
    assertEquals("256", info.get("m3g_maxtexturedimension"));
    assertEquals("false", info.get("m3g_truecolor"));
    assertEquals("true", info.get("cust_1"));
    assertEquals("", info.get("cust_3"));
  }

  @Test
  public void bluetoothFromTheEmulatedStack() {
    assertEquals("1.0", info.get("bluetooth_version"));
    assertEquals("1.1.1", info.get("obex_version"));
    assertEquals("false", info.get("bluetooth_master_switch"));
    assertEquals("true", info.get("bluetooth_connected_page"));
    assertEquals("7", info.get("bluetooth_connected_devices_max"));
    assertEquals("2048", info.get("bluetooth_l2cap_receiveMTU_max"));
    assertEquals("255", info.get("bluetooth_sd_attr_retrievable_max"));
    assertEquals("7", info.get("bluetooth_sd_trans_max"));
  }

  @Test
  public void openGlEsFromEglInfoReporter() {
    assertEquals("OpenGL ES-CM 1.0", info.get("JSR239_GL_VERSION"));
    assertEquals("1.0 software stand-in", info.get("JSR239_EGL_VERSION"));
    // The first window-capable config is chosen: RGB565 with a 16-bit depth buffer.
    assertEquals("5", info.get("JSR239_GL_RED_BITS"));
    // Config 1 in SoftwareEgl's table is 5-6-5 with a 16-bit depth buffer and has the window bit,
    // so it is the one chosen here.
    assertEquals("16", info.get("JSR239_GL_DEPTH_BITS"));
    // The second of the two values GL_MAX_VIEWPORT_DIMS returns, {1024, 1024}.
    assertEquals("1024", info.get("JSR239_GL_MAX_VIEWPORT_HEIGHT"));
    // Enums OpenGL ES 1.0 lacks are rejected and reported as -1.
    assertEquals("-1", info.get("JSR239_GL_MAX_CLIP_PLANES"));
    assertEquals("-1", info.get("JSR239_GL_MAX_PALETTE_MATRICES_OES"));
    String[] configs = ((String) info.get("JSR239_EGL_CONFIGS")).split(" ; ");
    // SoftwareEgl's table has four configs, and their strings are joined with " ; ".
    assertEquals(4, configs.length);
    for (int i = 0; i < configs.length; i++) {
      // The configs are numbered from 1: config i + 1 starts with its number and a space.
      assertTrue(configs[i].startsWith((i + 1) + " "));
      assertEquals(23, configs[i].trim().split(" ").length);
    }
  }

  @Test
  public void jadPropertiesOfTheDownloader() {
    assertEquals("TestPhone/1.0 Profile/MIDP-2.0", info.get("downloader-useragent"));
    assertEquals("http://wap.example/uaprof.xml", info.get("downloader-wapprofile"));
  }

  @Test
  public void jsr239BenchmarkReportsTheSameKeys() {
    SystemInfo.info.clear();
    // SystemInfo.info is cleared first, so every key read below was written by this one call.
    new Jsr239Benchmark().reportProperties(null);
    assertEquals("OpenGL ES-CM 1.0", SystemInfo.info.get("JSR239_GL_VERSION"));
    assertEquals("1.0 software stand-in", SystemInfo.info.get("JSR239_EGL_VERSION"));
    // Fixed answers of SoftwareEgl's GL: a projection stack depth of 2 and the first of the point
    // size range {1, 1}.
    assertEquals("2", SystemInfo.info.get("JSR239_GL_MAX_PROJECTION_STACK_DEPTH"));
    assertEquals("1", SystemInfo.info.get("JSR239_GL_ALIASED_POINT_SIZE_MIN"));
    assertEquals("1024", SystemInfo.info.get("JSR239_GL_MAX_VIEWPORT_HEIGHT"));
    assertEquals(info.get("JSR239_EGL_CONFIGS"), SystemInfo.info.get("JSR239_EGL_CONFIGS"));
  }

  @Test
  public void cldcAndMidpVersionRules() {
    // CLDC-1.1 and CLDC-1.0 are cut to their version number, any other configuration is kept
    // whole, and an absent property gives N/A.
    assertEquals("1.1", profile("microedition.configuration", "CLDC-1.1").get("cldc_version"));
    assertEquals("1.0", profile("microedition.configuration", "CLDC-1.0").get("cldc_version"));
    assertEquals("CDC-1.1", profile("microedition.configuration", "CDC-1.1").get("cldc_version"));
    assertEquals("N/A", profile("microedition.configuration", null).get("cldc_version"));
    // With MIDP-2.0 and MIDP-1.0 both listed, 2.0 is reported; a list with no MIDP entry, or no
    // property, gives N/A.
    assertEquals("2.0", profile("microedition.profiles", "MIDP-2.0 MIDP-1.0").get("midp_version"));
    assertEquals("3.0", profile("microedition.profiles", "MIDP-3.0").get("midp_version"));
    assertEquals("1.0", profile("microedition.profiles", "MIDP-1.0").get("midp_version"));
    assertEquals("N/A", profile("microedition.profiles", "IMP-1.0").get("midp_version"));
    assertEquals("N/A", profile("microedition.profiles", null).get("midp_version"));
  }

  @Test
  public void mmapiFlags() {
    Hashtable mmapi = profile("microedition.media.version", "1.1", "supports.mixing", "true",
        "supports.audio.capture", "false", "supports.recording", "true");
    assertEquals("true", mmapi.get("mmapi"));
    assertEquals("1.1", mmapi.get("mmapi_version"));
    assertEquals("true", mmapi.get("mmapi_mixing"));
    assertEquals("false", mmapi.get("mmapi_audio_capture"));
    assertEquals("false", mmapi.get("mmapi_video_capture"));
    assertEquals("true", mmapi.get("mmapi_recording"));
    // Capture and encoding properties that are not set come out as "false" and "None".
    assertEquals("None", mmapi.get("mmapi_audio_encodings"));

    // Only supports.mixing is set: MMAPI is still reported, with version 1.0 since no media
    // version is given.
    mmapi = profile("supports.mixing", "false");
    assertEquals("true", mmapi.get("mmapi"));
    assertEquals("1.0", mmapi.get("mmapi_version"));
    assertEquals("false", mmapi.get("mmapi_mixing"));

    // With no MMAPI property at all, mmapi is "false" and the detail keys are not written.
    mmapi = profile();
    assertEquals("false", mmapi.get("mmapi"));
    assertFalse(mmapi.containsKey("mmapi_mixing"));
  }

  @Test
  public void ammsCameraOrientationAndResolutionOfTwoCameras() {
    // Each camera entry is "devcamN:value", and a resolution such as 640x480 is split into its
    // width and height.
    Hashtable amms = profile("microedition.amms.version", "1.0", "supports.mediacapabilities", "camera",
        "camera.orientations", "devcam0:inwards devcam1:outwards",
        "camera.resolutions", "devcam0:640x480 devcam1:320x240");
    assertEquals("true", amms.get("amms_camera"));
    assertEquals("inwards", amms.get("amms_camera0_orientation"));
    assertEquals("outwards", amms.get("amms_camera1_orientation"));
    assertEquals("640", amms.get("amms_camera0_res_width"));
    assertEquals("480", amms.get("amms_camera0_res_height"));
    assertEquals("320", amms.get("amms_camera1_res_width"));
    assertEquals("240", amms.get("amms_camera1_res_height"));
  }

  /** A fresh profile, collected as on a phone with these properties (a null value: absent). */
  private static Hashtable profile(String... properties) {
    // A copy of every property is taken so that the finally block can restore the originals, even
    // if collectAll throws.
    Properties saved = (Properties) System.getProperties().clone();
    try {
      // Arguments are name and value pairs; an odd count fails on properties[i + 1].
      for (int i = 0; i < properties.length; i += 2) {
        if (properties[i + 1] == null) {
          System.clearProperty(properties[i]);
        } else {
          System.setProperty(properties[i], properties[i + 1]);
        }
      }
      SystemInfo.info.clear();
      new SystemInfo(null).collectAll();
      // A copy is returned, so a later clear of SystemInfo.info leaves it unchanged.
      return new Hashtable(SystemInfo.info);
    } finally {
      System.setProperties(saved);
    }
  }
}
