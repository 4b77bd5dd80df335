/*
 * Checks whether the app's main expansion (OBB) file exists with the expected size, then verifies
 * its MD5 on a background thread and, when it matches, extracts its entries into an "update"
 * folder under the app's files directory on a second thread. Each outcome is posted as a small
 * JSON string to a handler, which forwards it to a Lua function id through the Cocos2d-x bridge on
 * the GL thread. All state lives in static fields; the constructor must run before obbExist,
 * because mActivity is used to build file names and read the version code.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ObbHelper {

    private static XAPKFile mxf;
    private static FennemexActivity mActivity = null;
    private static int mLuaCallback = 0;
    private static long mFileSize = 0;

    private static String obbUpdateVersion = "";

    private static final float SMOOTHING_FACTOR = 0.005f;

    private static ObbHelper sInstance;
    /**
     * Created in a static initializer with no explicit looper, so it posts to the looper of the
     * thread that first initializes this class; both worker threads report through it.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 is the only message kind sent, and its obj is always a JSON string for the
            // Lua side.
            if(msg.what == 1){
                callLuaLocalFun(msg.obj.toString());
            }
         }
    };

    public ObbHelper(FennemexActivity a){
        mActivity = a;
        sInstance = this;
    }

    /**
     * Returns false, with no callback at all, when the file is absent or has the wrong size;
     * returning true only means the hash check has started, and its result arrives later through
     * the Lua callback.
     */
    public static boolean obbExist(int fileSize, String md5, int luaFuncId){
        mFileSize = fileSize;
        mLuaCallback = luaFuncId;
        // The expansion file's version is the app's version code, narrowed to int.
        initExtendsion((int) getAppVersionCode(mActivity), mFileSize);
        if(expansionFilesDelivered()){
            validateMd5(md5);
            return true;
        }
        return false;
    }

    /**
     *  获取应用的VersionCode
     */
    private static long getAppVersionCode(Context context) {

        long version = 0;
        try {
            // From API 28 the long version code also carries the major version bits; on lookup
            // failure the method returns 0.
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = packageInfo.getLongVersionCode();
            }else {
                version = packageInfo.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return version;
    }

    /**
     *  获取应用的VersionName
     */
    private static String getAppVersionName(Context context) {

        // Returns an empty string when the package lookup fails.
        String version = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);

            version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return version;
    }

    private static void callLuaLocalFun(final String params) {
        // A callback id of 0 means no Lua listener, so the message is dropped.
        if(mLuaCallback == 0) {
            return ;
        }
        // Lua may only be called on the GL thread, while the handler runs on its looper thread,
        // hence this hop.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaCallback, params);
            }
        });
    }

    private static void initExtendsion(int versionCode, long fileSize) {
        // Always describes the main file, never the patch file, with the size passed to obbExist.
        mxf = new XAPKFile(true, versionCode, fileSize);
    }

    private static boolean expansionFilesDelivered() {
        String mainObbName = Helpers.getExpansionAPKFileName(mActivity, mxf.mIsMain, mxf.mFileVersion);
        if (!Helpers.doesFileExist(mActivity, mainObbName, mxf.mFileSize, true)) {
            return false;
        }
        return true;
    }

    /**
     * Hashing a large OBB runs off the caller's thread; the outcome is reported as code 2 or 3
     * and, on code 2, extraction is chained.
     */
    private static void validateMd5(final String md5) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean obbNeedUpadate = true;
                String fileName = Helpers.getExpansionAPKFileName(mActivity, mxf.mIsMain, mxf.mFileVersion);
                String filePath = Helpers.generateSaveFileName(mActivity, fileName);
                File file = new File(filePath);
                if(!file.isFile()){
                    // 文件不存在
                    obbNeedUpadate = true;
                }else{

                    FileInputStream inputStream = null;
                    try{
                        inputStream = new FileInputStream(file);
                        // Opening succeeded, so the flag is cleared provisionally; the hash
                        // comparison below makes the final decision.
                        obbNeedUpadate = false;
                    }catch (FileNotFoundException e) {
                        e.printStackTrace();
                        obbNeedUpadate = true;
                    }

                    if(inputStream != null) {
                        String md5Str = null;
                        try {
                            byte[] data = new byte[2048];
                            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

                            int len = 0;
                            // Reads in 2048-byte chunks until read returns -1 at end of file.
                            while ((len = inputStream.read(data)) > 0) {
                                messageDigest.update(data, 0, len);
                            }

                            byte[] bytes = messageDigest.digest();
                            // Signum 1 makes the digest a positive number, so the hex string has
                            // no minus sign; it is padded to 32 digits with leading zeros.
                            BigInteger bigInteger = new BigInteger(1, bytes);
                            md5Str = String.format("%032x", bigInteger);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (inputStream != null){
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if(md5Str != null){
                            // The comparison is case-sensitive and %032x yields lowercase hex, so
                            // the expected md5 must be lowercase to match.
                            obbNeedUpadate = !md5Str.equals(md5);
                            if(obbNeedUpadate) {
                                // A mismatched file is deleted, so the next obbExist call reports
                                // it as missing and returns false.
                                file.delete();
                            }
                        }
                        else{
                            // 能取到文件流但是取不到MD5，说明文件损坏，强制更新
                            obbNeedUpadate = true;
                        }
                    }
                }

                Message msg = new Message();
                msg.what = 1;
                // 2 means the MD5 matched and extraction starts next on a separate thread; 3 means
                // the file is missing, unreadable or mismatched. Code 2 is sent before the
                // progress (11) and result (12/13) messages.
                msg.obj = String.format("{\"code\":%d}",  (obbNeedUpadate?3:2));
                mHandler.sendMessage(msg);

                // Extraction runs on yet another thread; this one ends after posting the code.
                if(!obbNeedUpadate){
                    // MD5相同.直接读档
                    unZipObb();
                }
            }
        }).start();
    }

    private static void unZipObb() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean unZipSuccess = true;
                // Entries are written beneath files/update/, created below if it does not exist.
                String updateDir = mActivity.getFilesDir().getAbsolutePath() + "/update/";

                File updateFile = new File(updateDir);
                if(!updateFile.exists()){
                    updateFile.mkdirs();
                }

                String fileName = Helpers.getExpansionAPKFileName(mActivity, mxf.mIsMain, mxf.mFileVersion);
                String zipPath = Helpers.generateSaveFileName(mActivity, fileName);

                BufferedInputStream bis = null;
                try {
                    System.out.println("开始读压缩文件");
                    FileInputStream fis = new FileInputStream(zipPath);
                    CheckedInputStream checksum = new CheckedInputStream(fis, new CRC32());
                    ZipInputStream zis = new ZipInputStream(checksum);
                    // The buffered stream reads through zis, which returns -1 at the end of each
                    // entry, so every copy loop stops at an entry boundary while getNextEntry is
                    // called on zis itself.
                    bis = new BufferedInputStream(zis);
                    ZipEntry ze;
                    long totalIncrement = 0;

                    while ((ze = zis.getNextEntry()) != null) {

                        String name = ze.getName();

                        // 版本号
                        if(obbUpdateVersion.equals("") && name.indexOf("/") > 0){
                            int idx = name.indexOf("/");
                            obbUpdateVersion = name.substring(0,idx);
                        }
                        int idx = name.indexOf("/");
                        // Drops the first segment: "1.2.3/res/a.png" becomes "res/a.png"; a name
                        // without a slash has idx -1 and is kept whole.
                        String zipName = name.substring(idx + 1);

                        if (ze.isDirectory()) {
                            System.out.println("正在创建解压目录 - " + zipName);
                            // A directory entry such as "1.2.3/" reduces to an empty name, which
                            // resolves to the update folder itself.
                            File f = resolveEntry(updateDir, zipName);
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                            // Directory entries skip the progress update, so only file entries
                            // advance it.
                            continue;
                        } else {
                            System.out.println("正在创建解压文件 - " + zipName);
                            // 忽略update.manifest
                            if(!zipName.equals("update.manifest")){
                                // resolveEntry throws for names escaping the update folder, which
                                // ends extraction with code 13.
                                String updateFilePath = resolveEntry(updateDir, zipName).getPath();
                                int dirIdx = updateFilePath.lastIndexOf("/");
                                String updateFileDir = updateFilePath.substring(0,dirIdx);

                                File f = new File(updateFileDir);
                                if(!f.exists()) {
                                    // 创建目录
                                    f.mkdirs();
                                }

                                // Try-with-resources closes and flushes each output file before
                                // the next entry.
                                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(updateFilePath))) {
                                    int b;
                                    byte data[] = new byte[1024];
                                    while ((b = bis.read(data)) != -1) {
                                        bos.write(data, 0, b);
                                    }
                                }
                            }

                        }
                        // Progress is the summed compressed sizes divided by the expected OBB
                        // size, e.g. 50 MB of a 200 MB file gives 25; a zero size makes the
                        // division throw, which the catch turns into code 13.
                        totalIncrement += ze.getCompressedSize();
                        int intPercentage = Integer.parseInt(Long.toString(100L * totalIncrement / mFileSize));

                        String msgStr = String.format("{\"progress\":%d,\"code\":%d}", intPercentage, 11);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = msgStr;
                        mHandler.sendMessage(msg);
                    }
                    bis.close();
                    unZipSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    unZipSuccess = false;
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                Message msg = new Message();
                msg.what = 1;
                // 12 means success, 13 failure; version is the prefix found, or empty if no entry
                // had one.
                msg.obj = String.format("{\"code\":%d,\"version\":\"%s\"}",  (unZipSuccess?12:13), obbUpdateVersion);
                mHandler.sendMessage(msg);
            }

        }).start();

    }

    /**
     * Extracts every entry under its full name, with no prefix stripping or manifest skipping,
     * then prints the CRC32 of the raw bytes the zip reader pulled from the file.
     */
    private static void readByZipInputStream(String zipPath, String updateDir)
            throws FileNotFoundException, IOException {
        System.out.println("开始读压缩文件");
        FileInputStream fis = new FileInputStream(zipPath);
        CheckedInputStream checksum = new CheckedInputStream(fis, new CRC32());
        ZipInputStream zis = new ZipInputStream(checksum);
        BufferedInputStream bis = new BufferedInputStream(zis);
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
            String name = ze.getName();
            if (ze.isDirectory()) {
                System.out.println("正在创建解压目录 - " + name);
                File f = resolveEntry(updateDir, name);
                if (!f.exists()) {
                    f.mkdirs();
                }
            } else {
                System.out.println("正在创建解压文件 - " + name);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                        resolveEntry(updateDir, name)));
                int b;
                byte data[] = new byte[1024];
                while ((b = bis.read(data)) != -1) {
                    bos.write(data, 0, b);
                }
                bos.close();
            }
        }
        bis.close();
        System.out.println("Checksum: " + checksum.getChecksum().getValue());
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so an entry like "../x" lands outside base
     * and is rejected; the separator is appended so a sibling such as "update2" cannot pass the
     * prefix test.
     */
    private static File resolveEntry(String baseDir, String entryName) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * Immutable description of the expansion file: main or patch flag, version used in its name,
     * and expected size in bytes.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
}
