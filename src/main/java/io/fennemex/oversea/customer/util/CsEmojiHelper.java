/*
 * Provides the chat's emoji set. Placeholder images are generated once into the app's files
 * folder, and a static map links each emoji's name to its image path. The constructor and
 * generateEmojiText both fill that map first. An instance fills a grid panel and reports taps
 * through the listener. The static helpers turn names in a text into image spans, or strip them
 * out.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.widget.CenterVerticalImageSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's emojis: each is written in the text by its name (e.g. "[smile]") and drawn as its
 * image. The images are plain placeholders (a coloured disc each), written once to the app's files.
 */
public class CsEmojiHelper {
    /**
     * NAMES and COLORS are paired by index, and each image file is named after that index.
     * Existing files are never rewritten, so reordering NAMES gives names the images drawn for
     * other names.
     */
    private static final String[] NAMES = {"[smile]", "[laugh]", "[wink]", "[cry]", "[angry]", "[love]", "[ok]", "[bye]"};
    private static final int[] COLORS = {0xFFFFC107, 0xFFFF9800, 0xFF8BC34A, 0xFF03A9F4, 0xFFF44336, 0xFFE91E63, 0xFF4CAF50, 0xFF9C27B0};
    /**
     * Side length of each generated image in pixels.
     */
    private static final int IMAGE_SIZE = 48;
    /**
     * Number of columns in the emoji grid.
     */
    private static final int SPAN_COUNT = 7;

    /**
     * Emoji name to the path of its image file.
     */
    public static Map<String, String> emojiMap = new LinkedHashMap<>();

    private final Context context;
    private final RecyclerView emojiRecyclerView;
    private final LinearLayout typeLayout;
    private OnEmojiClickListener onEmojiClickListener;

    public interface OnEmojiClickListener {
        void onEmojiClicked(EmojiInfo emoji);
    }

    public CsEmojiHelper(Context context, RecyclerView emojiRecyclerView, LinearLayout typeLayout) {
        this.context = context;
        this.emojiRecyclerView = emojiRecyclerView;
        this.typeLayout = typeLayout;
        initEmojiFiles(context);
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.onEmojiClickListener = listener;
    }

    /**
     * Fills the panel: the grid of emojis (type 0, put into the input by name) and their tab.
     */
    public void initEmojiPager() {
        // The list is rebuilt from the map on each call, so the grid shows every emoji in NAMES
        // order.
        final List<EmojiInfo> emojis = new ArrayList<>();
        for (String name : emojiMap.keySet()) {
            emojis.add(new EmojiInfo(0, name));
        }
        ImageView tab = new ImageView(context);
        tab.setBackgroundColor(Resource.color.dgcs_emoji_type_bg());
        int padding = Util.dip2px(context, 8);
        tab.setPadding(padding, padding, padding, padding);
        // The tab uses the first emoji's image as its icon.
        CsGlideUtil.loadImage(context, emojiMap.get(NAMES[0]), tab);
        // The tab is 48dp wide and as tall as the tab row.
        typeLayout.addView(tab, new LinearLayout.LayoutParams(Util.dip2px(context, 48), ViewGroup.LayoutParams.MATCH_PARENT));

        emojiRecyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        emojiRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(Resource.layout.dgcs_item_emoji, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Captured as final so the click handler sends the emoji bound at this position.
                final EmojiInfo emoji = emojis.get(position);
                ImageView icon = holder.itemView.findViewById(Resource.id.dgcs_item_emoji_icon);
                CsGlideUtil.loadImage(context, emojiMap.get(emoji.getName()), icon);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after the panel is built
                        // still receives taps.
                        if (onEmojiClickListener != null) {
                            onEmojiClickListener.onEmojiClicked(emoji);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return emojis.size();
            }
        });
    }

    /**
     * The text with each emoji name drawn as its image.
     */
    public static CharSequence generateEmojiText(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Fills the map here too, for calls that come before any CsEmojiHelper is built.
        initEmojiFiles(context);
        SpannableString spannable = new SpannableString(text);
        for (Map.Entry<String, String> entry : emojiMap.entrySet()) {
            String name = entry.getKey();
            // Names that don't occur are skipped before their bitmap is decoded.
            int index = text.indexOf(name);
            if (index < 0) {
                continue;
            }
            // Decoded once per name and shared by every span of that name.
            Bitmap bitmap = BitmapFactory.decodeFile(entry.getValue());
            // Searches continue after each match: in "[ok][ok]" matches are at 0 and at 4, the
            // search from 8 finds nothing, and two spans cover the two names.
            for (; index >= 0; index = text.indexOf(name, index + name.length())) {
                spannable.setSpan(new CenterVerticalImageSpan(context, bitmap, name), index, index + name.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * The text without its emojis: empty for a text of emojis only.
     */
    public static String replaceEmoji(String text) {
        // Uses NAMES directly, so it works even before the map is filled; text must not be null.
        for (String name : NAMES) {
            text = text.replace(name, "");
        }
        // " [ok] hi " becomes "hi", and "[smile][wink]" becomes "".
        return text.trim();
    }

    private static void initEmojiFiles(Context context) {
        // Runs once per process; later calls return at once because the map is already filled.
        if (!emojiMap.isEmpty()) {
            return;
        }
        File dir = new File(context.getFilesDir(), "dgcs_emoji");
        dir.mkdirs();
        for (int i = 0; i < NAMES.length; i++) {
            File file = new File(dir, i + ".png");
            // Files kept from an earlier run are reused, so images are drawn only the first time.
            if (!file.exists()) {
                writePlaceholder(file, COLORS[i]);
            }
            // The path goes into the map even if writing the image failed.
            emojiMap.put(NAMES[i], file.getAbsolutePath());
        }
    }

    private static void writePlaceholder(File file, int color) {
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // A circle of radius half the side, centred, fills the square image edge to edge.
        new Canvas(bitmap).drawCircle(IMAGE_SIZE / 2f, IMAGE_SIZE / 2f, IMAGE_SIZE / 2f, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged, and the remaining emojis still get their files.
            LogUtil.e("CsEmojiHelper", "emoji image: " + e.getMessage());
        }
    }
}
