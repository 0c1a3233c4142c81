/*
 * Carries the client configuration, from the server or the local cache, adding feature switches,
 * timings and keys to the result code and message held by WAResult. ConfigManager fills it either
 * from the JSON reply, where the switches arrive as 0 or 1, or from shared preferences, which hold
 * no code, message, afad or rycad values. ConfigFetchTask reads the code to choose success or
 * error, and DebugModeTask reads testDevice.
 */
package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.model.WAResult;

public class OnlineParameter extends WAResult {

    private String fbSecretKey;

    /**
     * The afad and rycad fields and afadAppKey have setters only; in this class they are read only
     * by toString.
     */
    private String afadChannelId;

    private String rycadChannelId;

    private String afadAppKey;

    /**
     * Set true only when the server sends enableExtend as 1, so a missing value gives false, while
     * the cached copy defaults to true.
     */
    private boolean enableExtend; // Enable extend services

    private boolean enableHotPatch; // Enable hot patch

    /**
     * Defaults to 3 when the server omits it and to 0 when read from an empty cache.
     */
    private int reorderLimitTime;

    /**
     * Defaults to 15 when the server omits it and to 0 from an empty cache.
     */
    private int paymentReportTime;

    /**
     * In milliseconds: ConfigManager multiplies the server's seconds by 1000, so 90 gives 90000.
     */
    private int heartbeatTime;

    private String cpsDownloadUrl = "";

    /**
     * Kept as the int the server sends; 1 is both the field default and the value used when the
     * key is missing, and the same holds for enableChangeAccount.
     */
    private int enableNewAccount = 1; // Enable new account registration

    private int enableChangeAccount = 1; // Enable change account

    /**
     * Only the value 1 turns debug mode on in DebugModeTask; any other number counts as not a test
     * device.
     */
    private int testDevice = 0; // Is test device

    private int uploadPurchaseLog = 0; // Upload purchase log

    /**
     * Has no initializer, so it is null until set; ConfigManager caches a value that
     * StringUtil.isEmpty rejects as an empty string.
     */
    private String userAgreementUrl;

    public String getFbSecretKey() {
        return fbSecretKey;
    }

    public void setFbSecretKey(String fbSecretKey) {
        this.fbSecretKey = fbSecretKey;
    }

    public void setAfadChannelId(String afadChannelId) {
        this.afadChannelId = afadChannelId;
    }

    public void setRycadChannelId(String rycadChannelId) {
        this.rycadChannelId = rycadChannelId;
    }

    public void setAfadAppKey(String afadAppKey) {
        this.afadAppKey = afadAppKey;
    }

    public boolean isEnableExtend() {
        return enableExtend;
    }

    public void setEnableExtend(boolean enableExtend) {
        this.enableExtend = enableExtend;
    }

    public boolean isEnableHotPatch() {
        return enableHotPatch;
    }

    public void setEnableHotPatch(boolean enableHotPatch) {
        this.enableHotPatch = enableHotPatch;
    }

    public int getReorderLimitTime() {
        return reorderLimitTime;
    }

    public void setReorderLimitTime(int reorderLimitTime) {
        this.reorderLimitTime = reorderLimitTime;
    }

    public int getPaymentReportTime() {
        return paymentReportTime;
    }

    public void setPaymentReportTime(int paymentReportTime) {
        this.paymentReportTime = paymentReportTime;
    }

    public int getHeartbeatTime() {
        return heartbeatTime;
    }

    public void setHeartbeatTime(int heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    public String getCpsDownloadUrl() {
        return cpsDownloadUrl;
    }

    public void setCpsDownloadUrl(String cpsDownloadUrl) {
        this.cpsDownloadUrl = cpsDownloadUrl;
    }

    public int getEnableNewAccount() {
        return enableNewAccount;
    }

    public void setEnableNewAccount(int enableNewAccount) {
        this.enableNewAccount = enableNewAccount;
    }

    public int getEnableChangeAccount() {
        return enableChangeAccount;
    }

    public void setEnableChangeAccount(int enableChangeAccount) {
        this.enableChangeAccount = enableChangeAccount;
    }

    public int getTestDevice() {
        return testDevice;
    }

    public void setTestDevice(int testDevice) {
        this.testDevice = testDevice;
    }

    public int getUploadPurchaseLog() {
        return uploadPurchaseLog;
    }

    public void setUploadPurchaseLog(int uploadPurchaseLog) {
        this.uploadPurchaseLog = uploadPurchaseLog;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    /**
     * Ends with the superclass's toString output after these fields.
     */
    @Override
    public String toString() {
        return "WAParameterResult{" +
                "fbSecretKey='" + fbSecretKey + '\'' +
                ", afadChannelId='" + afadChannelId + '\'' +
                ", rycadChannelId='" + rycadChannelId + '\'' +
                ", afadAppKey='" + afadAppKey + '\'' +
                ", enableExtend=" + enableExtend +
                ", enableHotPatch=" + enableHotPatch +
                ", reorderLimitTime=" + reorderLimitTime +
                ", paymentReportTime=" + paymentReportTime +
                ", heartBeatTime=" + heartbeatTime +
                ", cpsDownloadUrl='" + cpsDownloadUrl + '\'' +
                ", enableNewAccount=" + enableNewAccount +
                ", enableChangeAccount=" + enableChangeAccount +
                ", isTestDevice=" + testDevice +
                ", uploadPurchaseLog=" + uploadPurchaseLog +
                ", userAgreementUrl='" + userAgreementUrl + '\'' +
                "} " + super.toString();
    }
}
