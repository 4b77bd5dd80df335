package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Log输出。
 * 提供一个{@code LogUtil.checkDebug(Context)}，用于检测debug标志，
 * 日志关闭时，如果检测到debug文件存在，将打开日志，可以通过下面方式打开
 * <ul>
 *     <li>连接电脑，在设备存储根目录下创建"/.fennemex"目录;</li>
 *     <li>在该目录下创建"debug"文件;</li>
 *     <li>安装程序运行即可输出。</li>
 * </ul>
 *
 */
public class LogUtil {

    private static final String TAG = "dgCustomer";
    /**
     * Off until checkDebug finds the flag file; not final, because checkDebug may switch logging
     * on at runtime.
     */
    private static boolean DEBUG = false;

    public static boolean logEnabled() {
        return DEBUG;
    }
    
    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(TAG, tag+" "+msg);
    }
    
    public static void e(String tag, String msg) {
        // Errors are logged regardless of DEBUG.
        Log.e(TAG, tag+" "+msg);
    }
    
    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(TAG, tag+" "+msg);
    }
    
    public static void v(String tag, String msg) {
        if (DEBUG)
            Log.v(TAG, tag+" "+msg);
    }
    
    public static void w(String tag, String msg) {
        if (DEBUG)
            Log.w(TAG, tag+" "+msg);
    }
    
    /**
     * 检测debug标志文件
     */
    public static void checkDebug(Context context) {
        if (DEBUG)
            return;
        
        // The flag file is only looked for on emulated external storage.
        if (!Environment.isExternalStorageEmulated())
            return;

        File dir = new File(Environment.getExternalStorageDirectory(), ".fennemex"+File.separator+"debug");
        // "debug" must exist inside ".fennemex". Once it enables logging, later calls return early
        // and never switch it back off.
        DEBUG = dir.exists();
    }
}
