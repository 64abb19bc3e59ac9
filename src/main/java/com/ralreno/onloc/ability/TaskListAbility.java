package com.ralreno.onloc.ability;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.activity.CustVisitViewActivity;
import com.ralreno.onloc.activity.TaskFeedbackActivity;
import com.ralreno.onloc.activity.TaskFeedbackOfFeeActivity;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;
import com.ralreno.onloc.adapter.entry.SimpleListViewItemEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.common.util.ImageUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.TaskDbAdapter;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.entry.Task;
import com.ralreno.onloc.entry.TaskCustRel;
import com.ralreno.onloc.entry.TaskFeedback;

import java.util.ArrayList;

/**
 * 任务、任务反馈和客户走访的数据：从任务表读出列表项和详细项，保存反馈和走访
 */
public class TaskListAbility extends BaseAbility {

	/** 反馈列表的类型：0 任务反馈，1 业务反馈，2 客户走访 */
	public static final int FEEDBACK_OF_TASK = 0;
	public static final int FEEDBACK_OF_FEE = 1;
	public static final int FEEDBACK_OF_VISIT = 2;

	public TaskDbAdapter dbAdapter;

	public TaskListAbility(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void initDatabase() {
		dbAdapter = (TaskDbAdapter) DatabaseMan.getInstance(mActivity).getDbAdapter("TaskDbAdapter");
	}

	@Override
	public void initPreferences() {

	}

	@Override
	public void onDestroy() {

	}

	/** 任务状态对应的图标：3 已完成，2 进行中，5 计划中，其余未进行 */
	public static int statusIcon(String status) {
		if ("3".equals(status)) {
			return R.drawable.w_task_complete;
		} else if ("2".equals(status)) {
			return R.drawable.w_task_proceed;
		} else if ("5".equals(status)) {
			return R.drawable.w_task_plan;
		}
		return R.drawable.w_task_noproceed;
	}

	/**
	 * 任务列表项；列顺序：_ID, 任务流水号, 类型, 内容, 下发时间, (下发日期,) 下发人, 电话, 开始, 结束, 完成, 状态, 标题
	 */
	private ArrayList<CommonListItemEntry> toTaskList(Cursor c, boolean hasSendDate, boolean rightIsFinTime) {
		ArrayList<CommonListItemEntry> list = new ArrayList<CommonListItemEntry>();
		int shift = hasSendDate ? 1 : 0;
		if (c.moveToFirst()) {
			int count = c.getCount();
			for (int i = 0; i < count; i++) {
				c.moveToPosition(i);
				CommonListItemEntry entry = new CommonListItemEntry();
				entry.setTagId(c.getInt(0));
				entry.setTagNumber(c.getString(1));
				entry.setInfo(StringUtil.repNull(c.getString(3)));
				entry.setRightText(StringUtil.repNull(rightIsFinTime ? c.getString(9 + shift) : c.getString(4)));
				entry.setIconResId(statusIcon(c.getString(10 + shift)));
				entry.setTitle(StringUtil.repNull(c.getString(11 + shift)));
				list.add(entry);
			}
		}
		c.close();
		return list;
	}

	/** 客户走访列表 */
	public ArrayList<CommonListItemEntry> findTaskList4CustVisit() {
		return toTaskList(dbAdapter.fetchAllData4CustVisit(), false, true);
	}

	/** 任务查询列表（下发日期在 sDate 至 eDate 之间） */
	public ArrayList<CommonListItemEntry> findTaskList4Query(String sDate, String eDate) {
		return toTaskList(dbAdapter.fetchAllData4Query(sDate, eDate), true, false);
	}

	/** 待反馈任务列表（下发日期在 sDate 至 eDate 之间） */
	public ArrayList<CommonListItemEntry> findTaskList4FeedBack(String sDate, String eDate) {
		return toTaskList(dbAdapter.fetchAllData4FeedBack(sDate, eDate), true, false);
	}

	/** 任务详细内容 */
	public ArrayList<BaseSelfControlInfoEntry> findTaskList4QueryById(int id) {
		ArrayList<BaseSelfControlInfoEntry> list = new ArrayList<BaseSelfControlInfoEntry>();
		Cursor c = dbAdapter.fetchAllData4QueryById(id);
		if (c.moveToFirst()) {
			list.add(new SimpleTextViewEntry(mActivity.getString(R.string.info_content), StringUtil.repNull(c.getString(3)), mActivity));
			list.add(new SimpleTextViewEntry(mActivity.getString(R.string.task_send_person), StringUtil.repNull(c.getString(5)), mActivity));
			list.add(new SimpleTextViewEntry(mActivity.getString(R.string.mobile), StringUtil.repNull(c.getString(6)), mActivity));
			list.add(new SimpleTextViewEntry(mActivity.getString(R.string.time), StringUtil.repNull(c.getString(4)), mActivity));
			list.add(new SimpleTextViewEntry(mActivity.getString(R.string.task_start_time), StringUtil.repNull(c.getString(7)), mActivity));
			list.add(new SimpleTextViewEntry(mActivity.getString(R.string.task_end_time), StringUtil.repNull(c.getString(8)), mActivity));
		}
		c.close();
		return list;
	}

	/** 业务反馈的任务详细内容 */
	public ArrayList<BaseSelfControlInfoEntry> findTaskList4FeedBackById(int id) {
		return findTaskList4QueryById(id);
	}

	/** 任务所属客户 */
	public ArrayList<BaseSelfControlInfoEntry> findTaskList4CustById(String taskNumber) {
		ArrayList<BaseSelfControlInfoEntry> list = new ArrayList<BaseSelfControlInfoEntry>();
		Cursor c = dbAdapter.fetchAllCustDataByTaskNo(taskNumber);
		if (c.moveToFirst()) {
			int count = c.getCount();
			for (int i = 0; i < count; i++) {
				c.moveToPosition(i);
				SimpleListViewItemEntry entry = new SimpleListViewItemEntry(R.drawable.w_ic_cus_list,
						StringUtil.repNull(c.getString(3)), StringUtil.repNull(c.getString(4)),
						StringUtil.repNull(c.getString(2)), mActivity);
				if (c.getBlob(5) != null) {
					entry.setBitmap(ImageUtil.bytesToBimap(c.getBlob(5)));
				}
				entry.setTagNumber(c.getString(1));
				list.add(entry);
			}
		}
		c.close();
		return list;
	}

	/**
	 * 任务下各客户的反馈，点击打开反馈详细
	 * @param type 0 任务反馈，1 业务反馈，2 客户走访
	 */
	public ArrayList<BaseSelfControlInfoEntry> findTaskFeedbackList4TaskInfoByNo(String taskNumber, final int type) {
		ArrayList<BaseSelfControlInfoEntry> list = new ArrayList<BaseSelfControlInfoEntry>();
		Cursor c = dbAdapter.fetchAllFeedBackDataByTaskNo(taskNumber);
		if (c.moveToFirst()) {
			int count = c.getCount();
			for (int i = 0; i < count; i++) {
				c.moveToPosition(i);
				final int feedbackId = c.getInt(0);
				String status = c.getString(5);
				String statusText;
				if (type == FEEDBACK_OF_VISIT) {
					statusText = mActivity.getString("1".equals(status) ? R.string.cust_visit_status_pass
							: "2".equals(status) ? R.string.cust_visit_status_nopass : R.string.cust_visit_status_waitaudit);
				} else {
					statusText = mActivity.getString("1".equalsIgnoreCase(status) ? R.string.task_feedback_status_normal
							: R.string.task_feedback_status_unormal);
				}
				SimpleListViewItemEntry entry = new SimpleListViewItemEntry(R.drawable.w_ic_cus_list,
						StringUtil.repNull(c.getString(8)), StringUtil.repNull(c.getString(6)),
						StringUtil.repNull(c.getString(4)) + " " + statusText, mActivity) {
					@Override
					public View getView() {
						View v = super.getView();
						setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Class<?> target = type == FEEDBACK_OF_VISIT ? CustVisitViewActivity.class
										: type == FEEDBACK_OF_FEE ? TaskFeedbackOfFeeActivity.class : TaskFeedbackActivity.class;
								Intent intent = new Intent(mActivity, target);
								intent.putExtra("TASK_FEEDBACK_ID", feedbackId);
								mActivity.startActivity(intent);
							}
						});
						return v;
					}
				};
				entry.setTagId(feedbackId);
				entry.setTagNumber(c.getString(1));
				list.add(entry);
			}
		}
		c.close();
		return list;
	}

	/** 客户走访任务的走访记录 */
	public ArrayList<BaseSelfControlInfoEntry> findTaskList4CustVisitById(String taskNumber, int type) {
		return findTaskFeedbackList4TaskInfoByNo(taskNumber, type);
	}

	/** 单个反馈的内容，没有时为 null */
	public TaskFeedback findTaskFeedback4QueryById(int id) {
		TaskFeedback feedback = null;
		Cursor c = dbAdapter.fetchFeedBackDataByTaskFeedbackId(id);
		if (c.moveToFirst()) {
			feedback = new TaskFeedback();
			feedback.setId(c.getString(0));
			feedback.setTaskFeedNumber(c.getString(1));
			feedback.setMissionId(c.getString(2));
			feedback.setCustomerId(c.getString(3));
			feedback.setAck_time(c.getString(4));
			feedback.setAck_stautus(c.getString(5));
			feedback.setAck_content(c.getString(6));
			feedback.setPicaPath(c.getString(7));
			feedback.setCustName(c.getString(8));
			feedback.setCustPost(c.getString(9));
			feedback.setPicaPath1(c.getString(10));
			feedback.setPicaPath2(c.getString(11));
		}
		c.close();
		return feedback;
	}

	/** 客户走访可选的客户 */
	public ArrayList<CustomerInfo> findCustList4CustVisitAdd1() {
		ArrayList<CustomerInfo> list = new ArrayList<CustomerInfo>();
		Cursor c = dbAdapter.fetchAllCustData4CustVisitAdd();
		if (c.moveToFirst()) {
			int count = c.getCount();
			for (int i = 0; i < count; i++) {
				c.moveToPosition(i);
				CustomerInfo info = new CustomerInfo();
				info.setName(c.getString(0));
				info.setNumber(c.getString(1));
				info.setIsDefaultCustomer(c.getString(2));
				list.add(info);
			}
		}
		c.close();
		return list;
	}

	/** 任务下尚未反馈的客户 */
	public ArrayList<CustomerInfo> findCustList4FeeAdd1(String taskNumber) {
		ArrayList<CustomerInfo> list = new ArrayList<CustomerInfo>();
		Cursor c = dbAdapter.fetchAllCustData4FeeByTaskNo(taskNumber);
		if (c.moveToFirst()) {
			int count = c.getCount();
			for (int i = 0; i < count; i++) {
				c.moveToPosition(i);
				CustomerInfo info = new CustomerInfo();
				info.setNumber(c.getString(1));
				info.setName(c.getString(3));
				info.setIsDefaultCustomer(c.getString(6));
				list.add(info);
			}
		}
		c.close();
		return list;
	}

	/** 保存任务反馈，返回行号（失败为 -1） */
	public long saveTaskFeedBack(TaskFeedback taskFeedback) {
		return dbAdapter.saveFeedBack(taskFeedback);
	}

	/**
	 * 保存一次客户走访：走访任务（来源类型 2）、任务与客户的关系和走访记录，返回走访记录的行号（失败为 -1）
	 */
	public long saveCustVisit(TaskFeedback taskFeedback) {
		String taskNumber = StringUtil.isNull(taskFeedback.getMissionId())
				? taskFeedback.getTaskFeedNumber() : taskFeedback.getMissionId();
		taskFeedback.setMissionId(taskNumber);
		dbAdapter.autocommit(false);
		try {
			Task task = new Task();
			task.setTaskNumber(taskNumber);
			task.setTaskFromType("2");
			task.setTaskTitle(taskFeedback.getCustName());
			task.setTaskContent(taskFeedback.getAck_content());
			task.setTaskFinTime(taskFeedback.getAck_time());
			task.setTaskStatus(taskFeedback.getAck_stautus());
			if (dbAdapter.saveTask(task) < 0) {
				dbAdapter.rollback();
				return -1;
			}
			TaskCustRel rel = new TaskCustRel();
			rel.setTaskNumber(taskNumber);
			rel.setCustNumber(taskFeedback.getCustomerId());
			rel.setTaskVisitTime(taskFeedback.getAck_time());
			dbAdapter.saveTaskCustRel(rel);
			long row = dbAdapter.saveFeedBack(taskFeedback);
			if (row < 0) {
				dbAdapter.rollback();
				return -1;
			}
			dbAdapter.commit();
			return row;
		} catch (RuntimeException e) {
			dbAdapter.rollback();
			throw e;
		}
	}
}
