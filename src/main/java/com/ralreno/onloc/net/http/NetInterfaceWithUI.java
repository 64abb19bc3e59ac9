/*
 * Runs NetInterface and BusiDealService requests on new background threads and hands each result
 * to the single NetInterfaceListener given at construction. Each request method wraps its call in
 * a HandleInterface and passes it either to showProgressDialog, which also shows and dismisses the
 * shared ProgressDialog when showDialog is true, or to startRequest, which never touches the
 * dialog. Both runners replace a null result with a STATUS_FAILED struct and post a non-blank
 * failure message to mHandler before calling finish. Cancelling the dialog closes the NetInterface
 * and then notifies the optional OnCancelListener.
 */
package com.ralreno.onloc.net.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ralreno.oncon.R;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.entry.Attendance;
import com.ralreno.onloc.entry.AttendanceRuleBean;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.entry.InfoCollect;
import com.ralreno.onloc.entry.MobileLocLogBean;
import com.ralreno.onloc.entry.TaskFeedback;
import com.ralreno.onloc.net.http.entry.Cust;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装NetInterface，与UI交互
 */
public class NetInterfaceWithUI implements DialogInterface.OnCancelListener {

	/**
	 * One unit of blocking work; run() is called on the worker thread, and its return value is
	 * what the listener receives, or a STATUS_FAILED struct if it returns null.
	 */
	public interface HandleInterface {
		NetInterfaceStatusDataStruct run();
	}

	// android上下文
	public Context context;

	// 封装其他网络交互
	public NetInterface netInterface;

	// 处理网络操作的Handler
	public UIHandler mHandler = new UIHandler();

	/**
	 * Built by the field initializer with Handler's no-argument constructor, so it binds to the
	 * Looper of the thread that creates NetInterfaceWithUI, and that thread must have one.
	 */
	public class UIHandler extends Handler{
		private UIHandler() {}

