package com.oblatia.framework.ui.widgets.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionTab;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's emoji set, read from the assets (emoji/emoji.json lists each emoji's id, text code and
 * picture), and the emoji pictures, kept in a small cache; and the groups of large pictures
 * (emoji/groups.json: each group's id, icon url and pictures).
 */
public class ExpressionManager {

    private static final String CONFIG = "emoji/emoji.json";
    private static final String GROUPS = "emoji/groups.json";
    /** Emoji per panel page. */
    private static final int PAGE_SIZE = 20;
    private static final ExpressionManager INSTANCE = new ExpressionManager();

    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(64);
    private Context context;
    private volatile List<ExpressionModel> expressions;
    private List<ExpressionTab> groups;

    public static ExpressionManager getInstance() {
        return INSTANCE;
    }

    /** Reads the emoji set ahead of its first use. */
    public void preload(Context context) {
        loadExpressions(context);
    }

    public synchronized List<ExpressionModel> loadExpressions(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (expressions == null && this.context != null) {
            expressions = read(this.context);
        }
        return expressions == null ? Collections.<ExpressionModel>emptyList() : expressions;
    }

    /** The emoji set; with reload it is read again from the assets. */
    public synchronized List<ExpressionModel> loadExpressions(boolean reload) {
        if (reload) {
            expressions = null;
        }
        return loadExpressions((Context) null);
    }

    /** The groups of large pictures, a panel tab each. */
    public synchronized List<ExpressionTab> loadExpressionTabs(Context context) {
        if (groups == null) {
            try (InputStream in = context.getAssets().open(GROUPS)) {
                groups = JSON.parseArray(readText(in), ExpressionTab.class);
            } catch (Exception e) {
                e.printStackTrace();
                groups = new ArrayList<>();
            }
        }
        return groups;
    }

    /** The emoji split into panel pages. */
    public List<List<ExpressionModel>> groupExpressions(List<ExpressionModel> models) {
        List<List<ExpressionModel>> pages = new ArrayList<>();
        if (models == null) {
            return pages;
        }
        for (int i = 0; i < models.size(); i += PAGE_SIZE) {
            pages.add(new ArrayList<>(models.subList(i, Math.min(models.size(), i + PAGE_SIZE))));
        }
        return pages;
    }

    /** The emoji with this id or text code, or null. */
    ExpressionModel find(String idOrText) {
        for (ExpressionModel model : loadExpressions((Context) null)) {
            if (model.emojiModel.getId().equals(idOrText) || model.emojiModel.getText().equals(idOrText)) {
                return model;
            }
        }
        return null;
    }

    /** The emoji's picture, scaled to width x height when both are set; null for an unknown id. */
    public Bitmap getEmojiBitmap(Context context, String id, int width, int height) {
        ExpressionModel model = find(id);
        if (model == null || context == null) {
            return null;
        }
        String key = id + "_" + width + "_" + height;
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(model.emojiModel.getFile())) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (bitmap != null) {
                bitmaps.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private static List<ExpressionModel> read(Context context) {
        List<ExpressionModel> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open(CONFIG)) {
            JSONArray array = new JSONArray(readText(in));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new ExpressionModel(ExpressionModel.TYPE_SMALL_EMOJI, new ExpressionModel.EmojiModel(
                        item.getString("id"), item.getString("text"), item.getString("file"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String readText(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
