/*
 * Tracks a registration state string for each contact id, keeping it in the imroster table of the
 * account's database and using the server's checkImRegStatus call to fill it in or correct it.
 * queryRegistered, and the two methods that delegate to it, only read the table. checkRegistered,
 * addIfOnServer and queryRegistrations ask the server on the caller's thread when the cached state
 * calls for it. Both refresh methods ask the server on a new thread and report through the
 * listener field. Server answers are stored with an update, and an insert with an empty nickname
 * follows when no row matched, so later reads see them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询是否移动办公用户
 *
 */
public class RosterRegistry {
    /**
     * The three states mirror the text stored in the isreg column; the SQL in addIfOnServer
     * hard-codes '0', so REGISTERED must keep that value for its cache check to match.
     */
    public static String REGISTERED = "0";
    public static String UNREGISTERED = "1";
    public static String UNKNOWN = "-1";

    /**
     * Selects the per-account database through DatabaseMan.getDB in every method.
     */
    public String account;
    /**
     * Only passed to TeamsHubApiClient when a server check is made.
     */
    public Context context;


    /**
     * Called from the background threads started by refreshRegistration and refreshRegistrations,
     * not from the caller's thread; while it is null, results are only written to the table.
     */
    public RegistrationListener listener;

    public RosterRegistry(Context context, String account){
        this.context = context;
        this.account = account;
    }

    /**
     * Receives the outcome of the asynchronous refreshes: onRegistrationsLoaded gets the list of
     * {onconid, state} pairs built by refreshRegistrations, and onRegistrationChanged gets one id
     * and its new state from refreshRegistration.
     */
    public interface RegistrationListener{
        public void onRegistrationsLoaded(List<String[]> onconidStates);
        public void onRegistrationChanged(String onconid, String state);
    }

    /** The listener screens implement to follow registration states. */
    public interface RegistrationChangeListener extends RegistrationListener {
    }

