/*
 * Reads Bluetooth and OBEX properties from LocalDevice and records each one under a lowercase,
 * underscore-separated key through the static SystemInfo.put. Flag-like properties are turned into
 * the strings "true" or "false". Numeric limits are copied as returned, and only when the device
 * reports them.
 */
import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Display;

public final class BluetoothInfoCollector extends PropertyReporter {

    @Override
    public final void reportProperties(final SystemInfo sysInfo) {
        String current;
        // A missing OBEX version is recorded as "N/A", so the key is written whether or not the
        // property exists.
        if ((current = LocalDevice.getProperty("obex.api.version")) != null) {
            SystemInfo.put("obex_version", current);
        }
        else {
            SystemInfo.put("obex_version", "N/A");
        }
        // The match is a case-sensitive substring test: a value of "true" gives "true", while
        // null, "false" or "TRUE" all give "false". The four connected-mode flags below follow the
        // same rule.
        if ((current = LocalDevice.getProperty("bluetooth.master.switch")) != null && current.indexOf("true") != -1) {
            SystemInfo.put("bluetooth_master_switch", "true");
        }
        else {
            SystemInfo.put("bluetooth_master_switch", "false");
        }
        if ((current = LocalDevice.getProperty("bluetooth.connected.inquiry.scan")) != null && current.indexOf("true") != -1) {
            SystemInfo.put("bluetooth_connected_inquiry_scan", "true");
        }
        else {
            SystemInfo.put("bluetooth_connected_inquiry_scan", "false");
        }
        if ((current = LocalDevice.getProperty("bluetooth.connected.page.scan")) != null && current.indexOf("true") != -1) {
            SystemInfo.put("bluetooth_connected_page_scan", "true");
        }
        else {
            SystemInfo.put("bluetooth_connected_page_scan", "false");
        }
        if ((current = LocalDevice.getProperty("bluetooth.connected.inquiry")) != null && current.indexOf("true") != -1) {
            SystemInfo.put("bluetooth_connected_inquiry", "true");
        }
        else {
            SystemInfo.put("bluetooth_connected_inquiry", "false");
        }
        if ((current = LocalDevice.getProperty("bluetooth.connected.page")) != null && current.indexOf("true") != -1) {
            SystemInfo.put("bluetooth_connected_page", "true");
        }
        else {
            SystemInfo.put("bluetooth_connected_page", "false");
        }
        // Unlike the flags, these limits get no default: when the property is null the key is not
        // written at all. Any exception from put is swallowed, so one failing entry does not stop
        // the remaining ones.
        if ((current = LocalDevice.getProperty("bluetooth.sd.attr.retrievable.max")) != null) {
            try {
                SystemInfo.put("bluetooth_sd_attr_retrievable_max", current);
            }
            catch (Exception ex) {}
        }
        if ((current = LocalDevice.getProperty("bluetooth.connected.devices.max")) != null) {
            try {
                SystemInfo.put("bluetooth_connected_devices_max", current);
            }
            catch (Exception ex) {}
        }
        if ((current = LocalDevice.getProperty("bluetooth.l2cap.receiveMTU.max")) != null) {
            try {
                SystemInfo.put("bluetooth_l2cap_receiveMTU_max", current);
            }
            catch (Exception ex) {}
        }
        if ((current = LocalDevice.getProperty("bluetooth.sd.trans.max")) != null) {
            try {
                SystemInfo.put("bluetooth_sd_trans_max", current);
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Left empty because this collector reads no display state.
     */
    @Override
    public final void setDisplay(final Display display) {
    }
}
