/*
 * Caches home-page ads and topics for one account in two tables of that account's SQLCipher
 * database, which is obtained from DatabaseMan. Each replace method clears its table and inserts
 * the given list entry by entry. Each get method reads the rows back ordered by _id into new model
 * objects. The write methods are synchronized on the helper instance; the read methods are not.
 */
package unnamed;

import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class EpDbHelper {
    public SQLiteDatabase database;

    /**
     * These table names are used only by the delete calls; the insert and select statements name
     * the tables in their SQL text.
     */
    public String topicTable = "ep_topic";
    public String adTable = "ep_ad";

    public EpDbHelper(String account) {
        database = DatabaseMan.getInstance().getDB(account);
    }

    /**
     * Null leaves the table untouched; an empty list just clears it. The delete and the inserts
     * run as separate statements, so an error part way through is logged and leaves only the rows
     * inserted before it.
     */
    public synchronized void replaceAds(List<EpAdM> ads) {
        if(ads == null) {
            return;
        }
        try{
            database.delete(adTable, null, null);
            for (EpAdM ep : ads) {
                insertAd(ep);
            }
        }catch (Throwable e) {
            Log.error(e);
        }
    }

    private void insertAd(EpAdM ad) {
        // Values are passed as bound arguments rather than joined into the SQL text; the columns
        // filled are id, imageurl, url and type.
        database.execSQL("insert into ep_ad (id, imageurl, url, type) values (?,?,?,?)",
                new Object[] {ad.adId, ad.imageUrl, ad.adUrl, ad.adType});
    }

    /**
     * Returns a new list, empty when the table has no rows. It returns null only when rawQuery
     * yields no cursor; a read error is logged and the rows read up to that point are returned.
     */
    public ArrayList<EpAdM> getAds() {
        ArrayList<EpAdM> ads = new ArrayList<EpAdM>();
        Cursor cursor = null;
        try{
            cursor = database.rawQuery("select * from ep_ad order by _id", null);
            if (null == cursor) {
                return null;
            }
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    EpAdM em = new EpAdM();
                    // Columns are found by name, so their order in ep_ad does not matter; type is
                    // read as an int and the other fields as strings.
                    em.adId = cursor.getString(cursor.getColumnIndex("id"));
                    em.imageUrl = cursor.getString(cursor.getColumnIndex("imageurl"));
                    em.adUrl = cursor.getString(cursor.getColumnIndex("url"));
                    em.adType = cursor.getInt(cursor.getColumnIndex("type"));
                    ads.add(em);
                }while(cursor.moveToNext());
            }
        }catch (Exception e) {
            Log.error(e);
        } finally {
            // Runs on every exit path. Failures while closing are swallowed, so they cannot
            // replace the result.
            if(cursor != null) {
                try{
                    cursor.close();
                }catch (Exception e) {

                }
            }
        }
        return ads;
    }

    /**
     * Follows the same rules as replaceAds: null does nothing, an empty list clears ep_topic, and
     * an error stops the inserts and is logged.
     */
    public synchronized void replaceTopics(List<EpTopicM> topics) {
        if(topics == null) {
            return;
        }
        try{
            database.delete(topicTable, null, null);
            for (EpTopicM topic : topics) {
                insertTopic(topic);
            }
        }catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * Public and synchronized so it can be called on its own; when replaceTopics calls it, the
     * same thread re-enters the lock it already holds.
     */
    public synchronized void insertTopic(EpTopicM topic) {
        database.execSQL("insert into ep_topic (title, browseCount, coverUrl, topicUrl, typeName) values (?,?,?,?,?)",
                new Object[] {topic.topicTitle, topic.browseCount, topic.coverUrl, topic.topicUrl, topic.typeName});
    }

    /**
     * Works like getAds but for ep_topic: browseCount is read as an int and the remaining fields
     * as strings.
     */
    public ArrayList<EpTopicM> getTopics() {
        ArrayList<EpTopicM> topics = new ArrayList<EpTopicM>();
        Cursor cursor = null;
        try{
            cursor = database.rawQuery("select * from ep_topic order by _id", null);
            if (null == cursor) {
                return null;
            }
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    EpTopicM tp = new EpTopicM();
                    tp.topicTitle = cursor.getString(cursor.getColumnIndex("title"));
                    tp.browseCount = cursor.getInt(cursor.getColumnIndex("browseCount"));
                    tp.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                    tp.topicUrl = cursor.getString(cursor.getColumnIndex("topicUrl"));
                    tp.typeName = cursor.getString(cursor.getColumnIndex("typeName"));
                    topics.add(tp);
                }while(cursor.moveToNext());
            }
        }catch (Exception e) {
            Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
        } finally {
            if(cursor != null) {
                try{
                    cursor.close();
                }catch (Exception e) {

                }
            }
        }
        return topics;
    }
}
