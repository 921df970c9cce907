package example;

import app.screenshot.Device;
import app.screenshot.DeviceService;
import app.screenshot.RecordingResult;
import app.screenshot.RecordingSettings;
import app.screenshot.RentalService;
import app.screenshot.ScreenShotResult;
import app.screenshot.ScreenShotType;
import app.screenshot.ServiceException2;
import app.screenshot.ServicePort2;

import java.io.File;
import java.util.List;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;

/**
 * Example caller of the headless local API server (MainForServer --headless): logs in on port
 * 10048, lists the devices, opens one on port 10049, takes a screen shot and a few seconds of
 * recording into a folder, rotates the device, closes it and logs out.
 * Arguments: user, password, output folder, device id (defaults: alice, alice-pass,
 * example-output and the first device listed).
 */
public final class DeviceFarmExample {
    public static void main(String[] args) throws Exception {
        String user = args.length > 0 ? args[0] : "alice";
        String password = args.length > 1 ? args[1] : "alice-pass";
        String dir = new File(args.length > 2 ? args[2] : "example-output").getAbsolutePath();

        TSocket mainSocket = new TSocket("localhost", ServicePort2.MAIN_SERVICE_PORT.getValue());
        TSocket deviceSocket = new TSocket("localhost", ServicePort2.DEVICE_SERVICE_PORT.getValue());
        mainSocket.open();
        deviceSocket.open();
        RentalService.Client rental = new RentalService.Client(new TBinaryProtocol(mainSocket));
        DeviceService.Client device = new DeviceService.Client(new TBinaryProtocol(deviceSocket));
        try {
            rental.login3(user, password);
            try {
                // The lab server sends its device lists just after login: ask until they stop growing.
                List<Device> devices = rental.getDevices3();
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(500);
                    List<Device> again = rental.getDevices3();
                    if (!devices.isEmpty() && again.size() == devices.size()) {
                        break;
                    }
                    devices = again;
                }
                for (Device d : devices) {
                    System.out.println(d.getDeviceId() + ": " + d.getProductName() + " (" + d.getOsType() + " " + d.getOsVersion() + ")");
                }
                if (args.length <= 3 && devices.isEmpty()) {
                    System.err.println("Failed: no devices listed");
                    return;
                }
                String id = args.length > 3 ? args[3] : devices.get(0).getDeviceId();

                device.open3(id);
                try {
                    ScreenShotResult shot = device.captureScreenShot3(new ScreenShotType("screenshot", dir));
                    System.out.println("Screen shot: " + shot.getFilePath());

                    device.startRecording3(new RecordingSettings("recording", dir));
                    Thread.sleep(3000);
                    RecordingResult movie = device.stopRecording3();
                    System.out.println("Recording: " + movie.getFilePath());

                    device.rotateToLandscape3();
                    System.out.println("Rotated " + id + " to landscape");
                } finally {
                    device.close3();
                }
            } finally {
                rental.logout3();
            }
        } catch (ServiceException2 e) {
            System.err.println("Failed: " + e.getErrorCode() + (e.getMessage() != null ? " " + e.getMessage() : ""));
            System.exit(1);
        } finally {
            deviceSocket.close();
            mainSocket.close();
        }
    }
}
