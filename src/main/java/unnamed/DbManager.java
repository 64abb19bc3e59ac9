/*
 * Runs SQLite work on a single background thread for databases chosen by a string key.
 * dbHelperFactory must be set first; it makes one DbHelper per key, and dbHelpers caches it. Each
 * DbTask is bound to its helper and a weak Context. runTask sends it to the executor at once,
 * submitTask adds it to pendingTasks and schedules a PendingTaskProcessor, and submitBatch puts it
 * in a per-key GroupTask. A running task takes a file lock beside its database, and dispatch
 * submits any follow-up task.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DbManager {

	public static volatile DbManager instance;
	public final HashMap<String, DbHelper> dbHelpers = new HashMap<>();
	public DbHelperFactory dbHelperFactory;
	/**
	 * One worker and an unbounded queue, so tasks run one at a time in the order they reach the
	 * executor.
	 */
	public ThreadPoolExecutor executor =
			new ThreadPoolExecutor(1, 1, 15L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
	/**
	 * Filled by submitTask while it holds this list's lock, and handed out as is by getTasks.
	 */
	public final ArrayList<DbTask> pendingTasks = new ArrayList<>();
	public Context context;

	public DbManager(Context context) {
		this.context = context;
	}

	/**
	 * The Context only matters on the first call; later calls return the existing manager whatever
	 * context they pass.
	 */
	public static DbManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DbManager.class) {
				if (instance == null) {
					instance = new DbManager(context);
				}
			}
		}
		return instance;
	}

	public String getDbPath(String key) {
		DbHelper dbHelper = getDbHelper(key);
		return dbHelper.getDbPath();
	}

	/**
	 * Looks in the map without a lock, then again inside the lock, so two threads cannot both
	 * create a helper for one key.
	 */
	private DbHelper getDbHelper(String key) {
		DbHelper dbHelper = dbHelpers.get(key);
		if (dbHelper == null) {
			synchronized (dbHelpers) {
				dbHelper = dbHelpers.get(key);
				if (dbHelper == null) {
					dbHelper = dbHelperFactory.create(context, key);
					dbHelpers.put(key, dbHelper);
				}
			}
		}
		return dbHelper;
	}

	/**
	 * A null task is ignored, and a missing factory throws. The task is bound and queued for the
	 * scheduled processor instead of run now; once the executor is shut down nothing happens.
	 */
	public void submitTask(final DbTask task) {
		if (task == null) {
			return;
		}
		if (dbHelperFactory == null) {
			throw new IllegalStateException("should exec init method first!");
		}
		String key = task.getKey();
		DbHelper dbHelper;
		synchronized (dbHelpers) {
			dbHelper = dbHelpers.get(key);
			if (dbHelper == null) {
				dbHelper = dbHelperFactory.create(context, key);
				dbHelpers.put(key, dbHelper);
			}
		}
		if (!executor.isShutdown()) {
			task.bind(dbHelper, context);
			synchronized (pendingTasks) {
				pendingTasks.add(task);
				// Scheduling happens on every add, with the list lock held; the delay comes from
				// the StatDataProcessFrequency setting, with 5 passed as the default.
				scheduleStatProcess();
			}
		}
	}

	/**
	 * Same checks and binding as submitTask, but the task goes straight to the executor.
	 */
	public void runTask(final DbTask task) {
		if (task == null) {
			return;
		}
		if (dbHelperFactory == null) {
			throw new IllegalStateException("should exec init method first!");
		}
		String key = task.getKey();
		DbHelper dbHelper;
		synchronized (dbHelpers) {
			dbHelper = dbHelpers.get(key);
			if (dbHelper == null) {
				dbHelper = dbHelperFactory.create(context, key);
				dbHelpers.put(key, dbHelper);
			}
		}
		if (!executor.isShutdown()) {
			task.bind(dbHelper, context);
			execute(task);
		}
	}

	public void execute(Runnable runnable){
		if (!executor.isShutdown()) {
			executor.execute(runnable);
		}
	}

	/**
	 * The list and its items must be non-null. Only tasks that isNotReady reports are bound. For
	 * example, tasks with keys a, b, a give two groups: a holds the first and third tasks, b holds
	 * the second.
	 */
	public void submitBatch(ArrayList<DbTask> tasks) {
		if (dbHelperFactory == null) {
			throw new IllegalStateException("should exec setDbHelperFactory method first!");
		}

		HashMap<String, ArrayList<DbTask>> map = new HashMap();
		if(!executor.isShutdown()) {
			for (final DbTask task : tasks) {
				if (task.isNotReady()) {
					task.bind(getDbHelper(task.getKey()), context);
				}
				ArrayList<DbTask> key = map.get(task.getKey());
				if (key == null) {
					key = new ArrayList<>();
					map.put(task.getKey(), key);
				}
				key.add(task);
			}
			// Tasks sharing a key run together as one group on the executor.
			for (String key : map.keySet()) {
				ArrayList<DbTask> list = map.get(key);
				if (list != null && list.size() > 0) {
					GroupTask groupTask = new GroupTask(key, list);
					// The group takes its first task's helper, and each member's execute then gets
					// the group's database.
					groupTask.bind(list.get(0).dbHelper, context);
					executor.execute(groupTask);
				}
			}
		}
	}

	/**
	 * Returns the live pendingTasks list, not a copy, so callers should lock on it as submitTask
	 * does.
	 */
	public static ArrayList getTasks(DbManager dbManager){
		return dbManager.pendingTasks;
	}

	private void scheduleStatProcess() {
		BackgroundScheduler.getInstance(context).schedule(new PendingTaskProcessor(this),
				ConfigStore.getInstance(context).getInt(ConfigKey.StatDataProcessFrequency.getKey(), 5));
	}

	public static class InsertTask extends DbTask {
		public ContentValues values;

		public InsertTask(String key, ContentValues values) {
			super(key);
			this.values = values;
		}

		@Override
		public void execute(Context context, SQLiteDatabase db) {
			db.insert(dbPath, null, values);
		}
	}

	public static class DeleteTask extends DbTask {
		public String whereClause, whereArgs[];
		public DeleteTask(String key, String whereClause, String[] whereArgs) {
			super(key);
			this.whereClause = whereClause;
			this.whereArgs = whereArgs;
		}

		@Override
		public void execute(Context context, SQLiteDatabase db) {
			db.delete(dbPath, whereClause, whereArgs);
		}
	}

	public static abstract class QueryTask<T> extends DbTask {
		public List<T> results = new ArrayList<>();

		public List<String> columns;
		public String selection, selectionArgs[], groupBy, having, orderBy;
		public int limit;

		public QueryTask(String key, List<String> columns,
						 String selection, String[] selectionArgs,
						 String groupBy, String having, String orderBy,
						 int limit) {
			super(key);
			this.columns = columns;
			this.selection = selection;
			this.selectionArgs = selectionArgs;
			this.groupBy = groupBy;
			this.having = having;
			this.orderBy = orderBy;
			this.limit = limit;
		}

		@Override
		public SQLiteDatabase getWritableDatabase() {
			return dbHelper.getReadableDatabase();
		}

		@Override
		public void execute(Context context, SQLiteDatabase db) {
			// Clearing first keeps rows from an earlier run of this task out of the new results.
			results.clear();
			Cursor cursor = null;
			String[] columnsArray = null;
			if (columns != null && columns.size() > 0) {
				columnsArray = new String[columns.size()];
				columns.toArray(columnsArray);
			}
			String limitStr = null;
			// A limit of zero or less sends no LIMIT clause; a limit of 20 becomes the string
			// "20".
			if (limit > 0) {
				limitStr = String.valueOf(limit);
			}
			if ((cursor = db.query(dbPath, columnsArray, selection,
					selectionArgs, groupBy, having, orderBy, limitStr))
					!= null) {
				if (cursor.moveToFirst()) {
					do {
						T data = readRow(context,cursor);
						// Rows for which readRow returns null are skipped, so there can be fewer
						// results than cursor rows.
						if (data != null) {
							results.add(data);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			// Also called when the query gives no cursor, and then with an empty list.
			onLoaded(context,results);
		}

		abstract public T readRow(Context context,Cursor cursor);

		abstract public void onLoaded(Context context,List<T> results);
	}

	public static class GroupTask extends DbTask {

		public ArrayList<DbTask> tasks = new ArrayList<>();

		/**
		 * Copies the given tasks, so later changes to the caller's list do not reach the group.
		 */
		public GroupTask(String key, ArrayList<DbTask> tasks) {
			super(key);
			this.tasks.addAll(tasks);
		}

		@Override
		public void execute(Context context, SQLiteDatabase db) {
			for (DbTask task : tasks) {
				if (task!= null) {
					task.execute(context, db);
				}
			}
		}

		@Override
		public final void dispatch(Context context) {
			super.dispatch(context);
			for (DbTask task : tasks) {
				if (task!= null) {
					task.dispatch(context);
				}
			}
		}

	}

	/**
	 * bind must run before run, or run returns without doing any work.
	 */
	public static abstract class DbTask implements Runnable {
		public String key, dbPath;
		public DbTask nextTask;
		public DbHelper dbHelper = null;
		public WeakReference<Context> contextRef;
		public Random random = new Random();
		public int count = 0;

		public DbTask(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public void dispatch(Context context) {
			if (nextTask != null) {
				nextTask.notifyDone(context, getArgument());
			}
			onFinished(context);
		}

		public Object getArgument() {
			return null;
		}

		public void onFinished(Context context) {
		}

		public abstract void execute(Context context, SQLiteDatabase db);

		public SQLiteDatabase getWritableDatabase() {
			return dbHelper.getWritableDatabase();
		}

		@Override
		public final void run() {
			// A missing context reference, context, files directory, helper or key makes run
			// return silently.
			if (contextRef == null) {
				return;
			}
			Context context = contextRef.get();
			if (context == null || context.getFilesDir() == null) {
				return;
			}

			if (dbHelper == null || TextUtils.isEmpty(key)) {
				return;
			}

			// The lock file lies next to the database file and is named after a hash of its path.
			File dbFile = new File(key);
			String lockName = HashUtil.hash(dbFile.getAbsolutePath());
			File lockFile = new File(dbFile.getParentFile(), lockName);
			// runWithLock runs the TransactionTask built from this task and context.
			FileLockHelper.runWithLock(context,
					lockFile,
					new TransactionTask(this, context));
		}

		/**
		 * By default a finished predecessor submits this task to the manager's pending list, and
		 * the argument is ignored.
		 */
		public void notifyDone(Context context, Object argument) {
			DbManager.getInstance(context).submitTask(this);
		}

		/**
		 * Also copies the helper's path into dbPath, and holds the context only weakly, so a
		 * queued task does not keep it alive.
		 */
		public void bind(DbHelper dbHelper, Context context) {
			this.dbHelper = dbHelper;
			dbPath = this.dbHelper.getDbPath();
			this.contextRef = new WeakReference<>(context);
		}

		public void setNext(DbTask next) {
			nextTask = next;
		}

		public Object argument;

		public void setArgument(Object argument) {
			this.argument = argument;
		}

		/**
		 * True while bind has not run or has left an empty path; submitBatch binds only such
		 * tasks.
		 */
		public boolean isNotReady() {
			return dbHelper == null
					|| TextUtils.isEmpty(dbPath)
					|| contextRef == null;
		}
	}
}
