/*
 * Runs the picture and video picking flow and the cache of video first frames. Each instance holds
 * one ISendMedia callback and one context: a choose method remembers the fragment's activity and
 * opens the picker, and the owner must pass on onActivityResult, which turns the picked uri into a
 * file path on a pool thread and reports it through the callback on the main thread. The static
 * part serves chat rows. loadFirstFrame saves a frame in the background and reports it to the
 * single ILoadFirstFrame listener, and getCacheFirstFrame finds the same file again by the hash of
 * its source.
 */
package io.fennemex.oversea.customer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import io.fennemex.oversea.adj.PromoteAdjService;
import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.fragment.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Picks a picture or a video with the system picker and hands it to ISendMedia; keeps the first
 * frames of videos in a cache folder; opens videos in the system viewer. PromoteAdjService keeps
 * the process in the foreground while a picker is open.
 */
public class MediaHelper {
    private static final int REQUEST_PIC = 1000;
    /**
     * onActivityResult tells only this code apart; every other request code, including
     * REQUEST_SUBMIT_PIC, is handled as a picture.
     */
    private static final int REQUEST_VIDEO = 1001;
    /**
     * CsMainFragment hands the results of this code to the work-order form.
     */
    private static final int REQUEST_SUBMIT_PIC = 1002;

    /**
     * Both kinds of callback are run through this handler, so they always arrive on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * msgKeys whose frame is being saved right now; it is a concurrent set because pool threads
     * remove keys while callers add them.
     */
    private static final Set<String> loadingFrames = ConcurrentHashMap.newKeySet();
    /**
     * One listener for all rows: setting a new one replaces the old, and while it is null,
     * finished frames are still saved but not reported.
     */
    private static ILoadFirstFrame loadFirstFrameCallback;

    private ISendMedia sendMediaCallback;
    /**
     * Set by startPicker to the fragment's activity and used later to stop the service and read
     * the picked uri; onDestroy clears it.
     */
    private Context context;

    public static MediaHelper create() {
        return new MediaHelper();
    }

    public static void setLoadFirstFrame(ILoadFirstFrame callback) {
        loadFirstFrameCallback = callback;
    }

