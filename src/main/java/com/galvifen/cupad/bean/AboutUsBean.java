/*
 * Holds company details as plain strings on a BaseVo: a name and website, the addresses of two
 * document files, a link's text and target, and a logo address. Each field starts null and is only
 * read or replaced through its own getter and setter, with no checks or defaults.
 */
package com.galvifen.cupad.bean;

import com.pritarel.base.base.BaseVo;

public class AboutUsBean extends BaseVo{

    private String companyName;
    private String officialWebsite;
    /**
     * Holds the file's address, not its contents; the same goes for operationDeclarationFileUrl
     * below.
     */
    private String serviceAgreementFileUrl;
    private String operationDeclarationFileUrl;
    /**
     * linkUrl and linkText belong together as a target and its label, but nothing here ties them,
     * so either one can be null while the other is set.
     */
    private String linkUrl;
    private String linkText;
    private String logoUrl;

    public String getCompanyName() {
        return companyName;
    }

    public String getOfficialWebsite() {
        return officialWebsite;
    }

    public String getServiceAgreementFileUrl() {
        return serviceAgreementFileUrl;
    }

    public String getOperationDeclarationFileUrl() {
        return operationDeclarationFileUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setOfficialWebsite(String officialWebsite) {
        this.officialWebsite = officialWebsite;
    }

    public void setServiceAgreementFileUrl(String serviceAgreementFileUrl) {
        this.serviceAgreementFileUrl = serviceAgreementFileUrl;
    }

    public void setOperationDeclarationFileUrl(String operationDeclarationFileUrl) {
        this.operationDeclarationFileUrl = operationDeclarationFileUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
