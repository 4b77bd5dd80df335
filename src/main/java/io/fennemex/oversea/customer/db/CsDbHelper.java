/*
 * Static access point to one SQLiteOpenHelper instance. init must run before any other method,
 * because db() reads sHelper directly and throws while it is null, and closeDB returns to that
 * state. Message rows carry an owner triple from DataHelper.getChatOwner, which every read and
 * delete adds to its selection, plus an uploaded flag that separates rows still to be sent from
 * the rest. Form fields and FAQ titles are stored whole, as one JSON row per name and language in
 * lang_data, and each save replaces the row.
 */
package io.fennemex.oversea.customer.db;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.customer.SupportedLanguage;
import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.chat.CsMsgCallback;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.EnterUIResultTO;
import io.fennemex.oversea.customer.data.SimpleFaqTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.WorkOrderTO;
import io.fennemex.oversea.customer.util.DataHelper;
import io.fennemex.oversea.customer.util.ThreadPoolUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's SQLite store: chat messages (paged back by time), translations, and per language the
 * work-order form and the FAQ titles. Reads run in the background; history answers on the main
 * thread, the other callbacks on the background thread.
 */
public class CsDbHelper extends SQLiteOpenHelper {

    /**
     * Receives null when nothing is saved for that language, and is called on the pool thread.
     */
    public interface WorkOrderCallback {
        void callback(List<WorkOrderTO> modes);
    }

    /**
     * Likewise receives null when no titles are saved, and is called on the pool thread.
     */
    public interface AllFaqCallback {
        void callback(List<SimpleFaqTO> dataList);
    }

    private static final String DB_NAME = "dgcs_chat.db";
    /**
     * This order fixes the cursor indexes 0 to 7 that queryMsgs reads; split(", ") turns it into
     * the column array.
     */
    private static final String MSG_COLUMNS = "msg_id, talk_id, type, status, sender_type, msg_key, content, create_time";
    /** Messages are kept per app, server and role: DataHelper's current ones. */
    private static final String OWNER = "app_id = ? AND server_id = ? AND role_id = ?";

    private static CsDbHelper sHelper;
    /**
     * Held only in memory; it starts at 0 and is not restored after a restart.
     */
    private static int sTalkId;
    /**
     * Posts results back to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private CsDbHelper(Context context) {
        // Version 2; a database created at version 1 goes through onUpgrade once.
        super(context, DB_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // msg_key is the primary key, so saving a message again with the same key replaces the row
        // instead of duplicating it.
        db.execSQL("CREATE TABLE msg (msg_key TEXT PRIMARY KEY, msg_id INTEGER, talk_id INTEGER, type INTEGER,"
                + " status INTEGER, sender_type INTEGER, content TEXT, create_time INTEGER, uploaded INTEGER,"
                + " app_id TEXT, server_id TEXT, role_id TEXT)");
        db.execSQL("CREATE TABLE translate (msg_id INTEGER, language TEXT, text TEXT, PRIMARY KEY (msg_id, language))");
        db.execSQL("CREATE TABLE lang_data (name TEXT, language TEXT, json TEXT, PRIMARY KEY (name, language))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the owner columns. Rows from before keep NULL there, and since "app_id = ?" never
        // matches NULL, those rows no longer appear in any owner-filtered query.
        for (String column : new String[]{"app_id", "server_id", "role_id"}) {
            db.execSQL("ALTER TABLE msg ADD COLUMN " + column + " TEXT");
        }
    }

    /**
     * Idempotent; later calls keep the first instance.
     */
    public static synchronized void init(Application application) {
        if (sHelper == null) {
            sHelper = new CsDbHelper(application);
        }
    }

    /**
     * After this, every other method fails until init runs again.
     */
    public static synchronized void closeDB() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    /**
     * Opens the database on the first call, running onCreate or onUpgrade at that point. It is
     * synchronized on the class like init and closeDB, so it never runs during either of them.
     */
    private static synchronized SQLiteDatabase db() {
        return sHelper.getWritableDatabase();
    }

    /**
     * The talk going on (0 for none): messages saved during it have gone over the socket already.
     */
    public static void setTalkId(int talkId) {
        sTalkId = talkId;
    }

    /**
     * Messages the server pushed.
     */
    public static void saveMsgs(List<TalkMsgTO> msgs) {
        for (TalkMsgTO msg : msgs) {
            // Server pushes count as uploaded, so uploadLocalMsg never sends them back.
            saveMsg(msg, true);
        }
    }