    /**
     * The saved first frame of the video at url, or null when it was not taken yet.
     */
    public static String getCacheFirstFrame(String url) {
        if (url == null) {
            return null;
        }
        // Looking a file up also creates the cache folder, through getFrameFile.
        File file = getFrameFile(url);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Takes the first frame of the video at url off the main thread and reports it for the row at
     * pos; a row (msgKey) whose frame is already being taken is skipped.
     */
    public static void loadFirstFrame(final String url, final String msgKey, final int pos) {
        // Set.add returns false when msgKey is already present, so the check and the mark are one
        // atomic step. The key is removed once extraction ends, whatever the outcome, so a row
        // whose frame failed can be tried again later.
        if (url == null || !loadingFrames.add(msgKey)) {
            return;
        }
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // No size array is passed, because only the file is needed here.
                final String framePath = saveFirstFrame(url, null);
                loadingFrames.remove(msgKey);
                if (framePath == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadFirstFrameCallback != null) {
                            loadFirstFrameCallback.loadFirstFrame(framePath, url, pos);
                        }
                    }
                });
            }
        });
    }

    public static void openVideo(String url) {
        Activity activity = CsSdkHelper.getGameActivity();
        if (activity == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (url.startsWith("http")) {
            uri = Uri.parse(url);
        } else {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".dgcs.fileprovider", new File(url));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "video/*");
        activity.startActivity(intent);
    }

    /**
     * Decides by extension alone and lower-cases with Locale.ROOT, so "IMG.JPG" matches under any
     * device locale; the content itself is never read.
     */
    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    public void setSendMediaCallback(ISendMedia callback) {
        this.sendMediaCallback = callback;
    }

    public void choosePic(BaseFragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startPicker(fragment, intent, REQUEST_PIC);
    }

    public void chooseVideo(BaseFragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startPicker(fragment, intent, REQUEST_VIDEO);
    }

    public void chooseSubmitPic(BaseFragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startPicker(fragment, intent, REQUEST_SUBMIT_PIC);
    }

    /**
     * Starts PromoteAdjService before the picker opens. Only onActivityResult and onDestroy stop
     * it, so every picker started here must be followed by one of them. The fragment must be
     * attached, because its activity becomes the context.
     */
    private void startPicker(BaseFragment fragment, Intent intent, int requestCode) {
        context = fragment.getActivity();
        context.startService(new Intent(context, PromoteAdjService.class));
        fragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stopping comes before the checks, so a cancelled pick stops the service too.
        stopPromote();
        // A cancelled pick, an empty result, or a helper whose onDestroy already ran ends here,
        // and no callback is made.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || context == null) {
            return;
        }
        final Uri uri = data.getData();
        final boolean isVideo = requestCode == REQUEST_VIDEO;
        // The context is copied into a local because onDestroy may clear the field before the pool
        // thread runs. sendMediaCallback, by contrast, is read again on the main thread, so a
        // callback cleared in the meantime receives nothing.
        final Context ctx = context;
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Resolving may copy the whole file into the cache, which is why this runs on a
                // pool thread.
                final String path = PhotoUriHelper.getRealPathFromUri(ctx, uri, isVideo);
                if (path == null) {
                    return;
                }
                if (isVideo) {
                    // saveFirstFrame fills this with the frame's width and height. When no frame
                    // can be read, it stays 0, 0 and framePath is null, yet the video is still
                    // sent.
                    final int[] size = new int[2];
                    final String framePath = saveFirstFrame(path, size);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sendMediaCallback != null) {
                                sendMediaCallback.sendVideo(path, framePath, size[0], size[1]);
                            }
                        }
                    });
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the header is read: no bitmap is allocated, and outWidth and outHeight
                    // are set, or are -1 when the file cannot be decoded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    final int width = options.outWidth;
                    final int height = options.outHeight;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sendMediaCallback != null) {
                                sendMediaCallback.sendPic(path, width, height);
                            }
                        }
                    });
                }
            }
        });
    }

    public void onDestroy() {
        stopPromote();
        sendMediaCallback = null;
        context = null;
    }

    private void stopPromote() {
        if (context != null) {
            context.stopService(new Intent(context, PromoteAdjService.class));
        }
    }

    /**
     * The name is the hex hashCode of the source text, so the same url or path always maps to the
     * same file; a source whose hashCode is 255 becomes ff.jpg, and a negative hash prints as
     * eight hex digits. Resource must already hold a context.
     */
    private static File getFrameFile(String source) {
        File dir = new File(Resource.getContext().getCacheDir(), "dgcs_frames");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(source.hashCode()) + ".jpg");
    }

    /**
     * Saves the first frame of the video at source (a path or a URL) into the cache folder and
     * returns its path, null when no frame could be read; size, if given, receives the frame's
     * width and height.
     */
    private static String saveFirstFrame(String source, int[] size) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A remote video needs the overload that takes a url and headers, given here with
            // none; a local path uses the single-string form.
            if (source.startsWith("http")) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source);
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            if (size != null) {
                size[0] = frame.getWidth();
                size[1] = frame.getHeight();
            }
            File file = getFrameFile(source);
            // Any exception from a bad source, the retriever or the file write is logged and turns
            // into a null result.
            FileOutputStream out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("MediaHelper", "first frame of " + source + " failed: " + e);
            return null;
        } finally {
            try {
                // Wrapped so that an exception from release cannot replace the returned path or
                // the logged failure.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Both methods are called on the main thread; width and height come from the image header or
     * the video's first frame.
     */
    public interface ISendMedia {
        void sendPic(String filePath, int width, int height);

        void sendVideo(String filePath, String firstFramePath, int width, int height);
    }

    public interface ILoadFirstFrame {
        /**
         * firstFrame is the saved jpg path, originPath the url given to loadFirstFrame, and pos
         * the row it was asked for.
         */
        void loadFirstFrame(String firstFrame, String originPath, int pos);
    }
}