    /**
     * 获取是否移动办公用户：0，已注册；1，未注册；-1，不知道
     */
    public String checkRegistered(String onconid){
      //初始状态为：-1,并且如果不是REGISTERED则请求服务获取
        String isRegister = UNKNOWN;
        // Reads the cached isreg value first; anything other than "0" triggers a server check,
        // including no row, which leaves -1. If the server call or JSON parsing throws, the error
        // is logged and the cached value is returned instead; any other failure, such as opening
        // the database, returns whatever was read so far, at worst -1.
        try {
                //从数据库中查询，数据库中没有则请求服务
                SQLiteDatabase db = DatabaseMan.getInstance().getDB(account);
                Cursor cursor=db.rawQuery("select * from imroster where onconid = ?", new String[]{onconid});
                if(cursor.getCount()>0){
                    cursor.moveToFirst();
                    // Only the first matching row is used if several rows share the id.
                    isRegister = cursor.getString(cursor.getColumnIndex("isreg"));
                    cursor.close();
                }else{
                    cursor.close();
                }

                // Calling equalsIgnoreCase on the constant also copes with a null isreg value,
                // which counts as not registered.
                if(!REGISTERED.equalsIgnoreCase(isRegister)){
                    try {
                        ArrayList<String> ret = new ArrayList<String>();
                        ret.add(onconid);
                        TeamsHubApiClient api = new TeamsHubApiClient(context);
                        JSONObject robj = api.checkImRegStatus(ret);
                        int length = robj.getJSONArray("userlist").length();
                        String state;
                        // The id list sent holds only this id, so any non-empty userlist is taken
                        // as registered without checking its entries; an empty list is stored as
                        // "1".
                        if(length>0){
                            state = REGISTERED;
                            ContentValues values = new ContentValues();
                            values.put("isreg",state);
                            // Update-then-insert acts as an upsert: update returns the count of
                            // rows changed, and only a count of 0 leads to the insert below.
                            if(db.update("imroster", values,"onconid = ?",new String[]{onconid})==0){
                                //表中无此数据则插入数据
                                ContentValues newValues = new ContentValues();
                                newValues.put("onconid",onconid);
                                newValues.put("nickname","");
                                newValues.put("isreg",state);
                                db.insert("imroster",null,newValues);
                            }
                        }else{
                            state = UNREGISTERED;
                            ContentValues values = new ContentValues();
                            values.put("isreg",state);
                            if(db.update("imroster", values,"onconid = ?",new String[]{onconid})==0){
                                //表中无此数据则插入数据
                                ContentValues newValues = new ContentValues();
                                newValues.put("onconid",onconid);
                                newValues.put("nickname","");
                                newValues.put("isreg",state);
                                db.insert("imroster",null,newValues);
                            }
                        }
                        // Returns the fresh server state, which was stored first so later
                        // queryRegistered calls see it.
                        return state;
                    } catch (Exception e) {
                        Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                }
        } catch (Exception e) {
        }

        return isRegister;
    }


    /**
     * 查询是否已注册(从数据库查询)
     */
    public String queryRegistered(String onconid){
        // Table-only lookup with no server call: -1 when the id has no row or the query throws,
        // otherwise the stored isreg text, which is null if that column is null.
        String isRegister = UNKNOWN;
        try {
            //从数据库中查询
            SQLiteDatabase db = DatabaseMan.getInstance().getDB(account);
            Cursor cursor=db.rawQuery("select * from imroster where onconid = ?", new String[]{onconid});
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                isRegister = cursor.getString(cursor.getColumnIndex("isreg"));
                cursor.close();
            }else{
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isRegister;
    }

    /**
     * 设置监听器
     */
    public void setListener(RegistrationListener listener){
        // Replaces any previous listener; the worker threads read this field only when they reach
        // their callback.
        this.listener = listener;
    }


    /**
     * Returns true at once when a row already says registered. Otherwise it asks the server and
     * returns true only if the returned userlist holds an entry equal to the id under equals,
     * which is case-sensitive; in that case the row is updated or inserted as registered. A server
     * answer without the id writes nothing and returns false, and any exception also returns
     * false.
     */
    public boolean addIfOnServer(String onconid){
        try {
                //如果数据库没有就添加到数据表中
                SQLiteDatabase db = DatabaseMan.getInstance().getDB(account);
                Cursor cursor=db.rawQuery("select * from imroster where onconid = ? and isreg= '0'", new String[]{onconid});
                if(cursor.getCount()>0){
                    cursor.close();
                    return true;
                }else{
                    cursor.close();
                    ArrayList<String> ret = new ArrayList<String>();
                    ret.add(onconid);
                    TeamsHubApiClient api = new TeamsHubApiClient(context);
                    JSONObject robj = api.checkImRegStatus(ret);
                    JSONArray jarray = robj.getJSONArray("userlist");
                    for(int i=0;i<jarray.length();i++){
                        //存在于服务器上但是数据库不存在的则存入数据库
                        Object execute = jarray.get(i);
                        if(execute.equals(onconid)){
                            ContentValues values = new ContentValues();
                            values.put("isreg", REGISTERED);
                            // The same ContentValues is reused for the insert: it already carries
                            // isreg, and onconid and nickname are added only when the update
                            // matched no row.
                            if(db.update("imroster", values,"onconid = ?",new String[]{onconid})==0){
                                values.put("onconid", onconid);
                                values.put("nickname","");
                                db.insert("imroster", null, values);
                            }
                            return true;
                        }
                    }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 刷新注册状态，通过一个线程向服务器请求注册状态后，写入到数据库
     */
    public String refreshRegistration(final String onconid){
        //初始状态为：-1,并且如果不是REGISTERED则请求服务获取
        String isRegister = UNKNOWN;
        // Returns the cached state right away. When it is not "0", a new thread asks the server,
        // so the value returned here is the state from before that refresh and the new one arrives
        // through onRegistrationChanged.
        try {
                //从数据库中查询，数据库中没有则请求服务
                SQLiteDatabase db = DatabaseMan.getInstance().getDB(account);
                Cursor cursor=db.rawQuery("select * from imroster where onconid = ?", new String[]{onconid});
                if(cursor.getCount()>0){
                    cursor.moveToFirst();
                    isRegister = cursor.getString(cursor.getColumnIndex("isreg"));
                    cursor.close();
                }else{
                    cursor.close();
                }

                if(!REGISTERED.equalsIgnoreCase(isRegister)){
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                // Shadows the outer variable, whose value has already been
                                // returned to the caller.
                                String isRegister = UNKNOWN;
                                //如果数据库没有则请求服务器获取是否移动办公用户
                                SQLiteDatabase db = DatabaseMan.getInstance().getDB(account);
                                ArrayList<String> ret = new ArrayList<String>();
                                ret.add(onconid);
                                TeamsHubApiClient api = new TeamsHubApiClient(context);
                                JSONObject robj = api.checkImRegStatus(ret);
                                //如果robj为空robj = null则 new JSONArray();
                                JSONArray userlist = robj == null ? new JSONArray():robj.getJSONArray("userlist");
                                if(userlist.length()>0){
                                    isRegister = REGISTERED;
                                    ContentValues values = new ContentValues();
                                    values.put("isreg",isRegister);
                                    if(db.update("imroster", values,"onconid = ?",new String[]{onconid})==0){
                                        //表中无此数据则插入数据
                                        ContentValues newValues = new ContentValues();
                                        newValues.put("onconid",onconid);
                                        newValues.put("nickname","");
                                        newValues.put("isreg",isRegister);
                                        db.insert("imroster",null,newValues);
                                    }
                                }else{
                                    isRegister = UNREGISTERED;
                                    ContentValues values = new ContentValues();
                                    values.put("isreg",isRegister);
                                    if(db.update("imroster", values,"onconid = ?",new String[]{onconid})==0){
                                        //表中无此数据则插入数据
                                        ContentValues newValues = new ContentValues();
                                        newValues.put("onconid",onconid);
                                        newValues.put("nickname","");
                                        newValues.put("isreg",isRegister);
                                        db.insert("imroster",null,newValues);
                                    }
                                }
                                // Runs on the worker thread after the row is written; an exception
                                // before this point is logged and skips the callback.
                                if (listener != null) {
                                    listener.onRegistrationChanged(onconid, isRegister);
                                }
                            } catch (Exception e) {
                                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                            }
                        }
                    }.start();
                }
        } catch (Exception e) {
        }

        return isRegister;
    }

    /**
     * 多个联系人刷新注册状态，通过一个线程向服务器请求注册状态后，写入到数据库
     */
    public List<String[]> refreshRegistrations(final List<String> onconidList){
        //初始状态为：-1,并且如果不是REGISTERED则请求服务获取
        final List<String[]> result = new ArrayList<String[]>();
        // The returned list starts empty and is filled and updated only by this thread, so callers
        // get the full {onconid, state} pairs through onRegistrationsLoaded. That callback fires
        // only when at least one id was -1 or "1" and the server step did not throw. If every id
        // is already "0", or the list is empty, no callback happens.
        new Thread(){
            @Override
            public void run() {
                try {
                    String sql = "";
                    String[] args = new String[onconidList.size()];
                    // Builds one placeholder per id and seeds each result entry as -1; for ids a,
                    // b, c this gives sql "?,?,?" and args {a, b, c}.
                    for(int i=0;i<onconidList.size();i++){
                        if(i>0){
                            sql += ",";
                        }
                        sql += "?";
                        args[i] = String.valueOf(onconidList.get(i));
                        result.add(new String[]{onconidList.get(i), UNKNOWN});
                    }
                    //从数据库中查询，数据库中没有则请求服务
                    SQLiteDatabase db = DatabaseMan.getInstance().getDB(account);
                    Cursor cursor = db.rawQuery("select * from imroster where onconid in (" + sql + ")", args);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {

                            for (String[] strings : result) {
                                // Rows are matched to entries case-insensitively, and the break
                                // stops at the first matching entry, so with a duplicate input id
                                // only the first copy gets the stored state.
                                if(strings[0].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("onconid")))){
                                    strings[1] = cursor.getString(cursor.getColumnIndex("isreg"));
                                    break;
                                }
                            }

                        } while (cursor.moveToNext());
                    }

                    if (cursor != null) cursor.close();

                    ArrayList<String> ret = new ArrayList<String>();
                    ArrayList<String[]> udbIds = new ArrayList<String[]>();
                    for (String[] strings : result) {
                        // Both -1 and "1" are checked again here, unlike in queryRegistrations; a
                        // null isreg matches neither and stays as it is. Each id sent defaults to
                        // "1" in udbIds until the server lists it.
                        if(UNKNOWN.equals(strings[1]) || UNREGISTERED.equals(strings[1])){
                            ret.add(strings[0]);
                            udbIds.add(new String[]{strings[0],UNREGISTERED});
                        }
                    }

                    if(ret.size()>0){
                        try {
                            TeamsHubApiClient api = new TeamsHubApiClient(context);
                            JSONObject robj = api.checkImRegStatus(ret);
                            JSONArray userlist = robj == null ? new JSONArray():robj.getJSONArray("userlist");
                            if(userlist.length()>0){
                                for (int i=0;i<userlist.length();i++) {
                                    for (String[] strings : udbIds) {
                                        // The cast expects userlist to hold strings; a non-string
                                        // entry throws, which is logged and skips both the writes
                                        // and the callback.
                                        if(strings[0].equalsIgnoreCase((String)userlist.get(i))){
                                            strings[1] = REGISTERED;
                                            break;
                                        }
                                    }
                                }
                            }

                            //写入
                            for (String[] strings : udbIds) {
                                // Every id sent to the server is written, so ids the server did
                                // not list are stored as "1"; each state is then copied back into
                                // the matching result entry.
                                ContentValues values = new ContentValues();
                                values.put("isreg",strings[1]);
                                if(db.update("imroster", values,"onconid = ?",new String[]{strings[0]})==0){
                                    //表中无此数据则插入数据
                                    ContentValues newValues = new ContentValues();
                                    newValues.put("onconid",strings[0]);
                                    newValues.put("nickname","");
                                    newValues.put("isreg",strings[1]);
                                    db.insert("imroster",null,newValues);
                                }
                                //刷新结果
                                for (String[] strings2 : result) {
                                    if(strings[0].equalsIgnoreCase(strings2[0])){
                                        strings2[1] = strings[1];
                                        break;
                                    }
                                }
                            }
                            if (listener != null) {
                                listener.onRegistrationsLoaded(result);
                            }
                        }catch (Exception e) {
                            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();

        return result;
    }

    /**
     * 查询多个联系人注册状态：数据库中未查询到则会重新更新
     */
    public List<String[]> queryRegistrations(List<String> onconidList){
        //初始状态为：-1,数据库中仍为-1的则请求服务获取
        final List<String[]> result = new ArrayList<String[]>();
        // Runs synchronously on the caller's thread. Only ids still at -1 after the table read (no
        // row, or a stored -1) go to the server; ids stored as "1" are returned unchanged.
        // Example: for {a, b} with a stored as "0" and b absent, only b is sent; if userlist is
        // {"B"}, b matches case-insensitively, is written as "0", and the result is {{a, 0}, {b,
        // 0}}.
        try {
            String sql = "";
            String[] args = new String[onconidList.size()];
            for(int i=0;i<onconidList.size();i++){
                if(i>0){
                    sql += ",";
                }
                sql += "?";
                args[i] = String.valueOf(onconidList.get(i));
                result.add(new String[]{onconidList.get(i), UNKNOWN});
            }
            //从数据库中查询，数据库中没有则请求服务
            SQLiteDatabase db = DatabaseMan.getInstance().getDB(account);
            Cursor cursor = db.rawQuery("select * from imroster where onconid in (" + sql + ")", args);
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    for (String[] strings : result) {
                        if(strings[0].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("onconid")))){
                            strings[1] = cursor.getString(cursor.getColumnIndex("isreg"));
                            break;
                        }
                    }

                } while (cursor.moveToNext());
            }

            if (cursor != null) cursor.close();

            ArrayList<String> ret = new ArrayList<String>();
            ArrayList<String[]> udbIds = new ArrayList<String[]>();
            for (String[] strings : result) {
                if(UNKNOWN.equals(strings[1])){
                    ret.add(strings[0]);
                    udbIds.add(new String[]{strings[0],UNREGISTERED});
                }
            }

            if(ret.size()>0){
                try {
                    TeamsHubApiClient api = new TeamsHubApiClient(context);
                    JSONObject robj = api.checkImRegStatus(ret);
                    // A null response throws here; the exception is logged, nothing is written,
                    // and those ids stay -1 in the result.
                    JSONArray userlist = robj.getJSONArray("userlist");
                    if(userlist.length()>0){
                        for (int i=0;i<userlist.length();i++) {
                            for (String[] strings : udbIds) {
                                // Without a break, duplicate ids in the input all receive the
                                // server's state, here and when results are copied back below.
                                if(strings[0].equalsIgnoreCase((String)userlist.get(i))){
                                    strings[1] = REGISTERED;
                                }
                            }
                        }
                    }

                    //写入
                    for (String[] strings : udbIds) {
                        ContentValues values = new ContentValues();
                        values.put("isreg",strings[1]);
                        if(db.update("imroster", values,"onconid = ?",new String[]{strings[0]})==0){
                            //表中无此数据则插入数据
                            ContentValues newValues = new ContentValues();
                            newValues.put("onconid",strings[0]);
                            newValues.put("nickname","");
                            newValues.put("isreg",strings[1]);
                            db.insert("imroster",null,newValues);
                        }
                        //刷新结果
                        for (String[] strings2 : result) {
                            if(strings[0].equalsIgnoreCase(strings2[0])){
                                strings2[1] = strings[1];
                            }
                        }
                    }
                }catch (Exception e) {
                    Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /** Cached registration state (see queryRegistered). */
    public String getState(String onconid) {
        // Delegates to queryRegistered, so it never contacts the server.
        return queryRegistered(onconid);
    }

    public String queryRegState(String onconid) {
        // The same table-only lookup as getState.
        return queryRegistered(onconid);
    }
}
