/*
 * Holds a form's designed markup, script and style in desktop and mobile variants, plus the base
 * name of its data table. Per the class note the real data table is d_ followed by tableName.
 * DocumentTableService puts the name it receives into the SQL unchanged, so that name has to be
 * the full table name.
 */
package com.dradavik.bean.document;

/**
 * 公文表单，数据表为 d_ 加 tableName
 */
public class DocumentForm {
    private String formId;
    /**
     * Bare name without the prefix: for "notice" the data table is d_notice.
     */
    private String tableName;
    private String htmlCode;
    private String script;
    private String style;
    /**
     * The mobile fields are stored on their own, so changing htmlCode leaves mobileHtmlCode as it
     * was.
     */
    private String mobileHtmlCode;
    private String mobileScript;
    private String mobileStyle;
    private String orgId;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getHtmlCode() {
        return htmlCode;
    }

    public void setHtmlCode(String htmlCode) {
        this.htmlCode = htmlCode;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getMobileHtmlCode() {
        return mobileHtmlCode;
    }

    public void setMobileHtmlCode(String mobileHtmlCode) {
        this.mobileHtmlCode = mobileHtmlCode;
    }

    public String getMobileScript() {
        return mobileScript;
    }

    public void setMobileScript(String mobileScript) {
        this.mobileScript = mobileScript;
    }

    public String getMobileStyle() {
        return mobileStyle;
    }

    public void setMobileStyle(String mobileStyle) {
        this.mobileStyle = mobileStyle;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