    /**
     * A message the waiter withdrew.
     */
    public static void deleteMsg(long msgId) {
        // Removes every row of the current owner with that msg_id; msg_id is not unique, so all
        // copies go.
        db().delete("msg", "msg_id = ? AND " + OWNER, owner(String.valueOf(msgId)));
    }

    /**
     * A message shown on this device; outside a talk it waits for uploadLocalMsg.
     */
    public static void saveLocalMsg(TalkMsgTO msg) {
        // The flag follows sTalkId at the moment of saving, not the talk id on the message itself.
        saveMsg(msg, sTalkId != CsConstants.EMPTY_TALK_ID);
    }

    private static void saveMsg(TalkMsgTO msg, boolean uploaded) {
        // A message without a key is stored under its id, so msgId 42 becomes "id_42" and server
        // copies of the same message still replace each other.
        String key = !TextUtils.isEmpty(msg.getMsgKey()) ? msg.getMsgKey() : "id_" + msg.getMsgId();
        ContentValues values = new ContentValues();
        values.put("msg_key", key);
        values.put("msg_id", msg.getMsgId());
        values.put("talk_id", msg.getTalkId());
        values.put("type", msg.getType());
        values.put("status", msg.getStatus());
        values.put("sender_type", msg.getSenderType());
        values.put("content", msg.getContent());
        values.put("create_time", msg.getCreateTime());
        values.put("uploaded", uploaded ? 1 : 0);
        // The owner is stamped at save time, so switching role later does not move existing rows.
        String[] owner = DataHelper.getChatOwner();
        values.put("app_id", owner[0]);
        values.put("server_id", owner[1]);
        values.put("role_id", owner[2]);
        // Replace overwrites the whole row, including uploaded, so saving an uploaded message
        // again with uploaded false makes it pending again.
        db().insertWithOnConflict("msg", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The given selection's values, then the current owner's.
     */
    private static String[] owner(String... args) {
        // The owner values come last, so OWNER must always end the selection. For example,
        // owner("42") gives ["42", app, server, role] for "msg_id = ? AND " + OWNER.
        List<String> list = new ArrayList<>(Arrays.asList(args));
        list.addAll(Arrays.asList(DataHelper.getChatOwner()));
        return list.toArray(new String[0]);
    }

    private static List<TalkMsgTO> queryMsgs(String selection, String[] args, String limit) {
        List<TalkMsgTO> list = new ArrayList<>();
        // Newest first, so the limit keeps the latest rows; a null limit returns all of them.
        Cursor cursor = db().query("msg", MSG_COLUMNS.split(", "), selection, args, null, null, "create_time DESC", limit);
        while (cursor.moveToNext()) {
            TalkMsgTO msg = new TalkMsgTO();
            msg.setMsgId(cursor.getLong(0));
            msg.setTalkId(cursor.getInt(1));
            msg.setType(cursor.getInt(2));
            msg.setStatus(cursor.getInt(3));
            msg.setSenderType(cursor.getInt(4));
            msg.setMsgKey(cursor.getString(5));
            msg.setContent(cursor.getString(6));
            msg.setCreateTime(cursor.getLong(7));
            list.add(msg);
        }
        cursor.close();
        // Back to oldest first: with 50 rows and a limit of 20, the query yields rows 50 down to
        // 31, and the list becomes 31 to 50.
        Collections.reverse(list);
        return list;
    }

    /**
     * Sends the messages saved outside a talk into the talk that now has an id.
     */
    public static void uploadLocalMsg(final int talkId) {
        // All pending rows of the current owner, in time order, with no page limit.
        final List<TalkMsgTO> msgs = queryMsgs("uploaded = 0 AND " + OWNER, owner(), null);
        if (msgs.isEmpty()) {
            return;
        }
        // Transient fields are left out of the JSON. The error listener is null, so after a failed
        // request the rows simply stay pending for the next call.
        DataHelper.uploadLocalMsg(talkId, GSON.toJson(msgs), new Response.Listener<BaseTO>() {
            @Override
            public void onResponse(BaseTO response) {
                if (response.isSuccess()) {
                    for (TalkMsgTO msg : msgs) {
                        ContentValues values = new ContentValues();
                        values.put("uploaded", 1);
                        // Matched by msg_key alone, the table's primary key; for keyless messages
                        // this is the generated "id_" key that queryMsgs read back.
                        db().update("msg", values, "msg_key = ?", new String[]{msg.getMsgKey()});
                    }
                }
            }
        }, null);
    }

    /**
     * A page of history older than lastTime (all of it when 0), oldest first. On the first load
     * messages still sending from an earlier run count as failed, and the list scrolls to its end.
     */
    public static void getHistoryMsgs(EnterUIResultTO enterUIResult, final boolean firstLoad, final long lastTime,
                                      final CsMsgCallback.GetHistoryMsgCallback callback) {
        // The database work runs on the pool, and both outcomes are posted to the main thread.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                final List<TalkMsgTO> msgs;
                try {
                    if (firstLoad) {
                        ContentValues values = new ContentValues();
                        values.put("status", 22);
                        // Runs before the page query, so the first page already shows those
                        // messages as failed.
                        db().update("msg", values, "status = 21 AND " + OWNER, owner());
                    }
                    // Strictly older: passing the createTime of the oldest shown message returns
                    // the page before it without repeating that message.
                    msgs = lastTime > 0
                            ? queryMsgs("create_time < ? AND " + OWNER, owner(String.valueOf(lastTime)), String.valueOf(CsConstants.PAGE_SIZE))
                            : queryMsgs(OWNER, owner(), String.valueOf(CsConstants.PAGE_SIZE));
                } catch (RuntimeException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // On first load the second value is the count of returned messages; when
                        // paging back it is 0.
                        callback.onSuccess(msgs, firstLoad ? msgs.size() : 0);
                    }
                });
            }
        });
    }

    /**
     * The message's text in the game language: saved, or asked from the server and saved.
     */
    public static void translateText(final Activity activity, final long msgId, String text,
                                     final CsMsgCallback.TranslateTextCallback callback) {
        // The cache lookup runs on the caller's thread; only the server request is asynchronous.
        final String language = language(DataHelper.getLanguage());
        Cursor cursor = db().query("translate", new String[]{"text"}, "msg_id = ? AND language = ?",
                new String[]{String.valueOf(msgId), language}, null, null, null);
        final String saved = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (saved != null) {
            // A cached text is answered at once, without the activity check below.
            callback.onSuccess(saved);
            return;
        }
        DataHelper.translate(text, new Response.Listener<BaseTO<String>>() {
            @Override
            public void onResponse(BaseTO<String> response) {
                if (!response.isSuccess() || response.getData() == null) {
                    callback.onFailure();
                    return;
                }
                // A message without a server id (0) is translated but not cached.
                if (msgId != 0) {
                    ContentValues values = new ContentValues();
                    values.put("msg_id", msgId);
                    values.put("language", language);
                    values.put("text", response.getData());
                    db().insertWithOnConflict("translate", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Success is delivered only while the activity exists and is not finishing; with a
                // null activity it is never delivered, although the text is still cached.
                if (activity != null && !activity.isFinishing()) {
                    callback.onSuccess(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure();
            }
        });
    }

    private static String language(SupportedLanguage language) {
        // A missing language falls back to English, so saves and reads without a language share
        // the en rows.
        return language != null ? language.getName() : SupportedLanguage.en.getName();
    }

    private static void saveLangData(String name, SupportedLanguage language, Object data) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("language", language(language));
        // The whole list becomes one JSON value, and a new save replaces the old row for that name
        // and language.
        values.put("json", GSON.toJson(data));
        db().insertWithOnConflict("lang_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static <T> List<T> getLangData(String name, SupportedLanguage language, Type type) {
        Cursor cursor = db().query("lang_data", new String[]{"json"}, "name = ? AND language = ?",
                new String[]{name, language(language)}, null, null, null);
        String json = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        // A missing row gives null rather than an empty list. type must be the full List type,
        // because erasure leaves Gson nothing else to go on.
        return json != null ? GSON.<List<T>>fromJson(json, type) : null;
    }

    public static void saveWorkOrderModules(SupportedLanguage language, List<WorkOrderTO> modules) {
        saveLangData("work_order_modules", language, modules);
    }

    public static void getWorkOrderModules(final SupportedLanguage language, final WorkOrderCallback callback) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Reads on the pool thread and calls back on that thread.
                callback.callback(CsDbHelper.<WorkOrderTO>getLangData("work_order_modules", language,
                        new TypeToken<List<WorkOrderTO>>() {
                        }.getType()));
            }
        });
    }

    public static void saveAllFaq(SupportedLanguage language, List<SimpleFaqTO> faqs) {
        saveLangData("faq_titles", language, faqs);
    }

    /**
     * The saved FAQ titles of the current game language.
     */
    public static void getAllFaq(final AllFaqCallback callback) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The language is read when the task runs, not when getAllFaq is called.
                callback.callback(CsDbHelper.<SimpleFaqTO>getLangData("faq_titles", DataHelper.getLanguage(),
                        new TypeToken<List<SimpleFaqTO>>() {
                        }.getType()));
            }
        });
    }
}
