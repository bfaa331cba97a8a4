/*
 * Plain data holder of eleven public String fields, each paired with a getter and a setter that
 * read or write the field directly.
 */
package com.privitor.doutu.bean;

public class ChatMessageBean {

    /**
     * All fields are public and non-final, so any code can change them without going through the
     * setters, and the setters add no checks.
     */
    public String F_Id;
    public String F_Type1;
    public String F_Type2;
    public String F_Content1;
    public String F_Content2;
    /**
     * The share count is held as a String, not a number, so callers must parse it before doing any
     * arithmetic on it.
     */
    public String F_ShareTimes;
    public String F_SortCode;
    /**
     * Kept as a String like every other field, so no true or false value is enforced here.
     */
    public String F_EnabledMark;
    public String F_Description;
    /**
     * Both dates are plain Strings; no date format is checked or converted by this class.
     */
    public String F_CreateDate;
    public String F_ModifyDate;

    public String getF_Id() {
        return F_Id;
    }

    public void setF_Id(String F_Id) {
        this.F_Id = F_Id;
    }

    public String getF_Type1() {
        return F_Type1;
    }

    public void setF_Type1(String F_Type1) {
        this.F_Type1 = F_Type1;
    }

    public String getF_Type2() {
        return F_Type2;
    }

    public void setF_Type2(String F_Type2) {
        this.F_Type2 = F_Type2;
    }

    public String getF_Content1() {
        return F_Content1;
    }

    public void setF_Content1(String F_Content1) {
        this.F_Content1 = F_Content1;
    }

    public String getF_Content2() {
        return F_Content2;
    }

    public void setF_Content2(String F_Content2) {
        this.F_Content2 = F_Content2;
    }

    public String getF_ShareTimes() {
        return F_ShareTimes;
    }

    public void setF_ShareTimes(String F_ShareTimes) {
        this.F_ShareTimes = F_ShareTimes;
    }

    public String getF_SortCode() {
        return F_SortCode;
    }

    public void setF_SortCode(String F_SortCode) {
        this.F_SortCode = F_SortCode;
    }

    public String getF_EnabledMark() {
        return F_EnabledMark;
    }

    public void setF_EnabledMark(String F_EnabledMark) {
        this.F_EnabledMark = F_EnabledMark;
    }

    public String getF_Description() {
        return F_Description;
    }

    public void setF_Description(String F_Description) {
        this.F_Description = F_Description;
    }

    public String getF_CreateDate() {
        return F_CreateDate;
    }

    public void setF_CreateDate(String F_CreateDate) {
        this.F_CreateDate = F_CreateDate;
    }

    public String getF_ModifyDate() {
        return F_ModifyDate;
    }

    public void setF_ModifyDate(String F_ModifyDate) {
        this.F_ModifyDate = F_ModifyDate;
    }
}
