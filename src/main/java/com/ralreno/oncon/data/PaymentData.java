package com.ralreno.oncon.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One payment method of the wallet: a bound bank card or the balance account ("B000"), with its
 * limits and flags as the payment server sends them.
 */
public class PaymentData implements Serializable {
    public String backups1 = "";
    public String backups2 = "";
    public String backups3 = "";
    public String backups4 = "";
    public String backups5 = "";
    public String bankAccount = "";
    public String bankCardToken = "";
    public String bankName = "";
    public String bankNo = "";
    public String bankTime = "";
    public String bankType = "";
    public String bkaccountStatus = "";
    public String branchNo = "";
    public String cardType = "";
    public String clientId = "";
    public String dayLimit = "";
    public String enterType = "";
    public String holderName = "";
    public String idKind = "";
    public String idNo = "";
    public String letter = "";
    public String logo = "";
    public String mainFlag = "";
    public String mobileTel = "";
    public String moneyType = "";
    public String monthLimit = "";
    public String offlinePay = "";
    public String oneLimit = "";
    public String openDate = "";
    public String personType = "";
    public String remark = "";
    public String salaryFlag = "";
    public String tiedCardType = "";
    public String useType = "";

    /** Fills every field from the key of the same name; a missing key gives "". */
    public void parseFromJSON(JSONObject json) {
        backups1 = json.optString("backups1", "");
        backups2 = json.optString("backups2", "");
        backups3 = json.optString("backups3", "");
        backups4 = json.optString("backups4", "");
        backups5 = json.optString("backups5", "");
        bankAccount = json.optString("bankAccount", "");
        bankCardToken = json.optString("bankCardToken", "");
        bankName = json.optString("bankName", "");
        bankNo = json.optString("bankNo", "");
        bankTime = json.optString("bankTime", "");
        bankType = json.optString("bankType", "");
        bkaccountStatus = json.optString("bkaccountStatus", "");
        branchNo = json.optString("branchNo", "");
        cardType = json.optString("cardType", "");
        clientId = json.optString("clientId", "");
        dayLimit = json.optString("dayLimit", "");
        enterType = json.optString("enterType", "");
        holderName = json.optString("holderName", "");
        idKind = json.optString("idKind", "");
        idNo = json.optString("idNo", "");
        letter = json.optString("letter", "");
        logo = json.optString("logo", "");
        mainFlag = json.optString("mainFlag", "");
        mobileTel = json.optString("mobileTel", "");
        moneyType = json.optString("moneyType", "");
        monthLimit = json.optString("monthLimit", "");
        offlinePay = json.optString("offlinePay", "");
        oneLimit = json.optString("oneLimit", "");
        openDate = json.optString("openDate", "");
        personType = json.optString("personType", "");
        remark = json.optString("remark", "");
        salaryFlag = json.optString("salaryFlag", "");
        tiedCardType = json.optString("tiedCardType", "");
        useType = json.optString("useType", "");
        unnamed.BankInfoHelper.register(bankNo, bankName);
    }
}
