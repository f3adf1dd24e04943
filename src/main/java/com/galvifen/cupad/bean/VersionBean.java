/*
 * Describes an available app version: a description, a download url, versionCode and versionName
 * strings, and seven boolean flags about downloading, installing, dialogs and notification. All of
 * it sits on a BaseVo with plain accessors and no checks.
 */
package com.galvifen.cupad.bean;

import com.pritarel.base.base.BaseVo;

public class VersionBean extends BaseVo {

    private String describe;
    /**
     * Boolean fields default to false, so any flag that is never set reads as off.
     */
    private boolean isDirectDownload;
    private boolean isForceInstall;
    private boolean isForceRedownload;
    private boolean isShowDownloadFailDialog;
    private boolean isShowDownloadingDialog;
    private boolean isShowNotification;
    private boolean isSilentDownload;
    private String url;
    /**
     * Held as a String. Compared as text, "9" ranks above "10", so parse it to a number before
     * deciding whether a version is newer.
     */
    private String versionCode;
    private String versionName;

    public String getDescribe() {
        return describe;
    }

    /**
     * Under JavaBeans naming, isDirectDownload() and setDirectDownload() describe a property
     * called directDownload, not the field name isDirectDownload. The other flags follow the same
     * pattern.
     */
    public boolean isDirectDownload() {
        return isDirectDownload;
    }

    public boolean isForceInstall() {
        return isForceInstall;
    }

    public boolean isForceRedownload() {
        return isForceRedownload;
    }

    public boolean isShowDownloadFailDialog() {
        return isShowDownloadFailDialog;
    }

    public boolean isShowDownloadingDialog() {
        return isShowDownloadingDialog;
    }

    public boolean isShowNotification() {
        return isShowNotification;
    }

    public boolean isSilentDownload() {
        return isSilentDownload;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * The parameter name differs from the field name, so the assignment needs no "this." prefix.
     */
    public void setDirectDownload(boolean directDownload) {
        isDirectDownload = directDownload;
    }

    public void setForceInstall(boolean forceInstall) {
        isForceInstall = forceInstall;
    }

    public void setForceRedownload(boolean forceRedownload) {
        isForceRedownload = forceRedownload;
    }

    public void setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        isShowDownloadFailDialog = showDownloadFailDialog;
    }

    public void setShowDownloadingDialog(boolean showDownloadingDialog) {
        isShowDownloadingDialog = showDownloadingDialog;
    }

    public void setShowNotification(boolean showNotification) {
        isShowNotification = showNotification;
    }

    public void setSilentDownload(boolean silentDownload) {
        isSilentDownload = silentDownload;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
