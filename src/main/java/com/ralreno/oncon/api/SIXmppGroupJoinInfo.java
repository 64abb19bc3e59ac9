/*
 * Carries one join application or its review for a group: the joiner, the auditor, the reasons and
 * the blacklist flag. group_join and group_audit pass this whole object to GroupManager and return
 * its int result. The server's message is stored in resultMsg.
 */
package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.manager.GroupManager;

/**
 * 入群验证信息
 */
public class SIXmppGroupJoinInfo {
    public String groupId;//群id
    public String joiner;//申请人
    public String auditor;//认证人
    public String joinReason;//申请人入群理由
    public String rejectReason;//拒绝原因

    public static final int OPTYPE_ACCEPT = 1; //同意操作
    public static final int OPTYPE_REJECT = 2; //拒绝操作
    public static final int SUBTYPE_JOIN = 1; //申请入群
    public static final int SUBTYPE_ACCEPT = 2; //批准入群
    public static final int SUBTYPE_REJECT = 3; //拒绝入群
    public String operateType;
    public static final int BLACKLIST_N = 0;
    public static final int BLACKLIST_Y = 1;
    /**
     * Starts as BLACKLIST_N (0). Set it to BLACKLIST_Y (1) before auditing to request the
     * blacklist option.
     */
    public int blacklist = BLACKLIST_N;

    public String msgId;
    /**
     * 服务端返回
     */
    public String resultMsg;

    /**
     * 发送入群确认表请求
     * @return
     */
    public int group_join() {
        return GroupManager.getInstance().group_join(this);
    }
    /**
     * 审核入群申请
     * @return
     */
    public int group_audit() {
        return GroupManager.getInstance().group_audit(this);
    }

}