		/**
		 * Only defers to Handler's default, so failure messages posted by the runners are not
		 * acted on in this class.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	// 网络操作的加载框
	public ProgressDialog dialog;

	// 是否显示加载框
	public boolean showDialog;

	// 网络回调接口，new NetInterfaceWithUI(...)的时候会传入
	public NetInterfaceListener mNetInterfaceListener;

	/**
	 * showDialog stays false here, so the runners never show this dialog; it only matters as the
	 * dialog whose cancel reaches onCancel.
	 */
	public NetInterfaceWithUI(Context context, NetInterfaceListener mNetInterfaceListener) {
		this.context = context;
		this.mNetInterfaceListener = mNetInterfaceListener;
		this.netInterface = new NetInterface(context);

		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.w_tip_network_loading));
		dialog.setOnCancelListener(this);
	}

	/**
	 * @param context
	 *            ，android上下文，要和NetInterfaceWithUI对象的context一致
	 * @param showDialog
	 *            ，是否显示loading框
	 */
	public NetInterfaceWithUI(Context context, boolean showDialog, NetInterfaceListener mNetInterfaceListener) {
		this.context = context;
		this.mNetInterfaceListener = mNetInterfaceListener;
		this.netInterface = new NetInterface(context);

		// When false, dialog stays null; the runners touch it only under showDialog, so they never
		// dereference it, but onCancel can then never be triggered by a dialog.
		this.showDialog = showDialog;
		if (this.showDialog) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(context.getString(R.string.w_tip_network_loading));
			dialog.setOnCancelListener(this);
		}
	}

	/**
	 * finish runs on the worker thread, not the UI thread, so an implementation must post to the
	 * main thread before touching views.
	 */
	public interface NetInterfaceListener {
		public void finish(NetInterfaceStatusDataStruct result);
	}

	/**
	 * With showDialog true this must be called on the UI thread, because dialog.show() runs on the
	 * caller's thread. A null handle returns at once: no thread, no dialog, no listener call.
	 */
	private void showProgressDialog(final HandleInterface handle) {
		if (handle == null) {
			return;
		}

		// 显示加载框
		if (showDialog) {
			dialog.show();
		}

		// Each call starts its own thread; with two calls in flight they share one listener and
		// one dialog, so whichever finishes first dismisses the dialog for both.
		new Thread(new Runnable() {

			@Override
			public void run() {
				NetInterfaceStatusDataStruct result = handle.run();

				if (result != null) {

					// Any non-null result the handle returns must carry a non-null message, as
					// trim() is applied before the status is checked.
					String showString = result.getMessage().trim();
					if (!showString.equals("")) {
						// Only STATUS_FAILED with non-blank text is posted, e.g. status "2" with
						// message " no network " posts "no network", while STATUS_TIMEOUT posts
						// nothing.
						if (result.getStatus().equals(NetInterfaceStatusDataStruct.STATUS_FAILED)){
							Message m = new Message();
							m.obj = showString;
							mHandler.sendMessage(m);
						}
					}

					// finish is called after the handler message is posted and before the dialog
					// is dismissed, so the dialog is still visible while the listener runs.
					if (mNetInterfaceListener != null) {
						(mNetInterfaceListener).finish(result);
					}
				} else {
					if (mNetInterfaceListener != null) {
						// For a null result the listener gets a new struct whose status is
						// STATUS_FAILED and whose message and obj are null; nothing is posted to
						// mHandler.
						NetInterfaceStatusDataStruct r = new NetInterfaceStatusDataStruct();
						r.setStatus(NetInterfaceStatusDataStruct.STATUS_FAILED);
						(mNetInterfaceListener).finish(r);
					}
				}

				if (showDialog) {
					dialog.dismiss();
				}
			}
		}).start();
	}

	/**
	 * Same result handling as showProgressDialog but with no dialog, so the user sees nothing
	 * while it runs and the caller may be on any thread.
	 */
	private void startRequest(final HandleInterface handle) {
		if (handle == null) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				NetInterfaceStatusDataStruct result = handle.run();

				if (result != null) {

					String showString = result.getMessage().trim();
					if (!showString.equals("")) {
						if (result.getStatus().equals(NetInterfaceStatusDataStruct.STATUS_FAILED)){
							Message m = new Message();
							m.obj = showString;
							mHandler.sendMessage(m);
						}
					}

					if (mNetInterfaceListener != null) {
						(mNetInterfaceListener).finish(result);
					}
				} else {
					if (mNetInterfaceListener != null) {
						NetInterfaceStatusDataStruct r = new NetInterfaceStatusDataStruct();
						r.setStatus(NetInterfaceStatusDataStruct.STATUS_FAILED);
						(mNetInterfaceListener).finish(r);
					}
				}
			}
		}).start();
	}

	/**
	 * Reached when the user cancels the progress dialog. The worker thread is not stopped here; it
	 * still completes and calls finish with whatever NetInterface returns after close.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (netInterface != null) {
			netInterface.close();
		}

		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel();
		}
	}

	public interface OnCancelListener {
		public void onCancel();
	}

	/**
	 * Stays null unless setOnCancelListener is called, in which case a cancel only closes the
	 * NetInterface.
	 */
	public OnCancelListener mOnCancelListener;

	public void setOnCancelListener(OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	public void getSimidByimei(final String imei) {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.getSimidByimei(imei);
			}
		});
	}

	/**
	 * Same request as getSimidByimei but run through showProgressDialog, so the dialog appears
	 * only if showDialog was true at construction.
	 */
	public void getSimidByimeiShowProgress(final String imei) {
		showProgressDialog(new HandleInterface() {

			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.getSimidByimei(imei);
			}
		});
	}

	public void getLocationAbilityTypeByimei() {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.getLocationAbilityTypeByimei();
			}
		});
	}
	
	public void locationRuleCancelByImei() {
		
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.locationRuleCancelByImei();
			}
		});
	}

	public void verifyRegistCode(final String imei, final String code) {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.verifyRegistCode(imei, code);
			}
		});
	}
	
	/**
	 * 获取签到签退规则
	 */
	public void signInOutRule() {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.signInOutRule();
			}
		});
	}
	
	/**
	 * 获取签到签退规则，可选显示不可取消的加载框，结果不回调
	 */
	public void signInOutRule(Context context,final boolean showDialog){
		
		// Builds a new dialog on the given context, replacing any from the constructor;
		// setCancelable(false) keeps the back key from cancelling it, so onCancel is not reached
		// that way.
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.w_tip_network_loading));
		dialog.setCancelable(false);
		dialog.setOnCancelListener(this);
		
		if(showDialog){
			dialog.show();
		}
		
		// The fetched rules are not passed to mNetInterfaceListener and no failure message is
		// posted; the thread only dismisses the dialog when it was shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				NetInterfaceStatusDataStruct result = netInterface.signInOutRule();
				NetInterfaceStatusDataStruct.STATUS_SUCCESS.equals(result.getStatus());
				
				if (showDialog) {
					dialog.dismiss();
				}
			}
		}).start();
	}
	
	public void setMobileSecurityAuth(final String auth_sdk) {
		
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.setMobileSecurityAuth(auth_sdk);
			}
		});
	}
	
	public void uploadMobileInfo(){
		
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				// A new BusiDealService is built from the stored context on each call; every
				// BusiDealService-backed method here does the same.
				return new BusiDealService(context).uploadMobileStatus();
			}
		});
	}
	
	/**
	 * 获取主数据类型（先获取主数据模板配置）
	 */
	public void productGroupGet() {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				// Runs on the same worker thread, so the template fetch completes before the group
				// fetch starts; its result is dropped and only the group result reaches the
				// listener.
				netInterface.productTemplateGet();
				return netInterface.productGroupGet();
			}
		});
	}
	
	/**
	 * 获取主数据
	 */
	public void productGet(final String groupid) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.productGet(groupid);
			}
		});
	}
	
	/**
	 * 获取信息采集模板
	 */
	public void infoTemplateGet() {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return new BusiDealService(context).dealInfoCollTemplate();
			}
		});
	}
	
	/** 
	 * 上传信息采集填报内容
	 */
	public void infoTemplateUpload(final List<InfoCollect> infoCollectList) {
		// The list is read on the worker thread after this method returns, so the caller must not
		// change it until finish is called; the other list-taking methods share this rule.
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.infoTemplateUpload(infoCollectList);
			}
		});
	}
	
	/** 
	 * 提交修改后的填报信息
	 */
	public void infoTemplateUpdate(final List<InfoCollect> infoCollectList) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.infoTemplateUpdate(infoCollectList);
			}
		});
	}
	
	/**
	 * 获取任务详情
	 */
	public void missionViewGet(final int taskId, final String taskNumber) {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).missionViewGet(taskId,taskNumber);
			}
		});
	}
	
	/** 
	 * 发送任务反馈
	 */
	public void missionActiveAck(final List<TaskFeedback> list) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.missionActiveAck(list);
			}
		});
	}
	
	/**
	 * 按时间段和工单状态拉取任务
	 */
	public void missionGet(final String starttime, final String endtime, final String[] status) {
		// The status array is captured by reference and read later on the worker thread, so it
		// must stay unchanged until the listener is called.
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).missionGet(starttime,endtime,status);
			}
		});
	}
	
	/** 
	 * 同步任务获取反馈
	 */
	public void missionGetAck(final List<TaskFeedback> list) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.missionGetAck(list);
			}
		});
	}
	
	/**
	 * 获取活动任务
	 */
	public void missionActiveGet() {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).missionActiveGet();
			}
		});
	}
	
	/**
	 * 批量获取客户信息
	 */
	public void customerInfoGetById(final ArrayList<Cust> custs) {
		// Batch overload: the whole list goes to customerInfoGetByTotalId in a single request,
		// with no dialog.
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).customerInfoGetByTotalId(custs);
			}
		});
	}
	
	/**
	 * 获取单个客户信息
	 */
	public void customerInfoGetById(final String custNumber, final int custId) {
		// Single-customer overload, looked up by both the customer number and the numeric id.
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).customerInfoGetById(custNumber,custId);
			}
		});
	}
	
	/**
	 * 提交客户信息修改
	 */
	public void customerInfoUpdateUpload(final CustomerInfo cust) {
		
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.customerInfoUpdateUpload(cust);
			}
		});
	}
	
	/**
	 * 新增客户信息
	 */
	public void customerInfoAddUpload(final CustomerInfo cust) {
		
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.customerInfoAddUpload(cust);
			}
		});
	}
	
	/**
	 * 经纬度坐标类型转换
	 */
	public void transformLonLat(final String imei,final String longitude,final String latitude,final String inType,final String outType)
	{ 
			// All five strings are forwarded unchanged, and startRequest is used, so no dialog is
			// shown during the conversion.
			startRequest(new HandleInterface() {
						
						@Override
						public NetInterfaceStatusDataStruct run() {
							return netInterface.transformLonLat(imei,longitude,latitude,inType,outType);
						}
					});
	}
	
	/**
	 * 上传考勤异常签到信息
	 * @param ruleId 规则Id
	 * @param timeId 时间Id
	 * @param signType 签到类型
	 * @param signStatus 签到状态
	 * @param reason 原因
	 * @param longitude 当前经度
	 * @param latitude 当前纬度
	 * @param picUrl 图片地址
	 */
	public void attendanceRuleErrorInfoUpload(final String ruleId, final String timeId, final String signType,
										final String signStatus, final String reason, final String longitude,
										final String latitude, final String picUrl) {
		
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.attendanceRuleErrorInfoUpload(ruleId, timeId, signType,
																			signStatus, reason, longitude,
																			latitude, picUrl);
			}
		});
	}
	
	/**
	 * 获取考勤规则列表
	 */
	public void attendanceRuleListGet() {
		showProgressDialog(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return netInterface.attendanceRuleListGet();
			}
		});
	}
	
	/**
	 * 按日期范围获取签到签退结果
	 */
	public void attendanceResultGet(final String beginDate,final String endDate) {
		// The date strings are forwarded as given; their format is whatever
		// dealAttendanceResultSearch expects.
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				return new BusiDealService(context).dealAttendanceResultSearch(beginDate,endDate);
			}
		});
	}
	
	
	/** 
	 * 签到
	 */
	public void attendanceRuleUpload(final String ruleId, final String timeId, final String signType,
			 final String longitude,final String latitude, final String picUrl) {
		
		// Takes the same arguments as attendanceRuleErrorInfoUpload minus signStatus and reason,
		// and also shows the dialog.
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.attendanceRuleUpload(ruleId,timeId,signType,longitude,latitude,picUrl);
			}
		});
	}
	
	/** 
	 * 按天获取签到/签退信息
	 */
	public void signInOutInfoDayGet(final String day) {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return netInterface.signInOutInfoDayGet(day);
			}
		});
	}

	
	/** 
	 * 上传签到/签退记录
	 */
	public void signInOutInfoUpload(final List<Attendance> attendanceRules) {
		showProgressDialog(new HandleInterface(){
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.signInOutInfoUpload(attendanceRules);
			}
		});
	}
	
	/**
	 * 提交签到/签退规则
	 */
	public void signInOutInfo(final List<AttendanceRuleBean> rules) {
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.signInOutInfo(rules);
			}
		});
	}
	
	/**
	 * 获取手机定位授权
	 */
	public void mobileLocAuthGet() {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).mobileLocAuthGet();
			}
		});
	}
	
	/**
	 * Runs through startRequest, so the upload shows no dialog, unlike the other uploads in this
	 * class, most of which use showProgressDialog.
	 */
	public void mobileLocAuthUpload(final String authloc) {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).mobileLocAuthUpload(authloc);
			}
		});
	}
	
	/**
	 * 获取通知
	 */
	public void noticeInfoGet() {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).dealNoticeGet();
			}
		});
	}
	
	/**
	 * 更新通知状态
	 */
	public void noticePutStatus(final String noticeNo,final String status) {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).noticePutStatus(noticeNo, status);
			}
		});
	}
	
	/**
	 * 获取定位规则
	 */
	public void dealLocRule() {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).dealLocRule();
			}
		});
	}


	/**
	 * 开户
	 */
	public void mobileOpenAccount(final String imei,final String simId){
		// Shows the dialog while the account is opened; the outcome is reported only through the
		// listener.
		showProgressDialog(new HandleInterface() {
			
			@Override
			public NetInterfaceStatusDataStruct run() {
				return netInterface.mobileOpenAccount(imei, simId);
			}
		});
	}

	/**
	 * 获取定位日志
	 */
	public void mobileLocLogGet() {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).mobileLocLogGet();
			}
		});
	}
	
	/**
	 * 校验客户信息
	 */
	public void customerInfoValidate() {
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).dealCustomerInfoValidate();
			}
		});
	}
	
	/**
	 * 上传有类型的定位日志
	 */
	public void mobileLocLogUploadStatus(final List<MobileLocLogBean> logs) {
		// Sent without a dialog; the logs list is read later on the worker thread and must stay
		// unchanged until finish is called.
		startRequest(new HandleInterface() {
			@Override
			public NetInterfaceStatusDataStruct run() {
				
				return new BusiDealService(context).mobileLocLogUploadStatus(logs);
			}
		});
	}
	
}
