package com.ralreno.onloc.activity;

import java.util.ArrayList;

/**
 * 签到（新版）：其他界面只用到其上传图片完成的回调
 */
public class AttendanceSignInNewActivity {

    /**
     * 图片上传完成后回调：list 为服务端返回的文件地址（未选图片时为 null）
     */
    public interface AfterUploadImgInterface {
        void linkImgUrl(ArrayList<String> list);
    }
}
