// Stand-in for the WeCom (WeWork) share SDK's message base class: who sends (app package, name,
// id, agent id).
package com.tencent.wework.api.model;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
