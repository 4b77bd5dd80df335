/*
 * Keeps one device identifier in encrypted copies in three hidden directories under the external
 * storage root. getDeviceUUID reads each copy through UUIDFileInfo and keeps a valid one,
 * preferring the older when copies disagree. If none is valid, it derives a new UUID from the key
 * getKey returns. Every copy that differs is then rewritten, and the result is cached in a static
 * field, so the file work happens only in the first completed call, under the class lock.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import io.fennemex.oversea.security.FennemexCodecUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUUIDUtil {
    /**
     * Empty until a lookup finishes; after that, calls return it without touching any file.
     */
    private static String sDeviceUUID;

    private DeviceUUIDUtil() {}

    public static String getDeviceUUID(Context context) {
        if (!TextUtils.isEmpty(sDeviceUUID))
            return sDeviceUUID;

        String uuid = "";
        // The emptiness test is repeated inside the lock, so two first calls cannot both derive
        // and write a UUID.
        synchronized (DeviceUUIDUtil.class) {
            if (TextUtils.isEmpty(sDeviceUUID)) {
                final byte[] slashDotAndroid = new byte[]{ '/', '.', 'A', 'n', 'd', 'r', 'o', 'i', 'd' };
                final byte[] slashAndroidSlashData = new byte[]{ '/', 'A', 'n', 'd', 'r', 'o', 'i', 'd', '/', 'd', 'a', 't', 'a' };
                final byte[] slashDotFennemex = new byte[]{ '/', '.', 'd', 'g', 'a', 'm', 'e', 's' };

                // Computed before any file is read. It seeds each UUIDFileInfo, which replaces it
                // with its own stored key when its record checks out.
                final String fennemexFlag = getKey(context);
                UUIDFileInfo[] uuidFileInfoArr = new UUIDFileInfo[]{
                        new UUIDFileInfo(new String(slashDotAndroid), fennemexFlag),
                        new UUIDFileInfo(new String(slashAndroidSlashData), fennemexFlag),
                        new UUIDFileInfo(new String(slashDotFennemex), fennemexFlag),
                };

                String keptUUID = "";
                String keptKey = fennemexFlag;
                long lastCreatedTime = 0L;
                // Keeps the first valid UUID found; a later, different one replaces it only if its
                // record time is smaller. Example: copies X at time 200, Y at 100 and one empty
                // copy give Y, since 200 > 100. A copy equal to the kept UUID is not compared, so
                // its time never lowers lastCreatedTime.
                for (UUIDFileInfo fileInfo : uuidFileInfoArr) {
                    String fileUUID = fileInfo.getUuid();
                    if (!TextUtils.isEmpty(fileUUID)) {
                        if (TextUtils.isEmpty(keptUUID)) {
                            keptUUID = fileUUID;
                            keptKey = fileInfo.uuid_key;
                            lastCreatedTime = fileInfo.getCreatedTime();
                        } else if (!fileUUID.equals(keptUUID)) {
                            if (lastCreatedTime > fileInfo.getCreatedTime()) {
                                keptUUID = fileUUID;
                                keptKey = fileInfo.uuid_key;
                                lastCreatedTime = fileInfo.getCreatedTime();
                            }
                        }
                    }
                }

                // No copy was valid, so a name-based UUID is made from the device key, and the
                // same key yields the same UUID. It is then written to all three files.
                if (TextUtils.isEmpty(keptUUID)) {
                    try {
                        uuid = UUID.nameUUIDFromBytes(fennemexFlag.getBytes("UTF-8")).toString();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    for (UUIDFileInfo fileInfo : uuidFileInfoArr) {
                        fileInfo.setUuid(uuid);
                    }
                } else {
                    uuid = keptUUID;
                    // A copy is repaired with the key that the kept UUID was made from, so it
                    // passes the check on later reads.
                    for (UUIDFileInfo fileInfo : uuidFileInfoArr) {
                        if (!uuid.equals(fileInfo.getUuid())) {
                            fileInfo.uuid_key = keptKey;
                            fileInfo.setUuid(uuid);
                        }
                    }
                }
                sDeviceUUID = uuid;
            } else
                uuid = sDeviceUUID;
        }

        return uuid;
    }

    /**
     * Chooses the key a new UUID is derived from: the Android ID first, then the MAC address. When
     * neither is usable it falls back to the current time in milliseconds, which differs on each
     * call.
     */
    private static String getKey(Context context) {
        String key = "";

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        boolean success = !TextUtils.isEmpty(androidId);
        if (success) {
            key = androidId;

            // This particular Android ID is rejected, and key, though already set, is then
            // replaced by the MAC or, failing that, the time.
            if ("9774d56d682e549c".equals(androidId)) {
                success = false;
            }
        }

        if (!success) {
            String mac = Util.getMacAddress(context);
            // This fixed address value counts as no usable MAC.
            success = !"02:00:00:00:00:00".equals(mac);
            if (success) {
                key = mac;
            }
        }

        if (!success) {
            key = String.valueOf(System.currentTimeMillis());
        }

        return key;
    }

    /**
     * One stored copy: a directory under the external storage root and a file inside it. The
     * record is the uuid, the save time and the key joined by '_' and encrypted. It is read in the
     * constructor and rewritten by every setUuid.
     */
    private static class UUIDFileInfo {

        private static final File SD_ROOT = Environment.getExternalStorageDirectory();

        /**
         * The key the UUID is derived from; replaced by the file's key when the file's record
         * checks out.
         */
        private String uuid_key;

        /**
         * Set only by initFromFile from the record, so it stays 0 when the file is missing or
         * invalid, even after a save.
         */
        private long createdTime;

        private File file;
        private String dir;
        private String fileName;
        private String uuid;

        public UUIDFileInfo(String relativePath, String uuid_key) {
            this.dir = relativePath;
            this.uuid_key = uuid_key;

            // The directory is created here when absent, so constructing the object already writes
            // to storage.
            File file = new File(SD_ROOT, this.dir);

            if (!file.exists() || !file.isDirectory())
                file.mkdirs();

            // The file name is the directory's last path segment, encrypted by ThreeDESUtil with
            // that same segment as the key.
            fileName = getFileName(file.getName());
            this.file = new File(file, fileName);

            if (this.file.exists())
                initFromFile();
        }

        /**
         * An unreadable file, an empty or failed decryption, or fewer than three parts leaves uuid
         * null, which getDeviceUUID treats as no copy.
         */
        private void initFromFile() {
            try {
                String source = IoUtil.readTextStream(new FileInputStream(file), "UTF-8");
                if (TextUtils.isEmpty(source))
                    return;

                String txt = FennemexCodecUtil.decrypt(1, source);
                if (TextUtils.isEmpty(txt))
                    return;

                String[] strings = txt.split("_");
                if (strings.length < 3)
                    return;

                // A record counts only if its UUID equals the name-based UUID of its own key, so a
                // file whose UUID part was edited is ignored. Only the third '_' part is read as
                // the key, so a key that contains '_' fails this check.
                String uuid = UUID.nameUUIDFromBytes(strings[2].getBytes("UTF-8")).toString();
                if (uuid.equals(strings[0])) {
                    this.uuid = strings[0];
                    this.uuid_key = strings[2];
                    this.createdTime = Long.valueOf(strings[1]);
                }
            } catch (Exception e) {
                LogUtil.e("DeviceUUIDUtil", "UUIDFileInfo.initFromFile error:" + e.getMessage());
            }
        }

        /**
         * Writes nothing for an empty UUID.
         */
        private void saveUUIDToFile() {
            if (TextUtils.isEmpty(uuid))
                return;

            // The stored time is the save time, so a rewritten copy gets a newer time than any
            // copy left untouched.
            String source = uuid + "_" + System.currentTimeMillis() + "_" + uuid_key;
            String encrypted = FennemexCodecUtil.encrypt(1, source);

            IoUtil.saveFile(file, encrypted, "UTF-8");
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
            saveUUIDToFile();
        }

        public long getCreatedTime() {
            return createdTime;
        }

        private String getFileName(String directory) {
            return ThreeDESUtil.encrypt(directory, directory);
        }

    }

}
