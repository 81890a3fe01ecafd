/*
 * Gathers device capabilities into one static string-to-string table by reading system properties,
 * probing for optional classes with Class.forName, and creating throwaway LCDUI objects.
 * collectAll runs each put method once in a fixed order, and some steps read keys they have just
 * written, as putMidpInfo does with midp_version and putMmapiInfo does with the mmapi flag through
 * isEnabled. Extra probes are classes loaded by name and cast to PropertyReporter; they get this
 * instance and can add entries through the public put, and any failure to load or run them is
 * swallowed. Many absent features are recorded as "N/A", "No" or "false" rather than left out,
 * while some optional keys are written only when their property exists.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemInfo {
	// This hashtable takes account of all system properties for the device.
	public static Hashtable info = new Hashtable();
	/**
	 * May be null; putDisplayInfo then writes nothing, and the canvas reporter in putMidpInfo
	 * receives it as given.
	 */
	private Display display;
	public SystemInfo(Display display) {
		this.display = display;
	}
	
	/**
	 * The table is static and never cleared here, so repeated calls or several instances overwrite
	 * the same keys and leave keys from earlier runs in place.
	 */
	public final void collectAll() {
		putPlatformName();
		putMemoryInfo();
		putDisplayInfo();
		
		putLocaleInfo();
		putCldcInfo();
		putMidpInfo();
		
		putM3gInfo();
		putMmapiInfo();
		putBluetoothInfo();
		putPimInfo();
		putFileConnInfo();
		putSvgInfo();
		putWmaInfo();
		putLocationInfo();
		putSipInfo();
		putAmmsInfo();
		putJtwiInfo();
		putSatsaInfo();
		putWebParserInfo();
		putWebRpcInfo();
		putChapiInfo();
		putGlobalInfo();
		putPaymentInfo();
		putMsaInfo();
		putTelephonyInfo();
		putSensorInfo();
		putContactlessInfo();
		putCdcInfo();
		putOpenGlInfo();
	}
	
	private static void putPlatformName() {
		String s;
		// A missing platform property maps to "N/A", so platform_name is present after every call.
		if ( (s = System.getProperty("microedition.platform")) != null) {
			info.put("platform_name", s);
		} else {
			info.put("platform_name", "N/A");
		}
	}
	
	private void putDisplayInfo() {
	// Without a Display there are no display keys at all, unlike steps that write a placeholder.
	if (display == null) { return; }

        // Both values are stored as strings, such as "true" or "65536".
        info.put("display_iscolor", display.isColor() + "");
        info.put("display_numcolors", display.numColors() + "");
    	}
	
	private static void putMemoryInfo() {
		// Both figures are byte counts taken at this moment, before the garbage collection
		// requested later in putM3gInfo.
		info.put("runtime_freememory",  "" + Runtime.getRuntime().freeMemory());
		info.put("runtime_totalmemory", "" + Runtime.getRuntime().totalMemory());
	}
	
	private static void putLocaleInfo() {
		String s;
		// The location version is also stored under its raw property name here; putLocationInfo
		// reads the same property again for location_version.
		if ( (s = System.getProperty("microedition.location.version")) != null) {
			info.put("microedition.location.version", s);
		}
		
		if ( (s = System.getProperty("microedition.locale")) != null) {
			info.put("microedition_locale", s);
		} else {
			info.put("microedition_locale", "N/A");
		}
		
		if ( (s = System.getProperty("microedition.encoding")) != null) {
			info.put("microedition_encoding", s);
		} else {
			info.put("microedition_encoding", "N/A");
		}
	}
	
	private static void putCldcInfo() {
		String s;
		if ( (s = System.getProperty("microedition.configuration")) != null) {
			info.put("microedition_configuration", s);
			// CLDC-1.1 must be tested before CLDC-1 because "CLDC-1" is a substring of "CLDC-1.1";
			// e.g. "CLDC-1.1" gives 1.1, "CLDC-1.0" gives 1.0, and "CLDC-2.0" falls through and is
			// stored verbatim.
			if(s.indexOf("CLDC-1.1") != -1) {
				info.put("cldc_version", "1.1");
			} else if(s.indexOf("CLDC-1") != -1) {
				info.put("cldc_version", "1.0");
			} else {
				info.put("cldc_version", s);
			}
		} else {
			info.put("cldc_version", "N/A");
		}
	}
	
	private void putMidpInfo() {
		String s;
		if ( (s = System.getProperty("microedition.profiles")) != null) {
			info.put("microedition_profiles", s);
			// Checks the highest version first, so a profiles string like "MIDP-2.0 MIDP-1.0"
			// yields 2.0; a string with none of the three markers records N/A even though the
			// property exists.
			if ( s.indexOf("MIDP-3") != -1) {
				info.put("midp_version", "3.0");
			} else
			if ( s.indexOf("MIDP-2") != -1) {
				info.put("midp_version", "2.0");
			} else
			if ( s.indexOf("MIDP-1") != -1) {
				info.put("midp_version", "1.0");
			} else {
				info.put("midp_version", "N/A");
			}
			
			new Form("");
			
			// use a Canvas object to test canvas properties
			Canvas canvas = new Canvas() {
				public final void paint(Graphics graphics) {
				}
			};
			
			// Sizes come from a Canvas that is never made current; metric joins them, e.g. width
			// 240 and height 320 give "240x320".
			info.put("midp_canvas_width",        canvas.getWidth() + "");
			info.put("midp_canvas_height",       canvas.getHeight() + "");
			info.put("midp_canvas_metric",       canvas.getWidth() + "x" + canvas.getHeight());
			info.put("midp_canvas_doublebuffered", canvas.isDoubleBuffered() + "");
			
			
			// extra properties for MIDP 2.0 and 3.0 devices
			if ( lookup("midp_version").indexOf("2") != -1 || lookup("midp_version").indexOf("3") != -1 ) {
				// Runs only when midp_version contains 2 or 3, i.e. 2.0 or 3.0; the reporter is
				// loaded by name, and any load, cast or runtime failure is swallowed, leaving
				// whatever keys it managed to add.
				try {
					// The display is handed over before reportProperties, which receives this
					// instance and adds keys through put.
					PropertyReporter reporter = (PropertyReporter) Class.forName("CanvasSizeReporter").newInstance(); reporter.setDisplay(display);
					reporter.reportProperties(this);
				} catch (Throwable t) {
				}
			}
			// check support for image formats
			try {
				// Success stores true; any Throwable, including the IOException for a resource
				// that is absent or cannot be decoded, stores false, so the result also depends on
				// that resource being packaged.
				Image.createImage("/null.jpg");
				info.put("is_jpeg_supported", "true");
			} catch (Throwable err) {
				info.put("is_jpeg_supported", "false");
			}
			try {
				// Same test with an SVG resource path.
				Image.createImage("/null.svg");
				info.put("is_svg_supported", "true");
			} catch (Throwable err) {
				info.put("is_svg_supported", "false");
			}
		} else {
			// Without a profiles property no canvas, reporter or image checks run, so none of
			// those keys exist.
			info.put("midp_version", "N/A");
		}
	}
	
	private void putM3gInfo() {
		
		// Requests a collection before the 3D probe runs; the memory figures stored earlier are
		// not refreshed by it.
		System.gc();
		
		String s;
		if ( (s = System.getProperty("microedition.m3g.version")) != null) {
			info.put("m3g_version", s);
			try {
				// The probe runs only when the version property exists; its failures are ignored
				// and m3g_version keeps the value read.
				PropertyReporter reporter = (PropertyReporter) Class.forName("M3gProbe").newInstance();
				reporter.reportProperties(this);
			} catch (Throwable t) {
			}
		} else {
			// Absent features in this and the similar version steps below are marked "No" rather
			// than "N/A".
			info.put("m3g_version", "No");
		}
	}
	
	private static void putChapiInfo() {
		String s;
		if ( (s = System.getProperty("microedition.chapi.version")) != null) {
			info.put("chapi_version", s);
		} else {
			info.put("chapi_version", "No"); 
		}
	}
	
	private static void putPaymentInfo() {
		String s;
		if ( (s = System.getProperty("microedition.payment.version")) != null) {
			// payment is kept as a "true"/"false" string next to the version, the same convention
			// isEnabled tests for mmapi.
			info.put("payment", "true");
			info.put("payment_version", s);
		} else {
			info.put("payment", "false");
			info.put("payment_version", "No");
		}
	}
	
	private static void putGlobalInfo() {
		String s;
		if ( (s = System.getProperty("microedition.global.version")) != null) {
			info.put("mglobal_version", s);
		} else {
			info.put("mglobal_version", "No");
		}
	}
	
	private static void putMmapiInfo() {
		String s;
		// A version property means mmapi is true with that exact version string.
		if ( (s = System.getProperty("microedition.media.version")) != null) {
			info.put("mmapi", "true");
			info.put("mmapi_version", s);
		} else {
			// without a version property, supports.mixing marks mmapi 1.0
			if ( (s = System.getProperty("supports.mixing") ) != null) {
				info.put("mmapi", "true");
				info.put("mmapi_version", "1.0");
			} else {
				info.put("mmapi", "false");
				info.put("mmapi_version", "No");
			} 
		}
		
		// isEnabled reads the flag just written above, so the capability keys below exist only
		// when either branch set mmapi to "true".
		if( isEnabled("mmapi") ) {
			if ( (s = System.getProperty("supports.mixing")) != null) {
				// Substring test: any value containing "true" counts as true; any other value, or
				// an absent property, gives "false".
				if (s.indexOf("true") != -1) {
					info.put("mmapi_mixing", "true");
				} else {
					info.put("mmapi_mixing", "false");
				}
			} else {
				info.put("mmapi_mixing", "false");
			}
			if ( (s = System.getProperty("supports.audio.capture")) != null) {
				if (s.indexOf("true") != -1) {
					info.put("mmapi_audio_capture", "true");
				} else {
					info.put("mmapi_audio_capture", "false");
				}
			} else {
				info.put("mmapi_audio_capture", "false");
			}
			if ( (s = System.getProperty("supports.video.capture")) != null) {
				if (s.indexOf("true") != -1) {
					info.put("mmapi_video_capture", "true");
				} else {
					info.put("mmapi_video_capture", "false");
				}
			} else {
				info.put("mmapi_video_capture", "false");
			}
			if ( (s = System.getProperty("supports.recording")) != null) {
				if (s.indexOf("true") != -1) {
					info.put("mmapi_recording", "true");
				} else {
					info.put("mmapi_recording", "false");
				}
			} else {
				info.put("mmapi_recording", "false");
			}
			// Encoding and content lists are copied as raw strings, with "None" when absent.
			if ( (s = System.getProperty("audio.encodings")) != null) {
				info.put("mmapi_audio_encodings", s);
			} else {
				info.put("mmapi_audio_encodings", "None");
			}
			if ( (s = System.getProperty("video.encodings")) != null) {
				info.put("mmapi_video_encodings", s);
			} else {
				info.put("mmapi_video_encodings", "None");
			}
			if ( (s = System.getProperty("video.snapshot.encodings")) != null) {
				info.put("mmapi_snapshot_encodings", s);
			} else {
				info.put("mmapi_snapshot_encodings", "None");
			}
			if ( (s = System.getProperty("streamable.contents")) != null) {
				info.put("mmapi_streamable_contents", s);
			} else {
				info.put("mmapi_streamable_contents", "None");
			}
		}
	}
	
	private void putBluetoothInfo() {
		String s;
		// When the version property is missing, the else branch checks for the UUID class instead
		// and none of these detail keys are written.
		if ( (s = System.getProperty("bluetooth.api.version")) != null) {
			info.put("bluetooth_version", s);
			// obex_version falls back to "N/A" only inside this branch.
			if ( (s = System.getProperty("obex.api.version")) != null) {
				info.put("obex_version", s);
			} else {
				info.put("obex_version", "N/A");
			}
			if ( (s = System.getProperty("bluetooth.master.switch")) != null) {
				// Each flag is true when its value contains "true"; an absent property becomes
				// "false".
				if (s.indexOf("true") != -1) {
					info.put("bluetooth_master_switch", "true");
				} else {
					info.put("bluetooth_master_switch", "false");
				}
			} else {
				info.put("bluetooth_master_switch", "false");
			}
			if ( (s = System.getProperty("bluetooth.connected.inquiry.scan")) != null) {
				if (s.indexOf("true") != -1) {
					info.put("bluetooth_connected_inquiry_scan", "true");
				} else {
					info.put("bluetooth_connected_inquiry_scan", "false");
				}
			} else {
				info.put("bluetooth_connected_inquiry_scan", "false");
			}
			if ( (s = System.getProperty("bluetooth.connected.page.scan")) != null) {
				if (s.indexOf("true") != -1) {
					info.put("bluetooth_connected_page_scan", "true");
				} else {
					info.put("bluetooth_connected_page_scan", "false");
				} 
			} else {
				info.put("bluetooth_connected_page_scan", "false");
			}
			if ( (s = System.getProperty("bluetooth.connected.inquiry")) != null) {
				if (s.indexOf("true") != -1) {
					info.put("bluetooth_connected_inquiry", "true");
				} else {
					info.put("bluetooth_connected_inquiry", "false");
				}
			} else {
				info.put("bluetooth_connected_inquiry", "false");
			}
			if ( (s = System.getProperty("bluetooth.connected.page")) != null) {
				if (s.indexOf("true") != -1) {
					info.put("bluetooth_connected_page", "true");
				} else {
					info.put("bluetooth_connected_page", "false");
				}
			} else {
				info.put("bluetooth_connected_page", "false");
			}
			// Numeric limits are stored as raw strings and only when present; no default is
			// written for them.
			if ( (s = System.getProperty("bluetooth.sd.attr.retrievable.max")) != null) {
				try {
					info.put("bluetooth_sd_attr_retrievable_max", s);
				} catch (Throwable t) {
				}
			}
			if ( (s = System.getProperty("bluetooth.connected.devices.max")) != null) {
				try {
					info.put("bluetooth_connected_devices_max", s);
				} catch (Throwable t) {
				}
			}
			if ( (s = System.getProperty("bluetooth.l2cap.receiveMTU.max")) != null) {
				try {
					info.put("bluetooth_l2cap_receiveMTU_max", s);
				} catch (Throwable t) {
				}
			}
			if ( (s = System.getProperty("bluetooth.sd.trans.max")) != null) {
				try {
					info.put("bluetooth_sd_trans_max", s);
				} catch (Throwable t) {
				}
			}
		}
		else {
			try {
				// test for the UUID class
				Class.forName("javax.bluetooth.UUID");
				// A loadable class is taken as version 1.0; the collector then runs, and its own
				// failures do not undo that value.
				info.put("bluetooth_version", "1.0");
				try {
					PropertyReporter reporter = (PropertyReporter) Class.forName("BluetoothInfoCollector").newInstance();
					reporter.reportProperties(this);
				} catch (Throwable t) {
				}
			} catch (Throwable t) {
				// Any Throwable from the class lookup, including a missing class, lands here.
				info.put("bluetooth_version", "No");
			}
		}
	}
	
	private void putOpenGlInfo() {
		// try the first reporter class, then fall back to the second
		try {
			// If loading, casting or running the first reporter fails, even after it has already
			// added keys, the second one runs.
			PropertyReporter reporter = (PropertyReporter) Class.forName("EglInfoReporter").newInstance();
			reporter.reportProperties(this);
		} catch (Throwable t) {
			try {
				PropertyReporter reporter = (PropertyReporter) Class.forName("Jsr239Benchmark").newInstance();
				reporter.reportProperties(this);
			} catch (Throwable tr) {
				// Only when both reporters fail is openglbinding_version set to "No"; the second
				// failure's stack trace is printed.
				info.put("openglbinding_version", "No");
				tr.printStackTrace();
			}
		}
	}
	
	private static void putPimInfo() {
		String s;
		if ( (s = System.getProperty("microedition.pim.version")) != null) {
			info.put("pim_version", s);
		} else {
			info.put("pim_version", "No");
		}
	}
	
	private static void putFileConnInfo() {
		String s;
		if ( (s = System.getProperty("microedition.io.file.FileConnection.version")) != null) {
			info.put("fc_version", s);
			
			// Each directory property is optional; only those present are copied, under their own
			// names, and a failing read skips just that one.
			String props[] = {
				"fileconn.dir.photos",
				"fileconn.dir.videos",
				"fileconn.dir.graphics",
				"fileconn.dir.tones",
				"fileconn.dir.music",
				"fileconn.dir.recordings",
				"fileconn.dir.private",
				"fileconn.dir.photos.name",
				"fileconn.dir.videos.name",
				"fileconn.dir.graphics.name",
				"fileconn.dir.tones.name",
				"fileconn.dir.music.name",
				"fileconn.dir.recordings.name",
				"fileconn.dir.private.name",
				"fileconn.dir.roots.names",
			};
			
			for (int i = 0; i < props.length; i++) {
				try {
					if ( (s = System.getProperty(props[i])) != null) {
						info.put(props[i], s);
					}
				} catch (Throwable t) {
				}
			}

		} else {
			info.put("fc_version", "No");
		}
	}
	
	private static void putSvgInfo() {
		String s;
		// The version is stored twice: under its raw property name and as svg_version.
		if ( (s = System.getProperty("microedition.m2g.version")) != null) {
			info.put("microedition.m2g.version", s);
			info.put("svg_version", s);
		} else {
			// no version property, so test for an m2g class
			try {
				// Presence of this class alone is taken to mean version 1.0.
				Class.forName("javax.microedition.m2g.SVGAnimator");
				info.put("svg_version", "1.0");
			} catch (Throwable t) {
				info.put("svg_version", "No");
			}
		}
		// m2g properties
		if ( (s = System.getProperty("microedition.m2g.svg.baseProfile")) != null) {
			// These profile keys are copied whenever present, whichever branch set svg_version.
			info.put("microedition.m2g.svg.baseProfile", s);
		}
		if ( (s = System.getProperty("microedition.m2g.svg.version")) != null) {
			info.put("microedition.m2g.svg.version", s);
		}
	}
	
	private static void putWmaInfo(){
		// All three properties are read up front; whether smsc is set decides which detection path
		// runs below.
		String smsc = System.getProperty("wireless.messaging.sms.smsc");
		String mmsc = System.getProperty("wireless.messaging.mms.mmsc");
		String version = System.getProperty("wireless.messaging.version");
		if ( mmsc != null) {
			info.put("wma_mmsc", mmsc);
		} else {
			info.put("wma_mmsc", "N/A");
		}
		if (version != null) {
			info.put("wireless.messaging.version", version);
		}
		if ( smsc != null ) {
			// An SMSC property alone sets 1.1, and the class check below may raise it; e.g. smsc
			// set and the class found gives 2.0.
			info.put("wma_version", "1.1");
			info.put("wma_smsc", smsc);
			// The following Class was introduced in WMA2.0
			try {
				Class.forName("javax.wireless.messaging.SizeExceededException");
				info.put("wma_version", "2.0");
			} catch (Throwable t) {
			}
		} else {
			// Without smsc, MessageConnection must be loadable for any version to be reported;
			// otherwise wma_version is "No".
			info.put("wma_smsc", "N/A");
			// the MessageConnection class exists in v.1.0 and v.1.1
			try {
				Class.forName("javax.wireless.messaging.MessageConnection");
				info.put("wma_version", "1.1");
				// The following Class was introduced in WMA2.0
				try {
					Class.forName("javax.wireless.messaging.SizeExceededException");
					info.put("wma_version", "2.0");
				} catch (Throwable t) {
				}
			} catch (Throwable t) {
				info.put("wma_version", "No");
			}
		}
	}
	
	private static void putLocationInfo(){
		String s;
		if ( (s = System.getProperty("microedition.location.version")) != null) {
			// Reads the same property putLocaleInfo copied earlier, storing it again under
			// location_version with a "No" fallback.
			info.put("location_version", s);
		} else {
			info.put("location_version", "No");
		}
	}
	
	private static void putSipInfo(){
		String s;
		if ( (s = System.getProperty("microedition.sip.version")) != null) {
			info.put("sip_version", s);
		} else {
			info.put("sip_version", "No");
		}
	}
	
	private static void putAmmsInfo(){
		String s;
		String caps;
		// start, end and space are string indices reused by both the orientation and the
		// resolution parsing.
		int start, end, space;
		if ( (s = System.getProperty("microedition.amms.version")) != null) {
			info.put("amms_version", s);
			// Capability flags below are substring tests on this one property; e.g. "music audio3d
			// camera" gives music, audio3d and camera true and the rest false. If the property is
			// absent, none of these keys are written.
			if ( (caps = System.getProperty("supports.mediacapabilities")) != null) {
				if (caps.indexOf("music") != -1) {
					info.put("amms_music", "true");
				} else {
					info.put("amms_music", "false");
				}
				if (caps.indexOf("audio3d") != -1) {
					info.put("amms_audio3d", "true");
					if ( (s = System.getProperty("audio3d.simultaneouslocations")) != null) {
						try {
							info.put("amms_audio3d_simultaneouslocations", s);
						} catch (Throwable t) {
							info.put("amms_audio3d_simultaneouslocations", "0");
						}
					}
				} else {
					info.put("amms_audio3d", "false");
				}
				if (caps.indexOf("imageencoding") != -1) {
					info.put("amms_imageencoding", "true");
				} else {
					info.put("amms_imageencoding", "false");
				}
				if (caps.indexOf("imagepostprocessing") != -1) {
					info.put("amms_imagepostprocessing", "true");
				} else {
					info.put("amms_imagepostprocessing", "false");
				}
				if (caps.indexOf("camera") != -1) {
					info.put("amms_camera", "true");
					
					if ( (s = System.getProperty("camera.orientations")) != null) {
						// Camera 1 is read from the text after the second colon, then s is cut at
						// that colon so camera 0 matches only text before it; e.g. "a:inwards
						// b:outwards" gives camera1 outwards and camera0 inwards. With one colon
						// only camera 0 is set; with none, neither is.
						start = s.indexOf(":");
						if(start != -1) {
							end = s.indexOf(":", start + 1);
							if(end != -1) {
								// Checked in order inwards, outwards, unknown; the first match
								// wins and no match gives "N/A".
								if(s.indexOf("inwards", end) != -1) {
									info.put("amms_camera1_orientation", "inwards");
								} else if (s.indexOf("outwards", end) != -1) {
									info.put("amms_camera1_orientation", "outwards");
								} else if (s.indexOf("unknown", end) != -1) {
									info.put("amms_camera1_orientation", "unknown");
								} else {
									info.put("amms_camera1_orientation", "N/A");
								}
								s = s.substring(0,end);
							}
							if(s.indexOf("inwards") != -1) {
								info.put("amms_camera0_orientation", "inwards");
							} else if (s.indexOf("outwards") != -1) {
								info.put("amms_camera0_orientation", "outwards");
							} else if (s.indexOf("unknown") != -1) {
								info.put("amms_camera0_orientation", "unknown");
							} else {
								info.put("amms_camera0_orientation", "N/A");
							}
						}
					}
					
					if ( (s = System.getProperty("camera.resolutions")) != null) {
						// Trace for "a:640x480 b:320x240": the first colon is at 1, the second at
						// 11 and the next x at 15, so camera 1 gets width "320" and height "240";
						// s is then cut at the first space to "a:640x480", and camera 0 gets "640"
						// and "480".
						start = s.indexOf(":");
						if(start != -1) {
							end = s.indexOf(":", start + 1);
							if(end != -1) {
								end = s.indexOf("x", end + 1);
								if(end != -1) {
									try {
										// Width runs from just after the second colon to the x;
										// height runs to the next space or the end; a parse
										// exception stores "0" for both.
										info.put("amms_camera1_res_width",
											 s.substring(s.indexOf(":", start + 1) + 1, end));
										space = s.indexOf(" ", end);
										if(space != -1) { 
											info.put("amms_camera1_res_height", 
												 s.substring(end + 1, space));
										} else {
											info.put("amms_camera1_res_height", 
												 s.substring(end + 1));
										}
									} catch (Throwable t) {
										info.put("amms_camera1_res_width", "0");
										info.put("amms_camera1_res_height", "0");
									}
								}
								// Truncates to the first space so the camera 0 search sees only
								// the first entry.
								s = s.substring(0,s.indexOf(" "));
							}
							end = s.indexOf("x", start + 1);
							if(end != -1) {
								try {
									info.put("amms_camera0_res_width", s.substring(start + 1, end));
									space = s.indexOf(" ", end);
									if(space != -1) {
										info.put("amms_camera0_res_height", s.substring(end + 1, space));
									} else {
										info.put("amms_camera0_res_height", s.substring(end + 1));
									}
								} catch (Throwable t) {
									info.put("amms_camera0_res_width", "0");
									info.put("amms_camera0_res_height", "0");
								}
							}
						}
					}
					
				} else {
					info.put("amms_camera", "false");
				}
				
				// "fm" and "am" are tested independently as substrings, so a list with both sets
				// both true; nothing is written if the property is absent.
				if (caps.indexOf("tuner") != -1) {
					info.put("amms_tuner", "true");
					if ( (s = System.getProperty("tuner.modulations")) != null) {
						if (s.indexOf("fm") != -1) {
							info.put("amms_tuner_fm", "true");
						} else {
							info.put("amms_tuner_fm", "false");
						}
						if (s.indexOf("am") != -1) {
							info.put("amms_tuner_am", "true");
						} else {
							info.put("amms_tuner_am", "false");
						}
					}
				} else {
					info.put("amms_tuner", "false");
				}
			}
			// Sample rates are recorded whenever AMMS is present, even when the capabilities
			// property is missing.
			if ( (s = System.getProperty("audio.samplerates")) != null) {
				info.put("amms_audio_samplerates", s);
			}
		} else {
			info.put("amms_version", "No");
		}
	}
	
	private static void putJtwiInfo(){
		String s;
		if ( (s = System.getProperty("microedition.jtwi.version")) != null) {
			info.put("jtwi_version", s);
		} else {
			info.put("jtwi_version", "No");
		}
	}
	
	private static void putSatsaInfo(){
		String s;
		String props[] = {
			"microedition.satsa.crypto.version",
			"microedition.satsa.apdu.version",
			"microedition.satsa.pki.version",
		};
		// The smartcard slots property, or failing that a loadable GeneralSecurityException, is
		// taken to mean version 1.0; either way the same three optional version properties are
		// copied under their own names.
		if ( (s = System.getProperty("microedition.smartcardslots")) != null) {
			info.put("satsa_version", "1.0");
			for (int i = 0; i < props.length; i++) {
				try {
					if ( (s = System.getProperty(props[i])) != null) {
						info.put(props[i], s);
					}
				} catch (Throwable t) {
				}
			}
		} else {
			try {
				Class.forName("java.security.GeneralSecurityException");
				info.put("satsa_version", "1.0");
				for (int i = 0; i < props.length; i++) {
					try {
						if ( (s = System.getProperty(props[i])) != null) {
							info.put(props[i], s);
						}
					} catch (Throwable t) {
					}
				}
			} catch (Throwable t) {
				info.put("satsa_version", "No");
			}
		}
	}
	
	private static void putWebParserInfo() {
		String s;
		try {
			// Presence of the SAX exception class is the only test; success implies version 1.0,
			// and the JAXP subset property is copied if set.
			Class.forName("org.xml.sax.SAXParseException"); 
			info.put("webparser", "true");
			info.put("webparser_version", "1.0");
			if ( (s = System.getProperty("xml.jaxp.subset.version")) != null) {
				info.put("xml.jaxp.subset.version", s);
			}
		} catch (Throwable t) {
			info.put("webparser", "false");
			info.put("webparser_version", "No");
		}
	}
	
	private static void putWebRpcInfo(){
		String s;
		try {
			// Presence of the RMI exception class alone implies version 1.0; the RPC subset
			// property is copied if set.
			Class.forName("java.rmi.RemoteException"); 
			info.put("webrpc_version", "1.0");
			if ( (s = System.getProperty("xml.rpc.subset.version")) != null) {
				info.put("xml.rpc.subset.version", s);
			}
		} catch (Throwable t) {
			info.put("webrpc_version", "No");
		}
	}
	
	private static void putMsaInfo() {
		String s;
		if ( (s = System.getProperty("microedition.msa.version")) != null) {
			info.put("msa_version", s);
		} else {
			info.put("msa_version", "No");
		}
	}
	
	private static void putTelephonyInfo() {
		String s;
		// Two independent properties, each with its own "No" fallback.
		if ( (s = System.getProperty("javax.microedition.telephony")) != null) {
			info.put("telephony_version", s);
		} else {
			info.put("telephony_version", "No");
		}
		if ( (s = System.getProperty("javax.microedition.telephony.charging")) != null) {
			info.put("telephonycharging_version", s);
		} else {
			info.put("telephonycharging_version", "No");
		}
	}
	
	private static void putSensorInfo() {
		String s;
		if ( (s = System.getProperty("microedition.sensor.version")) != null) {
			info.put("sensor_version", s);
		} else {
			info.put("sensor_version", "No");
		}
	}
	
	private static void putContactlessInfo() {
		String s;
		if ( (s = System.getProperty("microedition.contactless.version")) != null) {
			info.put("contactless_version", s);
		} else {
			info.put("contactless_version", "No");
		}
	}
	
	private static void putCdcInfo() {
		String s;
		// Standard Java property names; each one present is stored with a "cdc_" prefix, e.g.
		// os.name becomes cdc_os.name, and absent ones are skipped. Each read is wrapped, so a
		// read that throws skips only that property.
		String props[] = {
			"java.version",
			"java.vendor",
			"java.vendor.url",
			"java.home",
			"java.vm.specification.version",
			"java.vm.specification.vendor",
			"java.vm.specification.name",
			"java.vm.version",
			"java.vm.vendor",
			"java.vm.name",
			"java.specification.version",
			"java.specification.vendor",
			"java.specification.name",
			"java.class.version",
			"java.class.path",
			"java.ext.dirs",
			"os.name",
			"os.arch",
			"os.version",
			"java.library.path",
			"java.io.tmpdir",
			"java.compiler",
			"java.rmi.server.codebase",
			"java.rmi.server.hostname",
			"java.rmi.dgc.leaseValue",
			"java.rmi.server.logCalls",
			"java.rmi.server.useCodebaseOnly",
			"java.rmi.server.useLocalHostname",
			"java.rmi.activation.activator.class",
		};
		for (int i = 0; i < props.length; i++) {
			try {
				if ( (s = System.getProperty(props[i])) != null) {
					info.put("cdc_" + props[i], s);
				}
			} catch (Throwable t) {
			}
		}
	}
	
	/**
	 * Returns an empty string for a missing key, so callers can call indexOf on the result without
	 * a null check.
	 */
	private static String lookup(String key) {
		if (info.get(key) == null) {
			return "";
		} else {
			return (String) info.get(key);
		}
	}
	
	/**
	 * True only when the stored value contains "true" as a substring; a missing key gives false.
	 */
	private static boolean isEnabled(String key) {
		String token;
		boolean enabled = false;
		if ( (token = (String) info.get(key)) != null ) {
			if (token.indexOf("true") != -1) enabled = true;
		} 
		return enabled;
	}

	/**
	 * Entry point for the reporter classes. A null key or value is dropped silently, since
	 * Hashtable throws on nulls, and an existing key is overwritten.
	 */
	public static void put(String key, String value) {
		// do not put null from outside
		if (key == null || value == null) return;
		else info.put(key, value);
	}
}
