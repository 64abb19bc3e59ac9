/*
 * Turns log-fetch requests from the server into local records and answers each one by zipping and
 * uploading the matching log file. getLogFetchRecord pulls new requests through BusiDealService,
 * saves them with status "0", then reads back all status-"0" records and hands them to deal,
 * guarded by the static running flag. deal sets each record to status "2" in memory, finds the
 * file by log type and fetch date, and uploads it with Fastdfs. On success the record becomes
 * status "1" with the returned path. Every handled outcome writes the record back through
 * appLogDbAdapter and reports it to the server one record at a time via mobileLocLogUploadStatus.
 */
package com.ralreno.onloc.busi;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.ZipUtils;
import com.ralreno.onloc.database.AppLogDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.entry.MobileLocLogBean;
import com.ralreno.onloc.filehttp.Fastdfs;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.FileUtils;

/**
 * Holds the context, the log database adapter, the server-call service and the base log directory,
 * all set once in the constructor.
 */
public class LogDealService {
	
	public Context mContext;
	
	public AppLogDbAdapter appLogDbAdapter;
	
	public BusiDealService busiDealService ;
	
	public String logDir;
	
	/**
	 * Static, so it is shared by every instance: while it is true, getLogFetchRecord saves new
	 * records but does not start another deal pass.
	 */
	public static boolean running;
	
	public static final  String LOG_TYPE_0 = "0";//文件类型：0表示提取APP日志
	public static final  String LOG_TYPE_1 = "1";
	public static final  String LOG_TYPE_2 = "2";
	public static final  String LOG_TYPE_3 = "3";
	public static final  String LOG_TYPE_4 = "4";
	public static final  String LOG_TYPE_5 = "5";
	
	public static final  String LOG_FETCH_STATUS_0 = "0";//记录创建
	public static final  String LOG_FETCH_STATUS_1 = "1";//已处理
	public static final  String LOG_FETCH_STATUS_2 = "2";//处理中
	public static final  String LOG_FETCH_STATUS_3 = "3";
	
	
	public LogDealService(Context context){
		this.mContext = context;
		busiDealService = new BusiDealService(context);
		// The adapter is looked up by name from DatabaseMan and cast, so the name must map to an
		// AppLogDbAdapter or the cast fails here.
		appLogDbAdapter = (AppLogDbAdapter)DatabaseMan.getInstance(context).getDbAdapter("AppLogDbAdapter");
		// The base directory for type "0" logs; other types look under this path with "s"
		// appended.
		logDir = Log.getInstance().getLogDir();
	}
	
	@SuppressWarnings("deprecation")
	public void getLogFetchRecord(){
		NetInterfaceStatusDataStruct dataStruct = busiDealService.mobileLocLogGet();
		// Status "1" from the server is the only case in which returned requests are stored; any
		// other status skips straight to processing what is already saved.
		if ("1".equals(dataStruct.getStatus())) {
			@SuppressWarnings("unchecked")
			List<MobileLocLogBean> mobileLocLogs = (List<MobileLocLogBean>)dataStruct.getObj();
			if (mobileLocLogs!=null) {
				for (MobileLocLogBean mobileLocLog : mobileLocLogs) {
					mobileLocLog.setAdd_time(DateUtil.getDateTimeString());
					mobileLocLog.setFetch_status(LOG_FETCH_STATUS_0);
					appLogDbAdapter.save(mobileLocLog);
				}
			}
		}
		//处理记录
		List<MobileLocLogBean> logs = appLogDbAdapter.findByFetchStatus(LOG_FETCH_STATUS_0);
		if (logs!=null && logs.size()>0) {
			if (!running) {
				running = true;
				deal(logs);
			}
		}
	}
	
