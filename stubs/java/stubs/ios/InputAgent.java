package stubs.ios;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.thrift.TProcessor;

import stubs.adbd.AndroidDevice;
import stubs.adbd.TcpService;
import stubs.adbd.ThriftAgents;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.device.PointerEvent;
import tv.solnetor.cloudtestlab.thrift.device2.DeviceStates;
import tv.solnetor.cloudtestlab.thrift.device2.InputAgentService;
import tv.solnetor.cloudtestlab.thrift.device2.ScreenOrientation;

/**
 * Part of the iOS device stand-in (see IosDeviceStandIn): inputd's InputAgentService on
 * INPUT_AGENT_PORT, TBinaryProtocol on the raw stream, listening while the inputd process runs.
 * Touches (in points, half the retina display's pixels, in the display's natural portrait orientation
 * whatever its rotation), keys, text, the clipboard, orientation and Wi-Fi reach the device's display
 * and settings.
 */
public final class InputAgent implements TcpService {

    /** The orientations by the display's quarter turns, as DeviceAgent maps them back. */
    private static final ScreenOrientation[] ORIENTATIONS = { ScreenOrientation.PORTRAIT,
            ScreenOrientation.LANDSCAPE_RIGHT, ScreenOrientation.PORTRAIT_UPSIDE_DOWN, ScreenOrientation.LANDSCAPE_LEFT };

    private final AndroidDevice display;
    private final String process;
    private final TProcessor processor;

    InputAgent(AndroidDevice display, String process) {
        this.display = display;
        this.process = process;
        this.processor = new InputAgentService.Processor<>(ThriftAgents.iface(InputAgentService.Iface.class, this));
    }

    @Override
    public boolean isListening() {
        return display.pidOf(process) != 0;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        ThriftAgents.serve(processor, this, in, out);
    }

    // InputAgentService

    public DeviceStates getDeviceStates() {
        return new DeviceStates(ORIENTATIONS[display.rotation()], display.clipboard(), 100);
    }

    public void sendPointerEvent(PointerEvent event) {
        display.touch(event.type.name(), event.x * 2, event.y * 2);
    }

    /**
     * A key reaches the device when it goes down.
     */
    public void sendKeyEvent(KeyEventType type, KeyCode keyCode, int metaState) {
        if (type == KeyEventType.DOWN) {
            display.key(keyCode.name());
        }
    }

    public void setDeviceOrientation(ScreenOrientation orientation) {
        for (int rotation = 0; rotation < ORIENTATIONS.length; rotation++) {
            if (ORIENTATIONS[rotation] == orientation) {
                display.rotate(rotation);
            }
        }
    }

    public void typeText(String text) {
        display.text(text);
    }

    public void unlockDevice() {
    }

    public void sendClipboardText(String text) {
        display.setClipboard(text);
    }

    public void setWifiEnabled(boolean enabled) {
        display.putSetting("global", "wifi_on", enabled ? "1" : "0");
    }

    public boolean isWifiEnabled() {
        return "1".equals(display.setting("global", "wifi_on"));
    }

    public void resetIdleTimer() {
    }

    /**
     * The device reaches a web server while its Wi-Fi is on.
     */
    public boolean canConnectToWebServer(String url) {
        return isWifiEnabled();
    }
}
