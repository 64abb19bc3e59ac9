/*
 * Obtains and keeps a ticket-granting ticket (TGT) for the bound account over HTTP form posts.
 * getValidTicket is the entry point: it reuses the cached TGT, re-checks it through
 * validateTicket, or fetches a new one through loginWithStoredTgt and requestTicketGrantingTicket.
 * The append helpers add the shared form fields in a fixed order. Shared static state
 * (AppConfig.cachedTgt, lastTicketMillis, lastValidateMillis and the refreshing flag) records when
 * the ticket was obtained and last checked, and keeps a second refresh from running at the same
 * time.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LoginResultData;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class SsoLoginUtil
{
    public static final String LOG_TAG = "SsoLoginUtil";

    /**
     * Six hours, 6*60*60*1000 = 21,600,000 ms; a TGT obtained longer ago than this is replaced
     * instead of validated.
     */
    public static long TICKET_TTL_MS = 6 * 60 * 60 * 1000L;

    /**
     * Five minutes (300,000 ms); a validation newer than this lets getValidTicket skip the network
     * check.
     */
    public static long VALIDATE_INTERVAL_MS = 5 * 60 * 1000L;

    /**
     * 0 means no ticket has been obtained in this process; set by markTicketObtained.
     */
    public static long lastTicketMillis = 0;

    /**
     * 0 means not yet validated; set by markValidated, which also runs when a new ticket is
     * obtained.
     */
    public static long lastValidateMillis = 0;

    /**
     * Claimed with compareAndSet in getValidTicket so only one caller at a time runs the
     * check-and-refresh; released in its finally block.
     */
    public static AtomicBoolean refreshing = new AtomicBoolean(false);

    public static String SSO_BASE_URL = "https://sso.app.example";

    public static String TICKETS_PATH = "/v1/tickets";

    public static String VALIDATE_PATH = "/validateTgt";

    public static String SSO_HOST = "sso.app.example";

    public static String TGT_COOKIE_NAME = "CASTGC";

    public static String SSO_SERVER_HOST = "sso.app.example";
    
    public static String COOKIE_DOMAIN = "app.example";

    /**
     * Maps the reply into a LoginResultData status: 0 ticket found, 1 non-JSON reply without a
     * ticket, 2 bad credentials on HTTP 400, 3 other 400, 4 HTTP 502, 5 anything else, including
     * an empty reply.
     */
    public static LoginResultData requestTicketGrantingTicket(String ssoUrl, String phoneNumber, String password, String orgNo, String loginAt, String service, String sign)
    {
        StringBuffer body = new StringBuffer();

        // The password is encrypted with AppConfig.cryptoKey and Base64 encoded without line
        // breaks, matching the encryptType value sent below.
        String encryptedPwd = new String(Base64.encode(CryptoUtil.encrypt(password, AppConfig.cryptoKey, ""), Base64.NO_WRAP));

        body.append("username=");
        body.append(URLEncoder.encode(phoneNumber));
        body.append("&password=");
        body.append(URLEncoder.encode(encryptedPwd));
        body.append("&encryptType=");
        body.append(URLEncoder.encode("aesbase64"));
        body.append("&orgNo=");
        // Joins the organisation number and phone number with four ampersands; URL encoding keeps
        // those ampersands from splitting the form.
        body.append(URLEncoder.encode(orgNo + "&&&&" + phoneNumber));

        // appid and devid are added every time, while loginat, service and sign are added only
        // when non-empty.
        appendAppId(body);
        appendDeviceId(body);
        appendLoginAt(body, loginAt);
        appendService(body, service);
        appendSign(body, sign);

        String url = ssoUrl;
        String req = body.toString();

        Log.debug(LOG_TAG, "getTicketGrantingTicket:url:" + url);
        // The password is masked by replacing its exact URL-encoded form with *** before the
        // request is logged.
        Log.debug(LOG_TAG, "getTicketGrantingTicket:req:" + req.replace(URLEncoder.encode(encryptedPwd), "***"));

        RequestLog mLog = new RequestLog();
        mLog.recordRequest("getTicketGrantingTicket", url, req);

        HttpClient cilent = new HttpClient();
        String res = cilent.post(url, req.getBytes(), 5000, "");

        Log.debug(LOG_TAG, "getTicketGrantingTicket:res:" + res);

        // Status starts at -1 and is overwritten by one of the branches below.
        LoginResultData data = new LoginResultData(-1, res);

        // A non-empty reply that is not JSON is read as a form whose action URL ends in the
        // ticket.
        if (!TextUtils.isEmpty(res) && !data.isResJson())
        {
            // the ticket is the last path segment of the form's action URL
            Pattern pattern = Pattern.compile(".*action=\".*/(.*?)\".*");
            Matcher matcher = pattern.matcher(res);

            // matches() needs the whole reply to fit, and . does not cross line breaks, so a
            // multi-line reply lands in status 1; for action="/v1/tickets/abc" method="post" the
            // captured group is abc.
            if (matcher.matches())
            {
                String tgt = matcher.group(1);
                data.setTgt(tgt);
                data.setStatus(0);
                data.setMsg("success");
            }
            else
            {
                data.setStatus(1);
                data.setMsg("Successful ticket granting request, but no ticket found!");
            }
        }
        else
        {
            // Empty or JSON replies are classified only by the HTTP status code.
            int statusCode = cilent.getResponseCode();

            switch (statusCode)
            {
                case 400:

                    // A 400 counts as a credentials error only when the body holds this key;
                    // loginWithStoredTgt logs the user out on the resulting status 2.
                    if (cilent.getResponseBody().contains("error.authentication.credentials.bad"))
                    {
                        data.setStatus(2);
                        data.setMsg("credentials error");
                    }
                    else
                    {
                        data.setStatus(3);
                        data.setMsg("bad request");
                    }

                    break;

                case 502:

                    data.setStatus(4);
                    data.setMsg("502 Bad Gateway");
                    break;

                default:
                    data.setStatus(5);
                    data.setMsg("other error");
                    break;
            }
        }

        // The request log is completed and reported to analytics for every outcome, success
        // included.
        mLog.recordResponse(res, data.getErrorInfo());
        AnalyticsAgent.reportError(mLog);

        return data;
    }

    // Reuses the cached TGT while it is fresh, re-validates it periodically and requests a new one when needed.
    public static LoginResultData getValidTicket(String base, String loginAt, String service, String sign)
    {
        // Returns an empty result without network calls when SSO is off, no phone is bound, or
        // another thread holds the flag; compareAndSet comes last, so the flag is taken only after
        // the other checks pass and the finally block releases only a flag this call owns.
        if (!AppConfig.ssoEnabled || TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()) || !refreshing.compareAndSet(false, true))
        {
            return new LoginResultData();
        }

        try
        {
            // A missing TGT, no recorded fetch time, or an age of at least TICKET_TTL_MS forces a
            // new login; a ticket fetched 7 hours ago exceeds the 6-hour limit.
            if (TextUtils.isEmpty(AppConfig.cachedTgt) || lastTicketMillis == 0 || System.currentTimeMillis() - lastTicketMillis >= TICKET_TTL_MS)
            {
                return loginWithStoredTgt(base, loginAt, service, sign);
            }
            // Within five minutes of the last validation the cached TGT is trusted without asking
            // the server.
            boolean validationFresh = lastValidateMillis != 0 && System.currentTimeMillis() - lastValidateMillis < VALIDATE_INTERVAL_MS;
            if (validationFresh)
            {
                return new LoginResultData();
            }
            String validationStatus = validateTicket(base + VALIDATE_PATH, AppConfig.cachedTgt, loginAt, service, sign);
            // Any status other than "0", including the "2" default for an empty or unparsable
            // reply, replaces the TGT.
            if (!"0".equals(validationStatus))
            {
                return loginWithStoredTgt(base, loginAt, service, sign);
            }
            // Only the validation time moves; lastTicketMillis stays, so the six-hour limit still
            // counts from the original fetch.
            markValidated();
            return new LoginResultData();
        }
        catch (Throwable e)
        {
            Log.error(e);
            return new LoginResultData();
        }
        finally
        {
            // Released on every path, exceptions included, so later refreshes are not blocked.
            refreshing.set(false);
        }
    }


    public static void markValidated()
    {
        lastValidateMillis = System.currentTimeMillis();
    }

    public static LoginResultData getDefaultTicket()
    {
        // Empty loginAt, service and sign leave those optional fields out of both requests.
        return getValidTicket(SSO_BASE_URL, "", "", "");
    }

    public static void appendAppId(StringBuffer body)
    {
        body.append("&appid=");
        // The application package name is sent as the appid.
        body.append(URLEncoder.encode(MyApplication.getApplicationInstance().getPackageName()));
    }

    public static void appendSign(StringBuffer body, String sign)
    {
        if (!TextUtils.isEmpty(sign))
        {
            body.append("&sign=");
            body.append(URLEncoder.encode(sign));
        }
    }

    public static void appendDeviceId(StringBuffer body)
    {
        body.append("&devid=");
        body.append(URLEncoder.encode(DeviceHelper.getDeviceIdOrFallback(MyApplication.getApplicationInstance())));
    }

    public static void appendService(StringBuffer body, String service)
    {
        if (!TextUtils.isEmpty(service))
        {
            body.append("&service=");
            body.append(URLEncoder.encode(service));
        }
    }

    public static void appendLoginAt(StringBuffer body, String loginAt)
    {
        if (!TextUtils.isEmpty(loginAt))
        {
            body.append("&loginat=");
            body.append(URLEncoder.encode(loginAt));
        }
    }

    /**
     * POSTs the TGT and returns the server's numeric status as a string, or "2" when the reply is
     * empty, not JSON, or lacks an integer status.
     */
    public static String validateTicket(String url, String tgt, String loginAt, String service, String sign)
    {
        String paramName = "tgt";

        StringBuffer body = new StringBuffer();

        body.append(URLEncoder.encode(paramName));
        body.append("=");
        body.append(URLEncoder.encode(tgt));
        appendAppId(body);
        appendDeviceId(body);
        appendLoginAt(body, loginAt);
        appendService(body, service);
        appendSign(body, sign);

        String req = body.toString();

        // The encoded TGT is masked before the request is logged.
        Log.debug(LOG_TAG, "url=" + url + ";req:" + req.replace(URLEncoder.encode(tgt), "***"));

        HttpClient cilent = new HttpClient();
        String res = cilent.post(url, req.getBytes(), 5000, "");

        Log.debug(LOG_TAG, "res:" + res);

        String status = "2"; // non-zero: not validated

        if (!TextUtils.isEmpty(res))
        {
            try
            {
                JSONObject json = new JSONObject(res);

                // A missing or non-integer status throws here, so the default "2" is returned.
                status = json.getInt("status") + "";
            }
            catch (Exception e)
            {
                Log.error(e);
            }
        }

        return status;
    }

    public static void refreshTicketAsync()
    {
        // Only an early exit; the compareAndSet in getValidTicket is what actually prevents
        // concurrent refreshes.
        if (refreshing.get())
        {
            // already in progress
            return;
        }

        // Runs on a new thread so the caller does not wait on the network; the returned result is
        // discarded.
        new Thread()
        {
            @Override
            public void run()
            {
                getDefaultTicket();
            }
        }.start();
    }

    /**
     * A new ticket also counts as just validated, so checks in the next five minutes skip
     * validation.
     */
    public static void markTicketObtained()
    {
        lastTicketMillis = System.currentTimeMillis();
        markValidated();
    }

    public static LoginResultData loginWithStoredTgt(String base, String loginAt, String service, String sign)
    {
        String orgNo = MyApplication.getApplicationInstance().settingsStore.getOrgNo();
        // Without a stored organisation number no request is made and an empty result is returned.
        if (TextUtils.isEmpty(orgNo))
        {
            return new LoginResultData();
        }

        String requestTicketGrantingTicketUrl = base + TICKETS_PATH;
        LoginResultData data = requestTicketGrantingTicket(requestTicketGrantingTicketUrl, AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getPassword(), orgNo, loginAt, service, sign);

        if (data != null)
        {
            // Bad credentials log the user out with a re-login message and leave the cached TGT
            // and timers as they were.
            if (data.getStatus() == 2)
            {
                AppLifecycleManager.logoutWithMessage(R.string.auth_error_relogin, false);
            }
            else if (!TextUtils.isEmpty(data.getTgt()))
            {
                // Only a non-empty TGT replaces the cached one and restarts both timers; other
                // failures keep the old value.
                AppConfig.cachedTgt = data.getTgt();
                markTicketObtained();
            }
            return data;
        }

        return new LoginResultData();
    }

    public static LoginResultData loginIfEnabled()
    {
        // Ticket login goes through the default base URL only when AppConfig enables it.
        if (AppConfig.ticketLoginEnabled)
        {
            return getDefaultTicket();
        }
        return new LoginResultData();
    }
}
