/*
 * Builds and upgrades the app's encrypted SQLite schema on top of SQLCipher, and hands out
 * writable connections to it. The constructor loads SQLCipher's native libraries.
 * getWritableDatabase opens the file with KEY, first through the helper, then with an in-place
 * format migration, then with older cipher settings, and returns null if all three fail. A fresh
 * file gets the full current layout from onCreate, while onUpgrade runs version-guarded blocks
 * that reuse the same create helpers. Most statements go through the private execSQL wrapper,
 * which logs and swallows failures, so an ALTER for a column that already exists does not stop the
 * rest of the upgrade.
 */
package com.ralreno.oncon.data.db;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

import unnamed.FileUtils;

/**
 * Every create helper uses CREATE TABLE IF NOT EXISTS, so calling one twice leaves an existing
 * table and its rows in place. The exception is createGiffaceTable, which drops its table first.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * These three names and TABLE_NAME_IMROSTER match the columns and the table name of imroster
     * as created in onCreate.
     */
    public static final String IMROSTER_ONCONID = "onconid";
    public static final String IMROSTER_NICKNAME = "nickname";
    public static final String IMROSTER_ISREG = "isreg";
    public static final String TABLE_NAME_IMROSTER = "imroster";
    /**
     * Passphrase passed to every open in getWritableDatabase, for new files and for both
     * fallbacks. An existing file keyed with a different value fails all three open attempts, so
     * getWritableDatabase returns null for it.
     */
    public final static String KEY = "YOUR_DATABASE_KEY";
    /**
     * Passed to the superclass. When the stored user_version is lower, the helper calls onUpgrade
     * with it as newVersion, and a fresh file is stamped with it after onCreate. The highest guard
     * in onUpgrade is oldVersion < 50, so a higher value needs a matching new block there.
     */
    public static final int DATABASEVERSION = 50;
    /**
     * File name inside the app's database directory. getWritableDatabase resolves it with
     * getDatabasePath to decide between opening an existing file and creating one.
     */
    public String databaseName;
    
    /**
     * No cursor factory is passed. SQLiteDatabase.loadLibs loads SQLCipher's native code, which
     * has to happen before any database is opened. The context given here is not kept, so
     * getWritableDatabase fetches one from MyApplication instead.
     */
    public DBOpenHelper(Context context, String name) {
        super(context, name, null, DATABASEVERSION);
        SQLiteDatabase.loadLibs(context);
        databaseName = name;
    }


    /**
     * Builds the whole current layout in one pass on a fresh file. The inline tables already carry
     * columns that onUpgrade adds later: department gets mem_num, hide, coop and power here, which
     * the < 4, < 37 and < 50 blocks add for older files. New and upgraded files therefore end with
     * the same columns. Inline statements use db.execSQL directly, so a failure there throws out
     * of onCreate, while helpers that route through execSQL only log.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
            createAttention_person(db);
            createAttentionRecommend_person(db);
            db.execSQL("CREATE TABLE IF NOT EXISTS attention_phone (_id INTEGER primary key autoincrement, account TEXT,mobile TEXT,nickname TEXT,attention_status TEXT,charindex TEXT,groupid TEXT,entercode TEXT,empid TEXT,extra1 TEXT,extra2 TEXT,extra3 TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS org (_id INTEGER primary key autoincrement, enter_code TEXT, enter_name TEXT, real_name TEXT, additional TEXT, mem_num INTEGER )");
            db.execSQL("CREATE TABLE IF NOT EXISTS department (_id INTEGER primary key autoincrement, deptid TEXT, deptname TEXT, deptab TEXT, enter_code TEXT, parentid TEXT, deptseq TEXT, mem_num INTEGER, hide TEXT default '0', coop TEXT default '0', power TEXT default 'M')");
            // A plain CREATE INDEX without IF NOT EXISTS works here because department was created
            // just above. onUpgrade adds both indexes with IF NOT EXISTS for older files.
            db.execSQL("CREATE index idxT2 on department(deptid)");
            db.execSQL("CREATE TABLE IF NOT EXISTS member (_id INTEGER primary key autoincrement, name TEXT, sex TEXT, position TEXT, mobile TEXT, office TEXT, email TEXT, fax TEXT, empid TEXT, enter_code TEXT, enter_name TEXT, deptid TEXT, deptab TEXT, deptname TEXT, parentid TEXT, deptseq TEXT, enterid TEXT, empseq TEXT, op TEXT, visible TEXT default '0', hide TEXT default '0')");
            db.execSQL("CREATE index idxT1 on member(empid)");
            db.execSQL("CREATE TABLE IF NOT EXISTS reg_enterprise (_id INTEGER primary key autoincrement, enter_code TEXT, enter_name TEXT, enter_cert TEXT, enter_cert_filetype TEXT, enter_address TEXT, enter_postcode TEXT, contact_name TEXT, contact_mobile TEXT,contact_email TEXT,contact_fax TEXT,remark TEXT,create_time TEXT,creator TEXT,review_status TEXT,is_primary TEXT,editable TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS reg_dept (_id INTEGER primary key autoincrement, enter_code TEXT,dept_id TEXT, dept_pid TEXT,deptname TEXT, emp_amount TEXT,level TEXT,sort_no INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS reg_employee (_id INTEGER primary key autoincrement, emp_id TEXT, dept_id TEXT, enter_code TEXT,emp_name TEXT, emp_mobile TEXT,emp_sex TEXT, emp_position TEXT, emp_email TEXT, operator TEXT,level TEXT,sort_no INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS per_info (_id INTEGER primary key autoincrement, mobile TEXT, tags TEXT, timestamp TEXT,big_head_timestamp TEXT, avatar_url TEXT, large_avatar_url TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS recommend (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS attention (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS current (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT, last_time TEXT)");
            // myapp already holds every column that the < 8, < 18 and < 38 blocks and the
            // unconditional base_app_id step add by ALTER.
            db.execSQL("CREATE TABLE IF NOT EXISTS myapp (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT, app_id TEXT, app_type TEXT, app_name TEXT, app_version TEXT, app_logo_url TEXT, app_rel_time TEXT, app_author TEXT, app_remarks TEXT, app_install_url TEXT, app_load_url TEXT, app_packagename TEXT, app_transact_key TEXT, param TEXT, app_class1_name TEXT, app_class1_priority TEXT, app_class1_code TEXT, app_class2_name TEXT, app_class2_priority TEXT, app_class2_code TEXT, priority TEXT, category_code TEXT, category_name TEXT,upd_time TEXT,browser TEXT default 'in',location int default 0, base_app_id TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS my_commonly_app (_id INTEGER primary key autoincrement, enter_code TEXT, commonly_type TEXT, base_app_id TEXT, app_logo TEXT, app_sort INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS imroster (_id INTEGER primary key autoincrement, onconid TEXT, nickname TEXT,isreg TEXT)");
            // createGiffaceTable also fills the table from an asset file. Its own try/catch keeps
            // an asset failure from aborting onCreate.
            createGiffaceTable(db);
            db.execSQL("Create TABLE IF NOT EXISTS personal_contact_backup (_id INTEGER primary key autoincrement, uuid text,contact_id text,name text,photo text,company text,department text,title text,mphone1 text,mphone2 text,mphone3 text,ofphone text,hphone text,fax text,email1 text,email2 text,email3 text,waddress text,faddress text,homepage text,onconaccount text,extra_1 text,extra_2 text,extra_3 text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS all_app (_id INTEGER primary key autoincrement, classname TEXT, classlevel TEXT, sortfields TEXT, app_id TEXT, app_type TEXT, app_name TEXT, app_version TEXT, update_time TEXT, app_logo TEXT, app_rel_time TEXT, app_author TEXT, app_remarks TEXT, app_desc_url TEXT, install_url TEXT, load_url TEXT, packagename TEXT, install_status TEXT, app_class1_name TEXT, app_class1_priority TEXT, app_class1_code TEXT, app_class2_name TEXT, app_class2_priority TEXT, app_class2_code TEXT, priority TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS all_app_detail (_id INTEGER primary key autoincrement, app_id TEXT, app_size TEXT, required TEXT, copyright TEXT, app_desc TEXT, app_level TEXT, recommend TEXT, screenimgid TEXT, screenimgurl TEXT, price TEXT, pricetype TEXT, duration TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS app_class (_id INTEGER primary key autoincrement, id TEXT, name TEXT, level TEXT, code TEXT, priority TEXT, logourl TEXT, upd_time TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS nickname (_id INTEGER primary key autoincrement, mobile TEXT, name TEXT, upd_time TEXT, enter_code TEXT, enter_name TEXT, enter_abbreviation TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS transform (_id INTEGER primary key autoincrement, phonenum TEXT, onoroff TEXT)");
            createAppNotiTable(db);
            createFCNotiTable(db);
            createPublicAccountTable(db);
            createDBTable(db);
            createCompanyListTable(db);
            createPersonAppCategoeyTable(db);
            createAdTable(db);
            createPublicAccountIndicatorTable(db);
            createAllPublicAccountTable(db);
            createImRegRosterFromFriendTable(db);
            // createMyyuleDB also calls createPlaylist, so playlist comes into being here without
            // a separate call.
            createMyyuleDB(db);
            createDownloadedTable(db);
            createClubTable(db);
            createDepRoomRelationHelperTable(db);
            createAppsRecommendHelperTable(db);
            createConnectionsTable(db);
            createVideoConfTable(db); //视频会议相关
            createTopContactTable(db); //常用联系人相关
            createMsgMoreFuncTable(db);//聊天界面更多下面对应的信息表
            createAppFormBg(db);       //表单设置背景数据表
            createLuckyPacketPay(db);  //红包记录
            createRecentAppTable(db);  //最近使用应用
            createServiceTable(db);    //服务相关
            createEpAdTopicTable(db);  //广告和专题数据
            createLuckyPacketExpired(db); //过期红包
            createLinkManTable(db);    //联系人
            createBusiCardTable(db); //名片表
    }

	/**
	 * Each block is guarded only by oldVersion and runs in written order, not version order;
	 * newVersion is never read. For example, a file at version 20 runs the < 29, < 30 and < 31
	 * blocks, then the unconditional creates, then < 21, < 22 and onward. Routing ALTERs through
	 * execSQL lets repeated steps continue: when a column already exists, SQLite rejects the
	 * statement, the wrapper logs it, and the next statement still runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Databases below version 2 gain imroster.isreg with default '0', so existing rows
        	// read '0' rather than null.
        	if (oldVersion < 2){
                execSQL(db, "ALTER TABLE imroster ADD COLUMN isreg TEXT DEFAULT '0'");
                execSQL(db, "ALTER TABLE org ADD COLUMN real_name TEXT");
                execSQL(db, "ALTER TABLE org ADD COLUMN additional TEXT");
            }
			if (oldVersion < 4){
                execSQL(db, "ALTER TABLE org ADD COLUMN mem_num INTEGER");
                execSQL(db, "ALTER TABLE department ADD COLUMN mem_num INTEGER");
            }
			// personal_contact_backup is created inside a local try/catch that logs like the
			// execSQL wrapper. createGiffaceTable then drops and reloads gifface.
			if (oldVersion < 7){
				try {
					db.execSQL("Create TABLE IF NOT EXISTS personal_contact_backup (_id INTEGER primary key autoincrement, uuid text,contact_id text,name text,photo text,company text,department text,title text,mphone1 text,mphone2 text,mphone3 text,ofphone text,hphone text,fax text,email1 text,email2 text,email3 text,waddress text,faddress text,homepage text,onconaccount text,extra_1 text,extra_2 text,extra_3 text)");
				} catch (Exception e) {
					Log.e(e);
				}
				// For a file below 7, the < 29 block runs createGiffaceTable again, so gifface is
				// dropped and refilled twice in one upgrade.
				createGiffaceTable(db);
			}
			if (oldVersion < 8) {
				execSQL(db, "alter table myapp add column param TEXT");
				execSQL(db, "alter table myapp add column app_class1_name TEXT");
				execSQL(db, "alter table myapp add column app_class1_priority TEXT");
				execSQL(db, "alter table myapp add column app_class1_code TEXT");
				execSQL(db, "alter table myapp add column app_class2_name TEXT");
				execSQL(db, "alter table myapp add column app_class2_priority TEXT");
				execSQL(db, "alter table myapp add column app_class2_code TEXT");
				execSQL(db, "alter table myapp add column priority TEXT");
			}
			// app_class starts here without logourl and upd_time. For a file at version 8, the <
			// 18 block adds logourl and the < 21 block adds upd_time, which ends at the layout
			// onCreate uses.
			if (oldVersion < 9) {
				execSQL(db, "CREATE TABLE IF NOT EXISTS all_app (_id INTEGER primary key autoincrement, classname TEXT, classlevel TEXT, sortfields TEXT, app_id TEXT, app_type TEXT, app_name TEXT, app_version TEXT, update_time TEXT, app_logo TEXT, app_rel_time TEXT, app_author TEXT, app_remarks TEXT, app_desc_url TEXT, install_url TEXT, load_url TEXT, packagename TEXT, install_status TEXT, app_class1_name TEXT, app_class1_priority TEXT, app_class1_code TEXT, app_class2_name TEXT, app_class2_priority TEXT, app_class2_code TEXT, priority TEXT)");
				execSQL(db, "CREATE TABLE IF NOT EXISTS all_app_detail (_id INTEGER primary key autoincrement, app_id TEXT, app_size TEXT, required TEXT, copyright TEXT, app_desc TEXT, app_level TEXT, recommend TEXT, screenimgid TEXT, screenimgurl TEXT, price TEXT, pricetype TEXT, duration TEXT)");
				execSQL(db, "CREATE TABLE IF NOT EXISTS app_class (_id INTEGER primary key autoincrement, id TEXT, name TEXT, level TEXT, code TEXT, priority TEXT)");
			}
			// public_account starts with its first seven columns only. model, auto_reply_status
			// and menu_status arrive in the < 21 block.
			if (oldVersion < 10){
                execSQL(db, "CREATE TABLE IF NOT EXISTS public_account (_id INTEGER primary key autoincrement, id TEXT, name TEXT, desc TEXT, menu TEXT, upd_time TEXT, hasorder TEXT)");
            }
			// nickname starts without enter_code, enter_name and enter_abbreviation, which the
			// unconditional ALTERs further down add.
			if (oldVersion < 11) {
				execSQL(db, "CREATE TABLE IF NOT EXISTS nickname (_id INTEGER primary key autoincrement, mobile TEXT, name TEXT, upd_time TEXT)");
				execSQL(db, "CREATE TABLE IF NOT EXISTS transform (_id INTEGER primary key autoincrement, phonenum TEXT, onandoff TEXT)");
			}
			// The empty catch blocks in this step drop any failure without logging, unlike the
			// execSQL wrapper.
			if (oldVersion < 12) {
				try {
					createDBTable(db);
				}catch (Exception e) {

				}
				try {
					// Dropping discards every row of an existing transform table. The recreated
					// table has the same columns as in onCreate. For a file below 11, the table
					// made in the < 11 block is replaced at once.
					db.execSQL("DROP TABLE IF EXISTS transform");
					db.execSQL("CREATE TABLE IF NOT EXISTS transform (_id INTEGER primary key autoincrement, phonenum TEXT, onoroff TEXT)");
				}catch (Exception e) {

				}
			}
			// Each direct db.execSQL has its own try/catch, so a failure on reg_dept does not skip
			// the reg_employee column.
			if (oldVersion < 13) {
				try {
					db.execSQL("alter table reg_dept add column sort_no INTEGER DEFAULT 0");
				} catch (Exception e) {
				}
				try {
					db.execSQL("alter table reg_employee add column sort_no INTEGER DEFAULT 0");
				} catch (Exception e) {
				}
			}
			// companylist is created already holding eip_role. For a file below 17, the later < 36
			// ALTER is therefore rejected and only logged.
			if (oldVersion < 17) {
				try{
					createCompanyListTable(db);
				}catch (Exception e) {

				}
			}
			
			// Alongside two new tables, myapp gains its category and update columns and app_class
			// gains logourl. If either table is missing, the wrapper logs the error and the
			// remaining statements still run.
			if (oldVersion < 18) {
				createPersonAppCategoeyTable(db);
				createAdTable(db);
				execSQL(db, "alter table myapp add column category_code TEXT");
				execSQL(db, "alter table myapp add column category_name TEXT");
				execSQL(db, "alter table myapp add column upd_time TEXT");
				execSQL(db, "alter table app_class add column logourl TEXT");
			}
			
			if (oldVersion < 19) {
				createPublicAccountIndicatorTable(db);
				createAllPublicAccountTable(db);
			}
			
			if(oldVersion < 20){
				createAttention_person(db);
				createAttentionRecommend_person(db);
			}
			// Reloads gifface for any file below 29. Because createGiffaceTable drops first, any
			// rows kept in gifface from earlier versions are replaced.
			if(oldVersion < 29){
				createGiffaceTable(db);
			}
			if(oldVersion < 30){
	            execSQL(db, "alter table per_info add column big_head_timestamp TEXT");
			}
			// mycoll from createDBTable already has msg_texttitle. This ALTER changes only a
			// mycoll that lacks the column; otherwise the error is logged.
			if(oldVersion < 31){
	            execSQL(db, "alter table mycoll add column msg_texttitle TEXT");
			}
            // These four creates run on every upgrade, and before the < 21 block, so
            // public_account exists by the time its ALTERs run. An older table gains the three
            // columns; a table created here already has them, so those ALTERs are logged and
            // skipped.
            createImRegRosterFromFriendTable(db);
			createPublicAccountTable(db);
			createAppNotiTable(db);
			createFCNotiTable(db);
			if(oldVersion < 21){
				execSQL(db, "alter table public_account add column model TEXT");
				execSQL(db, "alter table public_account add column auto_reply_status TEXT");
				execSQL(db, "alter table public_account add column menu_status TEXT");
				execSQL(db, "alter table app_class add column upd_time TEXT");
			}
			if(oldVersion < 22){
				createPlaylist(db);
			}
            // Unconditional, like the group above, so these tables and columns appear on every
            // upgrade even for users who skipped their version.
            createDepRoomRelationHelperTable(db);
            createAppsRecommendHelperTable(db);
            createConnectionsTable(db);
            execSQL(db, "CREATE TABLE IF NOT EXISTS my_commonly_app (_id INTEGER primary key autoincrement, enter_code TEXT, commonly_type TEXT, base_app_id TEXT, app_logo TEXT, app_sort INTEGER)");
            // Runs on every upgrade. After the upgrade that first adds base_app_id, each later
            // upgrade has this ALTER rejected by SQLite and logged by the wrapper. The same holds
            // for the three nickname ALTERs.
            execSQL(db, "alter table myapp add column base_app_id TEXT");
            execSQL(db, "alter table nickname add column enter_code TEXT");
            execSQL(db, "alter table nickname add column enter_name TEXT");
            execSQL(db, "alter table nickname add column enter_abbreviation TEXT");
			if(oldVersion < 28){
				createDownloadedTable(db);
			}
			// playlist from createPlaylist already has localPath. This ALTER changes only a
			// playlist table made without it; otherwise it is logged.
			if(oldVersion < 29){
				execSQL(db, "alter table playlist add column localPath TEXT");
			}
			// songlistsongs from createMyyuleDB already has path and logo. For a file below 30,
			// the logo ALTER in the < 31 block then finds the column present and is logged.
			if (oldVersion < 30) {
				execSQL(db, "alter table songlistsongs add column path TEXT");
				execSQL(db, "alter table songlistsongs add column logo TEXT");
			}
            if(oldVersion < 31) {
                createClubTable(db);
                execSQL(db, "alter table songlistsongs add column logo TEXT");
            }
            if(oldVersion < 36) {
            	execSQL(db, "alter table companylist add column eip_role TEXT");
            }
            // Unconditional. CREATE INDEX IF NOT EXISTS adds idxT1 and idxT2 to files that lack
            // them and leaves the ones built by onCreate untouched.
            createVideoConfTable(db);
            db.execSQL("CREATE index IF NOT EXISTS idxT1 on member(empid)");
            db.execSQL("CREATE index IF NOT EXISTS idxT2 on department(deptid)");
            createTopContactTable(db);
            // Through the column defaults, existing member rows read visible and hide as '0', and
            // department rows read hide as '0'.
            if(oldVersion < 37) {
            	execSQL(db, "alter table member add column visible TEXT default '0'");
            	execSQL(db, "alter table department add column hide TEXT default '0'");
            	execSQL(db, "alter table member add column hide TEXT default '0'");
            }
            // The defaults give existing myapp rows location 0 and browser 'in', the same values
            // as onCreate's layout.
            if(oldVersion < 38){
            	execSQL(db, "alter table myapp add column location int default 0");
            	execSQL(db, "alter table myapp add column browser TEXT default 'in'");
            }
            
            if(oldVersion < 39){
            	createMsgMoreFuncTable(db);
            }
            // msgmorefunc from createMsgMoreFuncTable already has these three columns. For a file
            // below 39, all three ALTERs are rejected and logged.
            if(oldVersion < 40){
            	execSQL(db, "alter table msgmorefunc add column app_name TEXT");
            	execSQL(db, "alter table msgmorefunc add column biz_code TEXT");
            	execSQL(db, "alter table msgmorefunc add column app_version TEXT");
            }
            if(oldVersion < 41){
            	execSQL(db, "alter table per_info add column avatar_url TEXT");
            	execSQL(db, "alter table per_info add column large_avatar_url TEXT");
            }
            
            if(oldVersion < 42){
            	createAppFormBg(db);
            }

			if(oldVersion < 43){
				createLuckyPacketPay(db);
			}
            // recent_app is created only for files below 44, as well as in onCreate.
            if(oldVersion < 44){
            	createRecentAppTable(db);
            }
           
            if(oldVersion < 45){
            	createServiceTable(db);
            	createEpAdTopicTable(db);
            }
            if(oldVersion < 46){
            	createLuckyPacketExpired(db);
            }
            // linkman is created with pinyin already, so for a file below 47 the < 48 ALTER that
            // follows is rejected and logged.
            if(oldVersion < 47){
            	createLinkManTable(db);
            	createBusiCardTable(db);
            }
			if(oldVersion < 48){
				execSQL(db, "alter table linkman add column pinyin TEXT");
			}
			// Existing department rows read coop '0' and power 'M' through the defaults, matching
			// fresh files.
			if (oldVersion < 50) {
                execSQL(db, "alter table department add column coop TEXT default '0'");
                execSQL(db, "alter table department add column power TEXT default 'M'");
            }
	}
	
	private void createPublicAccountIndicatorTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS public_account_indicator (_id INTEGER primary key autoincrement, id TEXT, name TEXT, upd_time TEXT)";
		execSQL(db,sql);
	}
	
	private void createAllPublicAccountTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS all_public_account (_id INTEGER primary key autoincrement, pubaccount_id TEXT, pubaccount_name TEXT, pubaccount_desc TEXT, is_auth TEXT, is_attend TEXT, upd_time TEXT, category_id TEXT)";
		execSQL(db, sql);
	}
	
	
	/**
	 * Called from onCreate and from the < 20 upgrade block. IF NOT EXISTS keeps any rows already
	 * present.
	 */
	private void createAttention_person(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS attention_person (_id INTEGER primary key autoincrement, account TEXT,attention_account TEXT, nickname TEXT, source TEXT, avatar TEXT,company_info TEXT,personal_tag TEXT,mobile TEXT,email TEXT,zonelist TEXT,img_url TEXT,html5_url TEXT,soft_key TEXT,memoname TEXT,is_focused TEXT,enterid TEXT,groupid TEXT,empid TEXT,extra_1 TEXT,extra_2 TEXT,extra_3 Text)";
		execSQL(db,sql);
	}
	
	private void createAttentionRecommend_person(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS attention_recommend (_id INTEGER primary key autoincrement, "
				+ "account TEXT,attention_account TEXT, nickname TEXT,source TEXT,is_focused TEXT,focuse TEXT,is_new TEXT,insert_date TEXT,"
				+ "extra_1 TEXT,extra_2 TEXT,extra3 TEXT)";
		execSQL(db,sql);
	}
	
	/**
	 * The unique index allows at most one row per (appid, fncode, itemid) triple. A second plain
	 * insert with the same triple fails with a constraint error.
	 */
	private void createAppFormBg(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS app_form_bg(_id INTEGER primary key autoincrement, appid TEXT, fncode TEXT, itemid TEXT, content TEXT, attachment TEXT, status INTEGER default 1)";
		execSQL(db,sql);
		sql = "CREATE UNIQUE INDEX IF NOT EXISTS idx_app_form_bg ON app_form_bg(appid, fncode, itemid)";
		execSQL(db, sql);
	}
	
	
	/**
	 * Runs db.execSQL directly, so a failure throws to the caller instead of being logged by the
	 * execSQL wrapper.
	 */
	public void createPersonAppCategoeyTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS appviewcategorylist (_id INTEGER primary key autoincrement, code TEXT, name TEXT)";
		db.execSQL(sql);
	}
	
	public void createRecentAppTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS recent_app (_id INTEGER primary key autoincrement, app_id TEXT, app_name TEXT, upd_time TEXT)";
		db.execSQL(sql);
	}
	
	/**
	 * Creates the service-side tables for onCreate and the < 45 block. Most statements go through
	 * execSQL. services_recommend and service_ad use db.execSQL directly, so a failure on either
	 * throws and skips every later statement in this method.
	 */
	public void createServiceTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS all_service (_id INTEGER primary key autoincrement, classname TEXT, classlevel TEXT, sortfields TEXT, app_id TEXT, app_type TEXT, app_name TEXT, app_version TEXT, update_time TEXT, app_logo TEXT, app_rel_time TEXT, app_author TEXT, app_remarks TEXT, app_desc_url TEXT, install_url TEXT, load_url TEXT, packagename TEXT, install_status TEXT, app_class1_name TEXT, app_class1_priority TEXT, app_class1_code TEXT, app_class2_name TEXT, app_class2_priority TEXT, app_class2_code TEXT, priority TEXT, app_class TEXT)";
		execSQL(db, sql);
		sql = "CREATE TABLE IF NOT EXISTS all_service_detail (_id INTEGER primary key autoincrement, app_id TEXT, app_size TEXT, required TEXT, copyright TEXT, app_desc TEXT, app_level TEXT, recommend TEXT, screenimgid TEXT, screenimgurl TEXT, price TEXT, pricetype TEXT, duration TEXT)";
		execSQL(db, sql);
		sql = "CREATE TABLE IF NOT EXISTS service_class (_id INTEGER primary key autoincrement, id TEXT, name TEXT, level TEXT, code TEXT, priority TEXT, logourl TEXT, upd_time TEXT)";
		execSQL(db, sql);
		sql = "CREATE TABLE IF NOT EXISTS myservice (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT, app_id TEXT, app_type TEXT, app_name TEXT, app_version TEXT, app_logo_url TEXT, app_rel_time TEXT, app_author TEXT, app_remarks TEXT, app_install_url TEXT, app_load_url TEXT, app_packagename TEXT, app_transact_key TEXT, param TEXT, app_class1_name TEXT, app_class1_priority TEXT, app_class1_code TEXT, app_class2_name TEXT, app_class2_priority TEXT, app_class2_code TEXT, priority TEXT, category_code TEXT, category_name TEXT,upd_time TEXT,browser TEXT default 'in',location int default 0)";
		execSQL(db, sql);
		sql = "CREATE TABLE IF NOT EXISTS service_noti(_id INTEGER primary key autoincrement, app_id TEXT, content TEXT)";
		execSQL(db,sql);
		sql = "CREATE TABLE IF NOT EXISTS serviceviewcategorylist (_id INTEGER primary key autoincrement, code TEXT, name TEXT)";
		execSQL(db,sql);
		
		sql = "CREATE TABLE IF NOT EXISTS services_recommend (_id INTEGER primary key autoincrement, recommend_id TEXT, name TEXT, logourl TEXT, remark TEXT, webpageurl TEXT, udp_time TEXT)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS recent_service (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT, app_id TEXT, app_type TEXT, app_name TEXT, app_version TEXT, app_logo_url TEXT, app_rel_time TEXT, app_author TEXT, app_remarks TEXT, app_install_url TEXT, app_load_url TEXT, app_packagename TEXT, app_transact_key TEXT, param TEXT, app_class1_name TEXT, app_class1_priority TEXT, app_class1_code TEXT, app_class2_name TEXT, app_class2_priority TEXT, app_class2_code TEXT, priority TEXT, category_code TEXT, category_name TEXT,upd_time TEXT,browser TEXT default 'in',location int default 0)";
		execSQL(db, sql);
		sql = "CREATE TABLE IF NOT EXISTS service_ad (_id INTEGER primary key autoincrement, appad_id TEXT, url TEXT, messageurl TEXT, upd_time TEXT)";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS main_service_class (_id INTEGER primary key autoincrement, id TEXT, name TEXT, level TEXT, code TEXT, priority TEXT, logourl TEXT, upd_time TEXT)";
		execSQL(db, sql);
		
		sql = "CREATE TABLE IF NOT EXISTS main_service_recommend (_id INTEGER primary key autoincrement, enter_code TEXT, empid TEXT, app_id TEXT, app_type TEXT, app_name TEXT, app_version TEXT, app_logo_url TEXT, app_rel_time TEXT, app_author TEXT, app_remarks TEXT, app_install_url TEXT, app_load_url TEXT, app_packagename TEXT, app_transact_key TEXT, param TEXT, app_class1_name TEXT, app_class1_priority TEXT, app_class1_code TEXT, app_class2_name TEXT, app_class2_priority TEXT, app_class2_code TEXT, priority TEXT, category_code TEXT, category_name TEXT,upd_time TEXT,browser TEXT default 'in',location int default 0)";
		execSQL(db, sql);
		
	}
	
	
	/**
	 * Called from onCreate and on every upgrade. IF NOT EXISTS means repeat calls leave existing
	 * rows alone.
	 */
	public void createConnectionsTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS connections (_id INTEGER primary key autoincrement, rmid TEXT, image TEXT, name TEXT, workinfo TEXT, isoncon TEXT, relationship TEXT,friends TEXT)";
		db.execSQL(sql);
	}
	
	public void createVideoConfTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS video_conf (_id INTEGER primary key autoincrement, msgid TEXT, roomid TEXT, image TEXT, title TEXT, content TEXT)";
		db.execSQL(sql);
	}
	
	public void createAppsRecommendHelperTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS apps_recommend (_id INTEGER primary key autoincrement, recommend_id TEXT, name TEXT, logourl TEXT, remark TEXT, webpageurl TEXT, udp_time TEXT)";
		db.execSQL(sql);
	}
	
	public void createDepRoomRelationHelperTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS deproom_relation (_id INTEGER primary key autoincrement, depid TEXT, roomid TEXT, thdroomid TEXT, udp_time TEXT,enter_code TEXT)";
		db.execSQL(sql);
	}
	
	public void createImRegRosterFromFriendTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS imreg_fromfriend (_id INTEGER primary key autoincrement, imreg_mobile TEXT, udp_time TEXT)";
		db.execSQL(sql);
	}

	public void createClubTable(SQLiteDatabase db){
	    String sql = "CREATE TABLE IF NOT EXISTS m_club (_id INTEGER primary key autoincrement, clubId TEXT, clubName TEXT,  udp_time TEXT)";
	    db.execSQL(sql);
	}

	public void createDownloadedTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS downloaded (_id INTEGER primary key autoincrement, FileName TEXT, FileAuthor TEXT, FileURL TEXT, FileSongId TEXT, FileLogo TEXT, isLocal TEXT, localPath TEXT, isRingtone TEXT)";
	    db.execSQL(sql);
	}
    
	/**
	 * Creates songlist, songlistsongs, faverite and userlist, then playlist through
	 * createPlaylist. Every statement uses IF NOT EXISTS, so repeat calls keep existing rows.
	 */
	public void createMyyuleDB(SQLiteDatabase db){
        String sqlCreateSonglist="CREATE TABLE IF NOT EXISTS songlist (_id INTEGER primary key autoincrement, songlistId TEXT, songlistName TEXT, songSum TEXT, userId TEXT, nickName TEXT, createTime TEXT, modifyTime TEXT, ip TEXT)";
        db.execSQL(sqlCreateSonglist);
        String sqlCreateSonglistsongs="CREATE TABLE IF NOT EXISTS songlistsongs (_id INTEGER primary key autoincrement, songlistId TEXT, resId TEXT, userId TEXT, nickName TEXT, title TEXT, resType TEXT, singer TEXT, path TEXT, logo TEXT )";
        db.execSQL(sqlCreateSonglistsongs);
        String sqlCreateFaverite = "CREATE TABLE IF NOT EXISTS faverite (_id INTEGER primary key autoincrement, songId TEXT, songName TEXT, singer TEXT, userId TEXT, logo TEXT, path TEXT)";
        db.execSQL(sqlCreateFaverite);
        String sqlCreateUserlist = "CREATE TABLE IF NOT EXISTS userlist (_id INTEGER primary key autoincrement, userid TEXT, username TEXT)";
        db.execSQL(sqlCreateUserlist);
        createPlaylist(db);
	}
	
	/**
	 * playlist includes localPath here, the column that the < 29 upgrade block adds to older
	 * playlist tables.
	 */
	private void createPlaylist(SQLiteDatabase db){
        String sqlCreatePlaylist="CREATE TABLE IF NOT EXISTS playlist (_id INTEGER primary key autoincrement,"
                + "songid TEXT,songname TEXT,artist TEXT,songurl TEXT,logo TEXT,isRingtone TEXT,localPath TEXT" + ")";
        execSQL(db, sqlCreatePlaylist);
	}
	
	/**
	 * Unlike the other create helpers, this drops gifface first, so every call discards its rows
	 * and refills the table. The asset exprfile.txt is read through FileUtils.readAssetText and
	 * passed, with db and true, to FaceHelper.getAllDefaultFace. Any exception is logged and
	 * swallowed, which leaves gifface empty if the asset step fails after the CREATE.
	 */
	public void createGiffaceTable(SQLiteDatabase db){
		try {
	        String sqlCreateGifface = "DROP TABLE IF EXISTS gifface";
	        db.execSQL(sqlCreateGifface);
	        sqlCreateGifface = "CREATE TABLE IF NOT EXISTS gifface (_id INTEGER primary key autoincrement, image_name TEXT, isdefault TEXT, image_des TEXT, class_name TEXT, isclassImage TEXT, extension_name TEXT, suburl TEXT, sort INTEGER default -1, actiontype TEXT default 'send', image_des_en TEXT)";
	        db.execSQL(sqlCreateGifface);
	        String content = FileUtils.readAssetText("exprfile.txt");
	        FaceHelper.getAllDefaultFace(content, db, true);
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	private void createAppNotiTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS app_noti(_id INTEGER primary key autoincrement, app_id TEXT, content TEXT)";
		execSQL(db, sql);
	}

	private void createFCNotiTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS fc_noti(_id INTEGER primary key autoincrement, dynamic_id TEXT,subtype TEXT,post_id TEXT,post_content TEXT,operator TEXT,optime TEXT,states TEXT)";
		execSQL(db, sql);
	}
	
	
	/**
	 * Holds the full column set, including model, auto_reply_status and menu_status, which the <
	 * 21 block adds to older tables.
	 */
	private void createPublicAccountTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS public_account (_id INTEGER primary key autoincrement, id TEXT, name TEXT, desc TEXT, menu TEXT, upd_time TEXT, hasorder TEXT, model TEXT, auto_reply_status TEXT, menu_status TEXT)";
		execSQL(db,sql);
	}
	/**
	 * mycoll already includes msg_texttitle, which the < 31 block adds to older tables.
	 */
	public void createDBTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS mycoll (_id INTEGER primary key autoincrement, onconid TEXT, groupname TEXT, msg_from TEXT, msg_type TEXT, who TEXT, receivetime TEXT, msg_texttitle TEXT, msg_textdetail TEXT, msg_imagethumbnail TEXT, msg_image_path TEXT, msg_image_file TEXT, msg_locinfo TEXT, msg_loc_long TEXT, msg_loc_lan TEXT, msg_voicedetail_path TEXT, msg_voicedetail_file TEXT, msg_voicetime TEXT, msg_colltime TEXT)";
		db.execSQL(sql);
	}

    /**
     * companylist includes eip_role here, the column that the < 36 block adds to older tables.
     */
    public void createCompanyListTable(SQLiteDatabase db){
    	String sql = "CREATE TABLE IF NOT EXISTS companylist (_id INTEGER primary key autoincrement, enter_code TEXT, enter_name TEXT, enter_enname TEXT, enter_alias TEXT, audit_status TEXT, role TEXT, isprimary TEXT, eip_role TEXT, upd_time TEXT, auth TEXT)";
    	db.execSQL(sql);
    }

	
    public void createAdTable(SQLiteDatabase db){
    	String sql = "CREATE TABLE IF NOT EXISTS app_ad (_id INTEGER primary key autoincrement, appad_id TEXT, url TEXT, messageurl TEXT, upd_time TEXT)";
    	db.execSQL(sql);
    }
    
    /**
     * The unique index makes couponid unique in luckypacket_pay, so a second plain insert for the
     * same coupon fails. The same index pattern is used for luckypacket_expired below.
     */
    private void createLuckyPacketPay(SQLiteDatabase db){
    	String sql = "CREATE TABLE IF NOT EXISTS luckypacket_pay(_id INTEGER primary key autoincrement, couponid TEXT, coupontype TEXT, sender TEXT, detail TEXT)";
    	execSQL(db,sql);
    	sql = "CREATE UNIQUE INDEX IF NOT EXISTS idx_luckypacket_pay ON luckypacket_pay(couponid)";
    	execSQL(db,sql);
    }
    
    private void createLuckyPacketExpired(SQLiteDatabase db){
    	String sql = "CREATE TABLE IF NOT EXISTS luckypacket_expired(_id INTEGER primary key autoincrement, couponid TEXT, coupontype TEXT, sender TEXT, detail TEXT, expire_time TEXT)";
    	execSQL(db,sql);
    	sql = "CREATE UNIQUE INDEX IF NOT EXISTS idx_luckypacket_expired ON luckypacket_expired(couponid)";
    	execSQL(db,sql);
    }

	/**
	 * Called from onCreate and on every upgrade. IF NOT EXISTS keeps the call counters already
	 * stored.
	 */
	public void createTopContactTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS topcontact (_id INTEGER primary key autoincrement, contact_name TEXT, contact_mobile TEXT, contact_desc TEXT,"
				+ " header_img TEXT, call_times TEXT, p2p_times TEXT, email_times TEXT, communication_times TEXT, update_time TEXT, upd_time TEXT)";
		db.execSQL(sql);
	}
	
	public void createMsgMoreFuncTable(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS msgmorefunc (_id INTEGER primary key autoincrement, appid TEXT, app_type TEXT, platform TEXT, install_url TEXT, load_url TEXT, transact_key TEXT, app_logo TEXT, packagename TEXT, sort INTEGER default 0 , upd_time TEXT, app_name TEXT, biz_code TEXT, app_version TEXT, position TEXT, roomtype TEXT)";
		db.execSQL(sql);
	}
	
	public void createEpAdTopicTable(SQLiteDatabase db){
		
		String sql = "CREATE TABLE IF NOT EXISTS ep_ad (_id INTEGER primary key autoincrement, id TEXT, imageurl TEXT, url TEXT, type TEXT)";
		execSQL(db, sql);
		
		sql = "CREATE TABLE IF NOT EXISTS ep_topic (_id INTEGER primary key autoincrement, title TEXT, browseCount TEXT, coverUrl TEXT, topicUrl TEXT, typeName TEXT)";
		execSQL(db,sql);
	}
	
	/**
	 * Catches any Exception from the statement and passes it to Log.e, so the caller continues
	 * with its next statement. onUpgrade depends on this to re-run ALTERs and creates on files
	 * that already have the change.
	 */
	private  void execSQL(SQLiteDatabase db, String content) {
		try {
			db.execSQL(content);
		} catch (Exception e) {
			Log.e(e);
		}
	}
    
	private void createLinkManTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS linkman(_id INTEGER primary key autoincrement, primarykey TEXT,onconuuid TEXT,friendmobile TEXT,friendremark TEXT,createtime TEXT, pinyin TEXT)";
		execSQL(db, sql);
	}

	private void createBusiCardTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS busicard(_id INTEGER primary key autoincrement, primarykey TEXT,onconuuid TEXT,name TEXT,mobile TEXT,entername TEXT,email TEXT,positionname TEXT,deptname TEXT,style TEXT,createtime TEXT)";
		execSQL(db, sql);
	}

	/**
	 * Overrides the no-argument open so callers get the keyed database. synchronized keeps two
	 * threads from creating or migrating the same file at once. Returns null when an existing file
	 * cannot be opened by any of the three attempts.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		Context context = MyApplication.getApplicationInstance();
		// The context comes from MyApplication because the constructor's argument is not stored.
		// getDatabasePath maps databaseName into the app's database directory.
		File dbFile = context.getDatabasePath(databaseName);
		if (dbFile.exists()) {
			try {
				// Normal path: the helper opens the file with KEY and calls onCreate or onUpgrade
				// as the stored version requires.
				return super.getWritableDatabase(KEY);
			} catch (Exception e) {
				try {// 迁移旧版加密格式的数据库
					SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
						public void preKey(SQLiteDatabase database) {
						}

						public void postKey(SQLiteDatabase database) {
							database.rawExecSQL("PRAGMA cipher_migrate");
						}
					};
					return SQLiteDatabase.openDatabase(dbFile.getPath(), KEY,
							null, SQLiteDatabase.OPEN_READWRITE, hook);
				} catch (Exception ee) {
					// If migration also fails, this opens the file with the older cipher
					// parameters set in postKey, without converting it, so the file stays in its
					// old format. As above, the helper's create and upgrade callbacks are not run.
					try {// 迁移失败时按旧版加密参数打开
						SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
							public void preKey(SQLiteDatabase database) {
							}

							public void postKey(SQLiteDatabase database) {
								database.execSQL("PRAGMA cipher_page_size = 1024");
								database.execSQL("PRAGMA kdf_iter = 64000");
								database.execSQL("PRAGMA cipher_hmac_algorithm = HMAC_SHA1");
								database.execSQL("PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA1");
							}
						};
						return SQLiteDatabase.openDatabase(dbFile.getPath(),
								KEY, null, SQLiteDatabase.OPEN_READWRITE, hook);
					} catch (Exception eee) {

					}
				}
			}
		} else {
			// New file: openOrCreateDatabase with KEY first creates an empty encrypted file, and
			// closing it releases that handle before the helper reopens it.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
					dbFile.getPath(), KEY, null);
			db.close();
			// The new file has user_version 0, so the helper calls onCreate and then stamps the
			// file with DATABASEVERSION.
			return super.getWritableDatabase(KEY);
		}
		// Reached only when all three attempts on an existing file throw. The last exception is
		// dropped without logging, so callers have to handle null.
		return null;
	}
}
