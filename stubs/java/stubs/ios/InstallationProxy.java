package stubs.ios;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import stubs.adbd.TcpService;

/**
 * Part of the iOS device stand-in (see IosDeviceStandIn): the installation proxy
 * (com.apple.mobile.installation_proxy) that lockdownd starts. Browse lists the installed apps (the
 * Info.plist of each), Install installs the .ipa that the file transfer service put at
 * PackagePath in the media folder under the bundle identifier of its Payload/NAME.app/Info.plist,
 * and Uninstall removes an app by its ApplicationIdentifier. Each command ends with Status
 * Complete, or with an Error; install and uninstall post their notifications.
 */
final class InstallationProxy implements TcpService {

    private final IosDevice device;

    InstallationProxy(IosDevice device) {
        this.device = device;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        for (NSDictionary request; (request = Lockdownd.read(in)) != null;) {
            NSDictionary reply = new NSDictionary();
            switch (String.valueOf(request.objectForKey("Command"))) {
                case "Browse":
                    List<NSDictionary> apps = device.apps();
                    NSDictionary list = new NSDictionary();
                    list.put("Status", "BrowsingApplications");
                    list.put("CurrentIndex", 0);
                    list.put("CurrentAmount", apps.size());
                    list.put("Total", apps.size());
                    list.put("CurrentList", new NSArray(apps.toArray(new NSDictionary[0])));
                    Lockdownd.write(out, list);
                    reply.put("Status", "Complete");
                    break;
                case "Install":
                case "Upgrade":
                    NSDictionary infoPlist = infoPlist(device.media.resolve(String.valueOf(request.objectForKey(
                        "PackagePath")).replaceFirst("^/+", "")).normalize());
                    if (infoPlist == null) {
                        reply.put("Error", "PackageInspectionFailed");
                        reply.put("ErrorDescription", "No Payload/*.app/Info.plist with a CFBundleIdentifier");
                        break;
                    }
                    device.install(infoPlist);
                    reply.put("Status", "Complete");
                    Lockdownd.write(out, reply);
                    device.post("com.apple.mobile.application_installed");
                    continue;
                case "Uninstall":
                    if (!device.uninstall(String.valueOf(request.objectForKey("ApplicationIdentifier")))) {
                        reply.put("Error", "APIInternalError");
                        reply.put("ErrorDescription", "No such app");
                        break;
                    }
                    reply.put("Status", "Complete");
                    Lockdownd.write(out, reply);
                    device.post("com.apple.mobile.application_uninstalled");
                    continue;
                default:
                    reply.put("Error", "UnknownCommand");
            }
            Lockdownd.write(out, reply);
        }
    }

    /**
     * The Info.plist of the package's app when it names a bundle identifier, else null.
     */
    private NSDictionary infoPlist(Path ipa) throws IOException {
        if (!ipa.startsWith(device.media) || !Files.isRegularFile(ipa)) {
            return null;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(ipa)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().matches("Payload/[^/]+\\.app/Info\\.plist")) {
                    NSDictionary infoPlist = (NSDictionary) PropertyListParser.parse(zip.readAllBytes());
                    return infoPlist.containsKey("CFBundleIdentifier") ? infoPlist : null;
                }
            }
        } catch (Exception e) {
            // no zip, or no plist where one belongs
        }
        return null;
    }
}
