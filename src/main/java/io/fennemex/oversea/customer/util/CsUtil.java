/*
 * UI helpers grouped in one class. They cover sizes from screen and orientation, attaching a
 * fragment through reflection, scaling message media, text tools (ellipsis, tag stripping,
 * highlighting, link spans) and clipboard copy. Files are handled too: cached compressed images
 * are deleted on a thread pool, and crash logs are written to external storage.
 */
package io.fennemex.oversea.customer.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.download.FileUtils;
import io.fennemex.oversea.customer.fragment.base.AndroidAppDialogFragment;
import io.fennemex.oversea.customer.fragment.base.BaseFragment;
import io.fennemex.oversea.customer.fragment.base.IDialogFragmentContainer;
import io.fennemex.oversea.customer.fragment.base.SupportV4DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CsUtil {

  public static boolean isPortrait(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Returns height in portrait and width in landscape. On KITKAT and later the real size includes
   * system bars, so a 1080x2340 screen held upright gives 2340.
   */
  public static int getRealSize(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point point = new Point();

// includes window decorations (statusbar bar/menu bar)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      display.getRealSize(point);
    } else {
      display.getSize(point);
    }

    int x = point.x;
    int y = point.y;

    if (CsUtil.isPortrait(context)) {
      return y;
    } else {
      return x;
    }
  }

  /**
   * Chooses Util's screen width in portrait and its screen height in landscape.
   */
  public static int getContainerWidth(Context context) {
    return isPortrait(context) ? Util.getScreenWidth(context) : Util.getScreenHeight(context);
  }

  /**
   * In landscape 20 dp more than getContainerWidth; portrait gives the same value.
   */
  public static int getContainerWidthUsingByAnim(Context context) {
    return isPortrait(context) ? Util.getScreenWidth(context) : Util.getScreenHeight(context) + Util.dip2px(context, 20);
  }

  /**
   * Subtracts 56 dp in all (24 plus 2 x 16): at density 2 a 1080 px container gives 968.
   */
  public static int getMsgWidth(Context context) {
      return getContainerWidth(context) - Util.dip2px(context, 24) - Util.dip2px(context, 16 * 2);
  }

  /**
   * Removes any fragment already tagged with the target class name and adds a new host dialog
   * fragment under that tag. The target is built around that host. Support or framework fragments
   * are used depending on whether the activity is a FragmentActivity. Returns null when reflection
   * fails, but the host is still added.
   */
  public static <T extends BaseFragment> T attach(Activity activity, int contentId, Class<T> targetClass) {
    T result = null;
    String tag = targetClass.getName();
    if (activity instanceof FragmentActivity) {
      FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      Fragment fragment = fm.findFragmentByTag(tag);
      if (fragment != null) {
        LogUtil.d(tag, "remove prev " + fragment);
        transaction.remove(fragment);
      }

      SupportV4DialogFragment target = new SupportV4DialogFragment();
      try {
        // The target class needs a constructor taking exactly one IDialogFragmentContainer, and
        // the host dialog fragment is passed to it.
        Constructor<T> constructor = targetClass.getDeclaredConstructor(IDialogFragmentContainer.class);
        result = constructor.newInstance(target);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }

      transaction.add(contentId, target, tag);
      // Committing with state loss allows calls after the state is saved, and
      // executePendingTransactions makes the add finish before the method returns.
      transaction.commitAllowingStateLoss();
      fm.executePendingTransactions();
    } else {
      android.app.FragmentManager fm = activity.getFragmentManager();
      android.app.FragmentTransaction transaction = fm.beginTransaction();
      android.app.Fragment fragment = fm.findFragmentByTag(tag);
      if (fragment != null) {
        transaction.remove(fragment);
      }

      AndroidAppDialogFragment target = new AndroidAppDialogFragment();
      try {
        Constructor<T> constructor = targetClass.getDeclaredConstructor(IDialogFragmentContainer.class);
        result = constructor.newInstance(target);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }

      transaction.add(contentId, target, tag);
      transaction.commitAllowingStateLoss();
      fm.executePendingTransactions();
    }
    return result;
  }

  public static void resize(View view, TalkMsgContentTO content) {
    // With a message width of 800, maxWidth is 640. A missing width becomes 640, and a missing
    // height becomes 640 * 4 / 3 = 853 in integer math. These defaults are written into content
    // itself.
    double maxWidth = CsUtil.getMsgWidth(view.getContext()) * 0.8;
    if (content.getWidth() == null || content.getWidth() == 0) {
      content.setWidth((int) maxWidth);
    }

    if (content.getHeight() == null || content.getHeight() == 0) {
      content.setHeight((int) maxWidth * 4 / 3);
    }

    // Changes the view's existing layout params in place, so the view must already have them.
    ViewGroup.LayoutParams videoRootLayoutParams = view.getLayoutParams();
    videoRootLayoutParams.width = (int) Math.min(content.getWidth(), maxWidth);

    // A 1280x960 item at maxWidth 640 gets width 640, scale 0.5 and height 480. Smaller items keep
    // their size, with scale 1.
    float scale = videoRootLayoutParams.width / ((float) content.getWidth());
    videoRootLayoutParams.height = (int) (content.getHeight() * scale);
    view.setLayoutParams(videoRootLayoutParams);
  }

  /**
   * Needs a finished layout, because getLayout and getLineCount are read here. When the text runs
   * past maxLines, it is cut at the end of the last allowed line (getLineEnd(maxLine - 1)) less
   * three characters and "..." is appended.
   */
  public static void ellipsizeEnd(TextView textView) {
    int ellipticalSize = 3;
    String ellipticalStr = "...";
    int maxLine = textView.getMaxLines();
    int currentLine = textView.getLineCount();
    if (currentLine > maxLine) {
      // With maxLines 2 and the second line ending at 40, characters 0 to 36 are kept and "..." is
      // added, giving 40.
      int lineEnd = textView.getLayout().getLineEnd(maxLine - 1);
      textView.setText(textView.getText().subSequence(0, lineEnd-ellipticalSize) + ellipticalStr);
    }
  }

  /**
   * Removes everything from '<' to the next '>', so "<p>Hi</p>" becomes "Hi", and "a<b>c" in plain
   * text becomes "ac" too.
   */
  public static String replaceHtmlTag(String content) {
    String reg="<[^>]+>";
    return content.replaceAll(reg, "");
  }

  /**
   * Removes only img tags, matching case: "x<img src=a>y" becomes "xy", but "<IMG ...>" stays.
   */
  public static String replaceImageTag(String content) {
    String reg="<img[^>]+>";
    return content.replaceAll(reg, "");
  }

  /**
   * A plain, case-sensitive substring test: "<IMG" does not match.
   */
  public static boolean containsImageTag(String content) {
    String reg="<img";
    return content.contains(reg);
  }

  /**
   * Puts a ClickableSpan over the URLSpan's exact range with the same flags, and the URLSpan stays
   * in place. The new span turns off the underline when drawn.
   */
  public static void setLinkClickAction(SpannableStringBuilder ssb, final URLSpan urlSpan) {
    int start = ssb.getSpanStart(urlSpan);
    int end = ssb.getSpanEnd(urlSpan);
    int flags = ssb.getSpanFlags(urlSpan);

    ssb.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(View view) {
        String url = urlSpan.getURL();
      }
    }, start, end, flags);
  }

  /**
   * Runs on ThreadPoolUtil and maps the image path to the cache file BitmapCompressUtil writes for
   * it.
   */
  public static void deleteCompressImageFile(String imageUrl) {
    ThreadPoolUtil.execute(new Runnable() {
      @Override
      public void run() {
        File file = new File(BitmapCompressUtil.getCompressFileName(imageUrl));
        FileUtils.deleteFile(file);
      }
    });
  }

  /**
   * The list is read only when the task runs, on the pool thread, so changes made to it before
   * then are seen.
   */
  public static void deleteCompressImageFiles(List<String> imageUrls) {
    ThreadPoolUtil.execute(new Runnable() {
      @Override
      public void run() {
        for (String url : imageUrls) {
          File file = new File(BitmapCompressUtil.getCompressFileName(url));
          FileUtils.deleteFile(file);
        }
      }
    });
  }

  @SuppressWarnings("deprecation")
  public static void copyText(Context context, String text) {
    if (context == null) {
      return;
    }

    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    cmb.setText(text);
    CsToastUtil.showToast(context, Resource.string.dgcs_pop_copy_success());
  }

  //Crash 日志写入文件
  public static void save(Context context, Exception e) {
    // Uses the same file naming and folder logic as CrashHandler, but writes at once on the
    // calling thread.
    final String logText = Log.getStackTraceString(e);
    try {
      String crashLogsDir = getCrashLogsDir(context);
      if (crashLogsDir != null) {
        String fileName = "cssdk-" +
            (new SimpleDateFormat("yyyyMMdd_HH-mm-ss")).format(new Date()) +
            ".log";

        try (FileOutputStream fos = new FileOutputStream(crashLogsDir + "/" + fileName)) {
          fos.write(logText.getBytes());
        }
      }
    } catch (IOException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Shared external folder first, with the app's external files folder as fallback; null means
   * nothing is saved.
   */
  private static String getCrashLogsDir(Context context) {
    boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    String dirString = null;
    if (sdCardExist) {
      String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.fennemex/crashLogs";

      File f = new File(dir);
      if (!f.exists()) {
        f.mkdirs();
      }

      if (!f.exists() || !f.canWrite()) {
        f = context.getExternalFilesDir("crashLogs");
      }

      if (f != null) {
        dirString = f.getAbsolutePath();
      }
    }
    return dirString;
  }

  /**
   * setCompoundDrawables draws with the drawable's bounds, so they are set to its intrinsic size
   * first; the other three sides are cleared.
   */
  public static void setDrawableTop(TextView textView, Drawable topDrawable) {
    topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
    textView.setCompoundDrawables(null, topDrawable, null ,null);
  }

  public static void setDrawableLeft(TextView textView, Drawable leftDrawable) {
    leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
    textView.setCompoundDrawables(leftDrawable, null ,null ,null);
  }

  /**
   * Only the first match is highlighted, ignoring case; an empty matchText gives start 0 and end
   * 0, a zero-length span.
   */
  public static void setHighLightText(TextView textView, String matchText) {
    String content = textView.getText().toString();
    SpannableString spannableString = new SpannableString(content);
    int start = content.toLowerCase().indexOf(matchText.toLowerCase());
    int end = start + matchText.length();

    // only highlight when the text actually contains the match
    if (start >= 0 && end <= content.length()) {
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(Resource.color.dgcs_faq_tips_matched_text());
      spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    textView.setText(spannableString);
  }

  /**
   * Turning off change animations stops the cross-fade when an item changes, and this applies only
   * when the animator is a SimpleItemAnimator.
   */
  public static void removeRecycleViewChangeItemAnim(RecyclerView recyclerView) {
    RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
    if(animator instanceof SimpleItemAnimator){
      ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
    }
  }

  /**
   * Converts megabytes to bytes in long arithmetic: 2 gives 2097152.
   */
  public static long getByteSize(int size) {
    return (long) size * 1024 * 1024;
  }
}
