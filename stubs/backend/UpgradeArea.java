package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's installation package that GetAPPSetting's UpgradeURL names (download/vjr.apk): an archive of the newest
 * version (StartArea.latestVersion), made when it is asked for.
 */
public class UpgradeArea implements Backend.Area {
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.on("/download/vjr.apk", request -> apk());
    }

    /** The package of the newest version. */
    public byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(backend.area(StartArea.class).latestVersion.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
