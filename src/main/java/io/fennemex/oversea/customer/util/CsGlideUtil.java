/*
 * Static helpers load a URL or a resource into an ImageView through Glide. They can add a
 * placeholder that also serves as the error image, rounded corners, or a circle crop from
 * RoundTransform. Only the default rounded overload caches its options, and every other call
 * builds fresh RequestOptions.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class CsGlideUtil {

  /**
   * Built once on first use by the loadRoundImage overload with the default corner and
   * placeholder.
   */
  private static RequestOptions allRoundOption;

  public static void loadImage(Context context, String url, ImageView imageView){
    Glide.with(context).load(url).into(imageView);
  }

  public static void loadImage(Context context, int resourceId, ImageView imageView){
    Glide.with(context).load(resourceId).into(imageView);
  }

  /**
   * The same drawable shows while loading and when the load fails.
   */
  public static void loadImage(Context context, String url, ImageView imageView, Drawable placeholder) {
    RequestOptions options = new RequestOptions()
      .placeholder(placeholder)
      .error(placeholder);

    Glide.with(context)
      .load(url)
      .apply(options)
      .into(imageView);
  }

  public static void loadRoundImage(Context context, String url, ImageView imageView) {
    // Later calls reuse these options unchanged, so the default corner and loading image fixed on
    // the first call apply to all.
    if (allRoundOption == null) {
      allRoundOption = new RequestOptions()
          .transform(RoundTransform.allRound())
          .placeholder(Resource.drawable.dgcs_img_loading())
          .error(Resource.drawable.dgcs_img_loading());
    }

    Glide.with(context)
      .load(url)
      .apply(allRoundOption)
      .into(imageView);
  }

  public static void loadRoundImage(Context context, String url, ImageView imageView, int corner, Drawable placeholder) {
    // Each call's corner and placeholder take effect.
    RequestOptions options = new RequestOptions()
        .transform(RoundTransform.allRound(corner))
        .placeholder(placeholder)
        .error(placeholder);

    Glide.with(context)
        .load(url)
        .apply(options)
        .into(imageView);
  }

  /**
   * Takes the ImageView before the URL, unlike the other overloads; the circle is sized by the
   * diameter passed to RoundTransform.
   */
  public static void loadCircleImage(Context context, ImageView imageView, String url, int diameter) {
    RequestOptions options = new RequestOptions()
      .transform(RoundTransform.circle(diameter));
    Glide.with(context)
      .load(url)
      .apply(options)
      .into(imageView);
  }

}
