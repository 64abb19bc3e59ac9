/*
 * Runs one round of syncing work as a process-wide singleton. startScanning uses isRunning so a
 * call made while a round is in progress returns at once. runIncrementalScan makes a fixed series
 * of BusiDealService calls, then uploads job-plan records read from JobPlanDbAdapter. Any
 * exception ends the round, is logged, and clears the flag so the next call can run.
 */
package com.ralreno.onloc.busi;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.entry.Visit_Record_UploadBean;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;

import java.util.ArrayList;

import unnamed.AppConfig;

public class ScheduledScanningService {

	public static ScheduledScanningService mService;
	public MyApplication app;
    public boolean isRunning =false;
    public ScheduledScanningService(){
    	app = MyApplication.getApplicationInstance();
    }
    /**
     * Created lazily on first call and then reused, so isRunning is shared by all callers.
     */
    public static ScheduledScanningService getInstance(){
        if(mService==null){
        	mService = new ScheduledScanningService();
        }
        return mService;
    }

    private void runIncrementalScan() {
    	BusiDealService busiDealService = new BusiDealService(app);
    	busiDealService.getLocationAbilityTypeByImei();
    	busiDealService.dealLocRule();
    	busiDealService.dealNoticeGet();
    	busiDealService.dealCustTemplate();
    	busiDealService.dealInfoCollTemplate();
    	busiDealService.dealNewAttendance();
    	busiDealService.dealCustomerInfoValidate();
		busiDealService.dealProductDirectorTemplate();
    	busiDealService.dealproductGroupGet();

		//固定周期扫描任务工作日志
		JobPlanDbAdapter jobPlanDbAdapter = (JobPlanDbAdapter)DatabaseMan.getInstance(app).getDbAdapter("JobPlanDbAdapter");
		// On an empty list nothing is sent; size() is called directly, so the adapter must return
		// a list rather than null.
		ArrayList<Visit_Record_UploadBean> jobplanList = jobPlanDbAdapter.findJobInfoRecordUploadFromData();
		if(jobplanList.size()>0){
			Log.log(AppConfig.LOG_TAG,"2小时固定定时上报倒推7天未上报的工作日志！有"+jobplanList.size()+"条");
			NetInterfaceStatusDataStruct s = busiDealService.jobPlanRecordUpload(jobplanList);
			// Only when the server returns status "1" are the records marked with isnormal "0" and
			// written back; otherwise they stay as they were and are read again on the next round.
			if("1".equals(s.getStatus())){
				for(Visit_Record_UploadBean jb:jobplanList){
					jb.setIsnormal("0");
					jobPlanDbAdapter.updateIs_Reported(jb);
				}
			}
		}else{
			Log.log(AppConfig.LOG_TAG,"没有7天未上报的工作日志！");
		}

    }

    public  void startScanning(){
    	if(isRunning){
    		return;
    	}
    	isRunning = true;
    	try{
            runIncrementalScan();
            // The flag is cleared on both the normal and the exception path so a failed round does
            // not block later ones.
            isRunning = false;
    	}catch(Exception ex){
    		Log.logException(AppConfig.LOG_TAG, ex.getMessage(),ex);
    		isRunning = false;
    	}
    }
}
