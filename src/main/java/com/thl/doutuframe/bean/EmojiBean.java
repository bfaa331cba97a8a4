package com.thl.doutuframe.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An emoji as the server sends it and as it is kept in the local database. F_Type: 0 plain emoji,
 * 1 template, 2 package (F_OutUrls / F_ViewOutUrls then list its pictures, comma-separated).
 * F_ModifyDate ("yyyy-MM-dd HH:mm:ss", with milliseconds in collected and made copies) is the
 * paging key. localPath and gif are set once the file is local. id is the local row id (0 while
 * not saved).
 */
public class EmojiBean extends LitePalSupport implements Serializable {

    private long id;
    private String F_Id;
    private String F_Title;
    private int F_Type;
    private String F_Type1;
    private String F_OutUrls;
    private String F_ViewOutUrls;
    private String F_ModifyDate;
    private int F_EnabledMark;
    private int F_IsTop;
    private String F_KeyWord;
    private String F_RegTime;
    private String localPath;
    private int gif;

    public long getId() {
        return id;
    }

    public String getF_Id() {
        return F_Id;
    }

    public void setF_Id(String F_Id) {
        this.F_Id = F_Id;
    }

    public String getF_Title() {
        return F_Title;
    }

    public void setF_Title(String F_Title) {
        this.F_Title = F_Title;
    }

    public int getF_Type() {
        return F_Type;
    }

    public void setF_Type(int F_Type) {
        this.F_Type = F_Type;
    }

    public String getF_Type1() {
        return F_Type1;
    }

    public void setF_Type1(String F_Type1) {
        this.F_Type1 = F_Type1;
    }

    public String getF_OutUrls() {
        return F_OutUrls;
    }

    public void setF_OutUrls(String F_OutUrls) {
        this.F_OutUrls = F_OutUrls;
    }

    public String getF_ViewOutUrls() {
        return F_ViewOutUrls;
    }

    public void setF_ViewOutUrls(String F_ViewOutUrls) {
        this.F_ViewOutUrls = F_ViewOutUrls;
    }

    public String getF_ModifyDate() {
        return F_ModifyDate;
    }

    public void setF_ModifyDate(String F_ModifyDate) {
        this.F_ModifyDate = F_ModifyDate;
    }

    public int getF_EnabledMark() {
        return F_EnabledMark;
    }

    public void setF_EnabledMark(int F_EnabledMark) {
        this.F_EnabledMark = F_EnabledMark;
    }

    public int getF_IsTop() {
        return F_IsTop;
    }

    public void setF_IsTop(int F_IsTop) {
        this.F_IsTop = F_IsTop;
    }

    public String getF_KeyWord() {
        return F_KeyWord;
    }

    public void setF_KeyWord(String F_KeyWord) {
        this.F_KeyWord = F_KeyWord;
    }

    public String getF_RegTime() {
        return F_RegTime;
    }

    public void setF_RegTime(String F_RegTime) {
        this.F_RegTime = F_RegTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** 1 when the local file is a GIF, else 0. */
    public int isGif() {
        return gif;
    }

    public void setGif(int gif) {
        this.gif = gif;
    }

    /**
     * Copies every value but the row id into bean, and dates it now, for the copies kept in the
     * user's own lists (collected, made).
     */
    protected <T extends EmojiBean> T copyTo(T copy) {
        EmojiBean bean = copy;
        bean.F_Id = F_Id;
        bean.F_Title = F_Title;
        bean.F_Type = F_Type;
        bean.F_Type1 = F_Type1;
        bean.F_OutUrls = F_OutUrls;
        bean.F_ViewOutUrls = F_ViewOutUrls;
        bean.F_EnabledMark = F_EnabledMark;
        bean.F_IsTop = F_IsTop;
        bean.F_KeyWord = F_KeyWord;
        bean.F_RegTime = F_RegTime;
        bean.localPath = localPath;
        bean.gif = gif;
        bean.F_ModifyDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        return copy;
    }
}
