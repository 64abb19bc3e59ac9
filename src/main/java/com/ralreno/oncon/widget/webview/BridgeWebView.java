/*
 * A WebView from the com.tencent.smtt.sdk package that runs a two-way JSON message bridge with
 * page JavaScript. Native code sends messages through send or callHandler. These build a
 * BridgeMessage, store any reply callback in responseCallbacks under a generated id, and then
 * either hold the message in startupMessageQueue or push it to the page with sendToJs. Page
 * messages are pulled by fetchQueue, which routes each entry either to a waiting callback (a
 * reply) or to a named handler (a request); the handler's answer is sent back under the request's
 * callback id. The handlers registered at construction expose device features and reply with a
 * JSON object holding an err_msg field.
 */
package com.ralreno.oncon.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetIDCard;
import com.ralreno.core.util.js.GetNetWorkType;
import com.ralreno.core.util.js.GetPhoto;
import com.ralreno.core.util.js.GetPosition;
import com.ralreno.core.util.js.GetRecord;
import com.ralreno.core.util.js.GetUserInfo;
import com.ralreno.core.util.js.GetVideo;
import com.ralreno.oncon.widget.TitleView;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BridgeHandler;
import unnamed.BridgeMessage;
import unnamed.BridgeUtil;
import unnamed.BridgeWebViewClient;
import unnamed.BridgeWebViewInterface;
import unnamed.DefaultHandler;
import unnamed.ResponseCallback;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView  implements BridgeWebViewInterface {

    public final String TAG = "BridgeWebView";
    
    public static final String BRIDGE_JS_PATH = "js/WebViewJavascriptBridge.js";

    public String pageUrl;

    public String pageTitle;

    public String pageParams;
    
    /**页面标题栏*/
    public TitleView titleView;

    /**
     * Pending reply callbacks keyed by callback id. An entry is removed when its reply arrives
     * through fetchQueue or handleJsResponse, so each callback runs at most once.
     */
    public Map<String, ResponseCallback> responseCallbacks = new HashMap<String, ResponseCallback>();
    /**
     * Handlers keyed by the handler name that page messages carry. registerHandler replaces any
     * earlier handler of the same name.
     */
    public Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Receives page messages that name no handler.
     */
    public BridgeHandler defaultHandler = new DefaultHandler();

    /**
     * While this list is non-null, dispatchMessage appends outgoing messages here instead of
     * sending them. setStartupMessage(null) switches to sending directly.
     */
    public List<BridgeMessage> startupMessageQueue = new ArrayList<BridgeMessage>();

    public String injectedJs = "";

    public boolean jsLoaded = false;

    public int loadCount = 0;

    /**
     * Incremented before each use, so callback ids built from it differ within one view.
     */
    public long callbackCounter = 0;
    
    public static final String ERR_MSG_KEY = "err_msg";
    
    public static final String PARAMS_KEY = "__params";

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor ends in init, so each instance gets JavaScript, the bridge client and
        // the default handlers.
        init();
    }
    
    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }
    
    /**初始化*/
    private void init() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        // The bridge works by running script in the page, so JavaScript must be enabled.
        getSettings().setJavaScriptEnabled(true);
        this.setWebViewClient(createWebViewClient());
        // These are registered last during construction, so a later registerHandler with the same
        // name overrides them.
        registerDefaultHandlers();
    }
    
    /**
     * 注册默认处理，网络类型，经纬度，用户信息，实名认证，webview标题，拍照，录像，录音
     */
    private void registerDefaultHandlers() {
        // Synchronous handlers like this one answer on the calling thread, replying {"err_msg":
        // <value>}.
        registerHandler("getNetworkType", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                JSONObject json = new JSONObject();
                try {
                    json.put(ERR_MSG_KEY, new GetNetWorkType().getNetWorkType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResponse(json.toString());
            }
        });
        // The position arrives later through the listener, so the reply goes through
        // deliverCallback and runs on the UI thread.
        registerHandler("getCurrentPosition", new BridgeHandler() {

            @Override
            public void handle(final String data, final ResponseCallback callback) {
                GetPosition position = new GetPosition(getContext(), new GetPosition.PositionListener() {
                    
                    @Override
                    public void getCurrentPosition(String posMsg) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put(ERR_MSG_KEY, posMsg);
                        } catch (JSONException e) {
                            Log.e(AppConfig.EMPTY, e.getMessage(), e);
                        }
                        deliverCallback(BridgeWebView.this, callback, json.toString());
                    }
                });
                position.getCurrentPosition();
            }
        });
        
        registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                JSONObject json = new JSONObject();
                try {
                    json.put(ERR_MSG_KEY, new GetUserInfo().getUserInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResponse(json.toString());
            }
        });
        registerHandler("getIdCard", new BridgeHandler() {

            @Override
            public void handle(String data, final ResponseCallback callback) {
                GetIDCard.getInstance(getContext(), new GetIDCard.GetIDCardListener() {
                    @Override
                    public void getIdCard(String str) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put(ERR_MSG_KEY, str);
                        } catch (JSONException e) {
                            Log.e(AppConfig.EMPTY, e.getMessage(), e);
                        }
                        deliverCallback(BridgeWebView.this, callback, json.toString());
                        // Runs after the reply has been queued for the UI thread.
                        GetIDCard.clear();
                    }
                }).getIdCardInfo();
            }
        });
        registerHandler("setWebTitle", new BridgeHandler() {

            @Override
            public void handle(String data, ResponseCallback callback) {
                // Without a titleView the title is ignored, but the page still gets a success
                // reply.
                if (titleView != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        titleView.setTitle(json.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONObject json = new JSONObject();
                try {
                    // The status is stored as a JSON string inside err_msg, so the page receives
                    // {"err_msg":"{\"status\":\"1\"}"}.
                    json.put(ERR_MSG_KEY, "{\"status\":\"1\"}");
                } catch (JSONException e) {
                    Log.e(AppConfig.EMPTY, e.getMessage(), e);
                }
                callback.onResponse(json.toString());
            }
        });
        registerHandler("getPhoto", new BridgeHandler() {

			@Override
			public void handle(String data, final ResponseCallback callback) {
				// Expects data such as {"source":...,"rate":...}, with rate defaulting to "1". If
				// data is not JSON or lacks source, the exception is printed and no reply is sent.
				try {
					JSONObject json = new JSONObject(data);
					GetPhoto.getInstance(getContext(), new GetPhoto.GetPhotoListener() {

						@Override
						public void getPhoto(String errMsg, String path) {
							JSONObject json = new JSONObject();
							try {
								json.put(ERR_MSG_KEY, errMsg);
							} catch (JSONException e) {
								Log.e(AppConfig.EMPTY, e.getMessage(), e);
							}
							deliverCallback(BridgeWebView.this, callback, json.toString());
							GetPhoto.clear();
						}
					}).getPhoto(json.getString("source"), json.has("rate")?json.getString("rate"):"1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
        // Takes the same input as getPhoto, but the chosen file is uploaded before the reply; see
        // PhotoFileHandler.
        registerHandler("getPhotoFile",new PhotoFileHandler(this));
        registerHandler("recordVideo", new BridgeHandler() {

			@Override
			public void handle(String data, final ResponseCallback callback) {
				GetVideo.getInstance(getContext(), new GetVideo.GetVideoListener() {

					@Override
					public void getVideo(String str) {
						JSONObject json = new JSONObject();
						try {
							json.put(ERR_MSG_KEY, str);
						} catch (JSONException e) {
							Log.e(AppConfig.EMPTY, e.getMessage(), e);
						}
						deliverCallback(BridgeWebView.this, callback, json.toString());
						GetVideo.clear();
					}
				}).getVideo();
			}
		});
        registerHandler("recordSound", new BridgeHandler() {

			@Override
			public void handle(String data, final ResponseCallback callback) {
				GetRecord.getInstance(getContext(), new GetRecord.GetRecordListener() {

					@Override
					public void getRecord(String errMsg, String path) {
						JSONObject json = new JSONObject();
						try {
							json.put(ERR_MSG_KEY, errMsg);
						} catch (JSONException e) {
							Log.e(AppConfig.EMPTY, e.getMessage(), e);
						}
						deliverCallback(BridgeWebView.this, callback, json.toString());
						GetRecord.clear();
					}
				}).getRecord();
			}
		});
    }
    
    /**处理js消息*/
    public void handleJsResponse(String messageJson) {
        // The reply is matched by the id inside the message. An unknown id finds no callback and
        // is ignored.
        String responseId = BridgeUtil.getResponseId(messageJson);
        ResponseCallback responseCallback = responseCallbacks.get(responseId);
        String responseData = BridgeUtil.getResponseData(messageJson);
        if (responseCallback != null) {
            responseCallback.onResponse(responseData);
            // Removed after running, so a repeated reply with the same id does nothing.
            responseCallbacks.remove(responseId);
        }
    }
    
    /**
     * 获取启动消息队列
     */
    public List<BridgeMessage> getStartupMessage() {
        return startupMessageQueue;
    }

    /**
     * 从js获取消息队列并逐条分发处理
     */
    public void fetchQueue() {
        // Only runs on the main thread. Calls from other threads return without fetching.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            // evaluateJsWithCallback stores this callback under a key derived from the command.
            // The callback fires when the page answers with the queued messages.
            evaluateJsWithCallback("javascript:YixinJSBridge._fetchQueue();", new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    List<BridgeMessage> messageQueue = null;
                    try {
                        messageQueue = BridgeMessage.toMessageList(responseData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // An unparsable, missing or empty queue ends the round with nothing
                    // dispatched.
                    if (messageQueue == null || messageQueue.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < messageQueue.size(); i++) {
                        BridgeMessage message = messageQueue.get(i);
                        String responseId = message.getResponseId();
                        // A responseId means the page is answering an earlier native message. The
                        // callback is removed and then called, so it fires once.
                        if(!TextUtils.isEmpty(responseId)){
                            ResponseCallback pending = responseCallbacks.remove(responseId);
                            if (pending != null) {
                                pending.onResponse(message.getResponseData());
                            }
                        }else{
                            ResponseCallback responseCallback = null;
                            final String callbackId = message.getCallbackId();
                            // A callbackId means the page wants an answer. The handler's response
                            // is wrapped in a message whose responseId is that callbackId and
                            // dispatched back.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseCallback = new ResponseCallback() {
                                    @Override
                                    public void onResponse(String data) {
                                        BridgeMessage msg = new BridgeMessage();
                                        msg.setResponseId(callbackId);
                                        msg.setResponseData(data);
                                        dispatchTo(BridgeWebView.this, msg);
                                    }
                                };
                            } else {
                                // Handlers still get a non-null callback here, so they can call it
                                // freely, but the result is dropped.
                                responseCallback = new ResponseCallback() {
                                    @Override
                                    public void onResponse(String data) {
                                        // no-op
                                    }
                                };
                            }
                            BridgeHandler handler;
    
                            // A name with no registered handler finds null and the message is
                            // skipped. A message with no name goes to defaultHandler.
                            if (!TextUtils.isEmpty(message.getHandlerName())) {
                                handler = messageHandlers.get(message.getHandlerName());
                            } else {
                                handler = defaultHandler;
                            }
    
                            if (handler != null){
                                handler.handle(message.getData(),responseCallback);
                            }
                        }
                    }
                }
            });
        }
    }

    public BridgeWebViewClient createWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }
    
    /**
     * Static entry point so callbacks and other classes can reach the private dispatchMessage.
     */
    public static void dispatchTo(BridgeWebView webview, BridgeMessage message){
        webview.dispatchMessage(message);
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessageQueue = startupMessage;
    }
    
    /**
     * 把回调结果传给callback，并放在主线程中
     */
    public static void deliverCallback(BridgeWebView webview, ResponseCallback callback, String data){
        // Handlers whose results come from listeners use this path, so the page's reply always
        // runs on the UI thread.
        webview.invokeCallbackOnUiThread(callback, data);
    }

    /**
     * 在主线程中执行callback
     */
    private void invokeCallbackOnUiThread(final ResponseCallback callback, final String data){
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(data);
            }
        });
    }
    
    /**
     * 添加消息队列，若为空发送给js
     */
    private void dispatchMessage(BridgeMessage message) {
        // Messages are held or sent, never both.
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            sendToJs(message);
        }
    }

    /**
     * 发送消息给js
     */
    public void sendToJs(BridgeMessage message) {

        // 转义消息体
        String messageJson = message.toJson();
        //escape special characters for json string 
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        // Puts a backslash before each double quote that lacks one. For example, {"a":1} becomes
        // {\"a\":1}, so the JSON survives inside the JS string literal.
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        // the message is embedded in a single-quoted js string
        messageJson = messageJson.replace("'", "\\'");
        // The page-side function receives the escaped JSON as one single-quoted string argument.
        String javascriptCommand = String.format("javascript:YixinJSBridge._handleMessageFromNative('%s');", messageJson);
        // Off the main thread the message is not sent.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            // Before KitKat the command runs as a javascript: URL. Later versions evaluate it
            // directly after the scheme prefix is stripped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                this.loadUrl(javascriptCommand);
            } else {
                this.evaluateJavascript(javascriptCommand.replace("javascript:", ""),null);
            }
        }
    }

    /**
     * 向js发送消息，不需要回调
     * @param message java send to web json message
     */
    @Override
    public void send(String message) {
        // The cast selects the two-argument overload, so no callback id is generated.
        send(message, (ResponseCallback) null);
    }

    /**
     * 向js发送消息
     * @param message java send to web json message
     * @param responseCallback web 处理完消息之后，执行java返回的ResponseCallback进行结果处理
     */
    @Override
    public void send(String message, ResponseCallback responseCallback) {
        sendMessage(null, message, responseCallback);
    }

    /**
     * 调用js中指定名称的方法
     * @param methodName 方法名
     * @param message    消息
     * @param responseCallback 回调
     */
    public void callHandler(String methodName,String message, ResponseCallback responseCallback) {
        sendMessage(methodName, message, responseCallback);
    }

    /**
     * 组装消息体，发送
     */
    private void sendMessage(String methodName,String message, ResponseCallback responseCallback) {
        BridgeMessage sendMessage = new BridgeMessage();
        // An empty message leaves the data unset rather than sending an empty string.
        if(!TextUtils.isEmpty(message)){
            sendMessage.setData(message);
        }
        if (responseCallback != null) {
            // The id joins the counter and the thread's CPU time. For example, the third callback
            // at thread time 1520 gets "JAVA_CB_3_1520".
            String callbackId = String.format("JAVA_CB_%s", ++callbackCounter+ "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            sendMessage.setCallbackId(callbackId);
        }
        if(!TextUtils.isEmpty(methodName)){
            sendMessage.setHandlerName(methodName);
        }
        // Goes through dispatchMessage, so the message may be queued instead of sent immediately.
        dispatchMessage(sendMessage);
    }

    /**
     * 加载注册方法名和方法
     */
    public void registerHandler(String methodName, BridgeHandler handler) {
        // A null handler is ignored and leaves any existing entry for the name.
        if (handler != null) {
            messageHandlers.put(methodName, handler);
        }
    }

    /**
     * 执行js语句，并登记其回调
     * @param url 要执行的js语句
     * @param handlerCallback js执行结束之后回调的函数
     */
    public void evaluateJsWithCallback(String url,ResponseCallback handlerCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.loadUrl(url);
        } else {
            this.evaluateJavascript(url.replace("javascript:", ""),null);
        }
        // Registered after the script starts; the reply arrives later through a page message. A
        // second call with the same key replaces the earlier callback.
        responseCallbacks.put(BridgeUtil.getCallbackKey(url), handlerCallback);
    }
    
}
