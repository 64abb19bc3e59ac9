package com.ralreno.oncon.api;

import java.util.List;

/**
 * 对讲机管理接口
 */
public interface SIXmppIntercomManageListener {
    void newIntercom(SIXmppThreadInfo thread, SIXmppMessage message);

    void updIntercomMems(SIXmppThreadInfo thread);

    void destoryIntercom(SIXmppThreadInfo thread);

    void initIntercom(List<SIXmppThreadInfo> threads);
}