	/**
	 * Each record is marked status "2" and stamped with a deal time before its file is looked for;
	 * that status is what gets written back on every path that does not reach a successful upload.
	 */
	public void deal(final List<MobileLocLogBean> logs){
		if (logs!=null) {
			for (final MobileLocLogBean locLog : logs) {
				locLog.setFetch_status(LOG_FETCH_STATUS_2);
				locLog.setDeal_time(DateUtil.getDateTimeString());
				locLog.getLog_id();
				final String fetch_date = locLog.getFetch_date();
				String log_type = locLog.getLog_type();
				
				if (LOG_TYPE_0.equals(log_type)) {
					// For type "0" the file name is the fetch date plus ".log", e.g. logDir
					// "/d/log" and fetch date "F" give "/d/log/F.log", and cutting the last four
					// characters gives "/d/log/F.zip".
					String filePath = logDir+File.separator+fetch_date+".log";
					if (FileUtils.fileExists(filePath)) {
						String zipPath = filePath.substring(0,filePath.length()-4)+".zip";
						// A zip failure is only logged; the existence check below then decides
						// whether an upload still happens.
						try {
							ZipUtils.zip(filePath,zipPath);
						} catch (IOException e) {
							Log.log(AppConfig.LOG_TAG,"日志文件打包异常："+e.getMessage());
						}
						final String f_zip_path = zipPath;
						if (FileUtils.fileExists(zipPath)) {
							new Fastdfs().upload(zipPath,"4",mContext,new Fastdfs.onUploadFinishLisener() {
								
								@Override
								public void onUploadFinish(boolean success, String path) {
									// The type-"0" zip is a temporary copy, so it is deleted
									// whether or not the upload worked.
									new File(f_zip_path).delete();
									if (success) {
										locLog.setFetch_status(LOG_FETCH_STATUS_1);
										locLog.setLog_path(path);
									}
									appLogDbAdapter.update(locLog);
									List<MobileLocLogBean> sLogs = new ArrayList<MobileLocLogBean>();
									sLogs.add(locLog);
									mobileLocLogUploadStatus(sLogs);
								}
							});
						}else {
							Log.log(AppConfig.LOG_TAG,"日志文件zip包不存在");
							appLogDbAdapter.update(locLog);
							List<MobileLocLogBean> sLogs = new ArrayList<MobileLocLogBean>();
							sLogs.add(locLog);
							mobileLocLogUploadStatus(sLogs);
						}
					}else {
						Log.log(AppConfig.LOG_TAG,"日志文件不存在");
						appLogDbAdapter.update(locLog);
						List<MobileLocLogBean> sLogs = new ArrayList<MobileLocLogBean>();
						sLogs.add(locLog);
						mobileLocLogUploadStatus(sLogs);
					}
				}else if (LOG_TYPE_5.equals(log_type)) {
					//类型5不做处理
				}else {
					// For example logDir "/d/log" and log type "3" give "/d/logs/3".
					String dirPath = logDir+"s"+File.separator+log_type;
					if (FileUtils.fileExists(dirPath)) {
						File dirFile = new File(dirPath);
						if (dirFile.listFiles()!=null && dirFile.listFiles().length>0) {
							File[] files = dirFile.listFiles();
							boolean matched = false;
							for (File file : files) {
								if (file.isFile()) {
									String fileName = file.getName();
									String[] fileNames = fileName.split("_");
									// A file matches only when its name splits on "_" into exactly
									// three parts and the third starts with the fetch date, e.g.
									// "a_b_F1.txt" for fetch date "F1"; "a_b_c_F1.txt" is skipped.
									if (fileNames.length==3 && fileNames[2].startsWith(fetch_date)) {
										matched = true;
										String zip_path = "";
										// A .txt file is zipped beside itself; an existing .zip is
										// uploaded as is and is deleted only after a successful upload.
										if (fileNames[2].endsWith(".txt")) {//单文件
											String filePath = dirPath+File.separator+fileName;
											String zipPath = filePath.substring(0,filePath.length()-4)+".zip";
											try {
												ZipUtils.zip(filePath,zipPath);
											} catch (IOException e) {
												Log.log(AppConfig.LOG_TAG,"日志文件打包异常："+e.getMessage());
											}
											zip_path = zipPath;
										}else if (fileNames[2].endsWith(".zip")) {//zip文件
											zip_path = dirPath+File.separator+fileName;
										}
										// Each matching file is uploaded and reported separately,
										// so one record can be updated and reported several times
										// if several files match.
										final String f_zip_path = zip_path;
										final boolean f_zipped = fileNames[2].endsWith(".txt");
										if (FileUtils.fileExists(zip_path)) {
											new Fastdfs().upload(zip_path,"4",mContext,new Fastdfs.onUploadFinishLisener() {
												
												@Override
												public void onUploadFinish(boolean success, String path) {
													if (success || f_zipped) {
														new File(f_zip_path).delete();
													}
													if (success) {
														locLog.setFetch_status(LOG_FETCH_STATUS_1);
														locLog.setLog_path(path);
													}
													appLogDbAdapter.update(locLog);
													List<MobileLocLogBean> sLogs = new ArrayList<MobileLocLogBean>();
													sLogs.add(locLog);
													mobileLocLogUploadStatus(sLogs);
												}
											});
										}else {
											Log.log(AppConfig.LOG_TAG,"oncon日志文件不存在");
											appLogDbAdapter.update(locLog);
											List<MobileLocLogBean> sLogs = new ArrayList<MobileLocLogBean>();
											sLogs.add(locLog);
											mobileLocLogUploadStatus(sLogs);
										}
									}
								}
							}
							// Written back and reported once only when the loop over the directory
							// found no matching file.
							if (!matched) {
								Log.log(AppConfig.LOG_TAG,"oncon日志目录不存在匹配日志文件");
								appLogDbAdapter.update(locLog);
								List<MobileLocLogBean> sLogs = new ArrayList<MobileLocLogBean>();
								sLogs.add(locLog);
								mobileLocLogUploadStatus(sLogs);
							}
						}else {
							Log.log(AppConfig.LOG_TAG,"oncon日志目录不存在任何日志文件");
							appLogDbAdapter.update(locLog);
							List<MobileLocLogBean> sLogs = new ArrayList<MobileLocLogBean>();
							sLogs.add(locLog);
							mobileLocLogUploadStatus(sLogs);
						}
					}else {
						Log.log(AppConfig.LOG_TAG,"oncon日志目录不存在");
						appLogDbAdapter.update(locLog);
						List<MobileLocLogBean> sLogs = new ArrayList<MobileLocLogBean>();
						sLogs.add(locLog);
						mobileLocLogUploadStatus(sLogs);
					}
				}
			}
		}
		running = false;
	}
	
	/**
	 * Sends the given records' status to the server and logs the outcome; a failure is not retried
	 * and nothing is returned to the caller.
	 */
	public void mobileLocLogUploadStatus(List<MobileLocLogBean> logs){
		NetInterfaceStatusDataStruct dataStruct = busiDealService.mobileLocLogUploadStatus(logs);
		if ("1".equals(dataStruct.getStatus())) {
			Log.log(AppConfig.LOG_TAG, "[success]手机提交提取日志上传状态");
		}else {
			Log.log(AppConfig.LOG_TAG, "[fail]手机提交提取日志上传状态");
		}
	}
	
	
	
}
