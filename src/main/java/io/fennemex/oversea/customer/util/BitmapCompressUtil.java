/*
 * Decodes an image file, turns it upright from its EXIF orientation and re-encodes it as JPEG.
 * Quality drops until the size in KB fits the limit, and the result goes into a cache directory
 * under the source's file name. compressByQuality returns the source path when recompression made
 * the file larger, the cached path otherwise, and null on any failure. getCompressFileName maps a
 * source path to that cache path, and the same mapping is used when cached files are deleted.
 */
package io.fennemex.oversea.customer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompressUtil {

  public static String compressByQuality(String path, int quality, long byteSize) {
    try {
      Bitmap bitmap = getBitmap(path);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
      long length;
      // Integer division: with byteSize 200 the loop runs while length is at least 205824 bytes
      // (201 KB), stepping quality 90, 85, 80 and so on. If quality falls below 0, compress throws
      // and the method returns null.
      while (((length = baos.toByteArray().length) / 1024) > byteSize) {
        baos.reset();
        quality = quality - 5;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
      }

      // Keeps the original file when the JPEG is bigger than it.
      if (length > new File(path).length()) {
        recycleBitmap(bitmap);
        return path;
      }

      String compressCachePath = getBitmapCompressCachePath();
      File parentFile = new File(compressCachePath);
      if (!parentFile.exists()) {
        parentFile.mkdirs();
      }
      // Only the source's file name is kept, so sources with the same name in different folders
      // share one cache file, and the last write wins.
      File file = new File(getCompressFileName(path));
      if (file.exists()) {
        file.delete();
      }

      // A failed write ends in the catch below, so no path of a partial file is returned.
      try (FileOutputStream fos = new FileOutputStream(file)) {
        fos.write(baos.toByteArray());
        fos.flush();
      }

      recycleBitmap(bitmap);
      return file.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String getCompressFileName(String path) {
    // With no '/' in the path, lastIndexOf gives -1 and the whole path becomes the name.
    return getBitmapCompressCachePath() + path.substring(path.lastIndexOf("/"  ) + 1);
  }

  private static String getBitmapCompressCachePath() {
    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/dgchat/compress/";
  }

  /**
   * A null array, null entries and already recycled bitmaps are skipped.
   */
  public static void recycleBitmap(Bitmap... bitmaps) {
    if (bitmaps == null) {
      return;
    }
    for (Bitmap b : bitmaps) {
      if (b != null && !b.isRecycled()) {
        b.recycle();
      }
    }
  }

  /**
   * Decodes at full size (inSampleSize 1) in RGB_565, two bytes per pixel, and rotates only for
   * EXIF turns of 90, 180 or 270 degrees.
   */
  public static Bitmap getBitmap(String path) {
    // TODO 根据相应参数调整大小
    BitmapFactory.Options options = new BitmapFactory.Options();
    // TODO 宽高
    options.inJustDecodeBounds = false;
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inSampleSize = 1; // options.inSampleSize表示缩略图大小为原始图片大小的几分之一
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    Bitmap bm = BitmapFactory.decodeFile(path, options);
    int degree = readPictureDegree(path);
    if (degree > 0) {
      bm = rotateBitmap(bm, degree);
    }
    return bm;
  }

  /**
   * Flipped, normal and unknown orientations, and unreadable EXIF, all give 0.
   */
  public static int readPictureDegree(String path) {
    int degree = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(path);
      //获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
      int orientation = exifInterface.getAttributeInt(
          ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return degree;
  }

  /**
   * The rotated copy is filtered. At 90 or 270 degrees its width and height swap, so a 4000x3000
   * image becomes 3000x4000.
   */
  private static Bitmap rotateBitmap(Bitmap bm, int degree) {
    int bmWidth = bm.getWidth();
    int bmHeight = bm.getHeight();
    // 旋转图片 动作
    Matrix matrix = new Matrix();
    matrix.postRotate(degree);
    // 创建新的图片
    return Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, true);
  }
}
