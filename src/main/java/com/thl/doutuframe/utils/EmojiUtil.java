/*
 * Static helpers over the LitePal tables for emojis, collected emojis and emoji package rows. They
 * provide newest-first paged queries, writing emojis together with their package rows, and
 * confirmation dialogs. The two dealEmoji overloads are the entry flow: they get a local file for
 * an emoji, open the gif or image editor for type 1, and open ShareEmojiDialog with the result, or
 * share type 0 directly. Paging uses the last item of the previous page as a cursor rather than an
 * offset.
 */
package com.thl.doutuframe.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.feichongtech.permissions.manager.PermissionsManager;

import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.bean.EmojiPackageBean;
import com.privitor.doutu.custom.MakeGifDialog;
import com.privitor.doutu.custom.MakeImageDialog;
import com.privitor.doutu.custom.ShareEmojiDialog;
import com.thl.doutuframe.custom.OnEmojiMakeListener;
import com.thl.encodeutls.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.litepal.LitePal;

public class EmojiUtil {

    /**
     * Keyset paging, newest first: pass null for the first page, then the last item of the
     * previous page. The next page holds rows with a strictly earlier F_ModifyDate, so rows tied
     * with the cursor's date are not returned. A null result becomes an empty list.
     */
    public static List<EmojiCollectBean> searchCollect(EmojiCollectBean last, int limit) {
        List<EmojiCollectBean> found;
        if (last == null) {
            found = LitePal
                    .order("F_ModifyDate desc")
                    .limit(limit)
                    .find(EmojiCollectBean.class);
        } else {
            found = LitePal
                    .where("F_ModifyDate<?", last.getF_ModifyDate())
                    .order("F_ModifyDate desc")
                    .limit(limit)
                    .find(EmojiCollectBean.class);
        }
        return found != null ? found : new ArrayList<>();
    }

    /**
     * Pages the same way as searchCollect, limited to enabled rows of the given F_Type. The type
     * is bound as a string, so 1 becomes "1".
     */
    public static List<EmojiBean> searchEmoji(int type, EmojiBean last, int limit) {
        List<EmojiBean> found;
        if (last == null) {
            found = LitePal
                    .where("F_Type=? and  F_EnabledMark=1", "" + type)
                    .order("F_ModifyDate desc")
                    .limit(limit)
                    .find(EmojiBean.class);
        } else {
            found = LitePal
                    .where("F_Type=? and  F_EnabledMark=1 and F_ModifyDate<?", "" + type, last.getF_ModifyDate())
                    .order("F_ModifyDate desc")
                    .limit(limit)
                    .find(EmojiBean.class);
        }
        return found != null ? found : new ArrayList<>();
    }

    public static List<EmojiBean> searchEmoji(int type, String type1, EmojiBean last, int limit) {
        List<EmojiBean> found;
        // Example: type 2, type1 "a" and a non-null last give "F_EnabledMark=1 and F_Type = 2  and
        // F_Type1 = ? and F_ModifyDate < ? " with arguments "a" then the date. type is an int and
        // is concatenated directly, while type1 and the date are bound.
        String selection = "F_EnabledMark=1" + " and " +
                "F_Type = " + type + " " +
                (TextUtils.isEmpty(type1) ? "" : " and F_Type1 = ? ") +
                (last != null ? "and F_ModifyDate < ? " : "");
        // selection first, then the bound values in placeholder order
        List<String> conditions = new ArrayList<>();
        conditions.add(selection);
        if (!TextUtils.isEmpty(type1)) {
            conditions.add(type1);
        }
        if (last != null) {
            // The cursor date is passed in its string form, because where takes only strings.
            conditions.add(String.valueOf(last.getF_ModifyDate()));
        }
        found = LitePal
                .where(conditions.toArray(new String[0]))
                .order("F_ModifyDate desc")
                .limit(limit)
                .find(EmojiBean.class);
        return found != null ? found : new ArrayList<>();
    }

    /**
     * Returns the first row by F_ModifyDate for a type, newest when desc is true and oldest
     * otherwise, with no F_EnabledMark filter.
     */
    public static EmojiBean searchEmoji(int type, boolean desc) {
        return LitePal
                .where("F_Type=?", "" + type)
                .order("F_ModifyDate " + (desc ? "desc" : "asc"))
                .findFirst(EmojiBean.class);
    }

    /**
     * With search true the isShow=1 filter is dropped, so hidden package rows appear too. folderId
     * is matched against floderId, and paging works as in searchCollect.
     */
    public static List<EmojiPackageBean> searchEmojiPackageBean(boolean search, String folderId, EmojiPackageBean lastBean, int limit) {
        List<EmojiPackageBean> found;
        if (lastBean == null) {
            found = LitePal
                    .where((!search ? "isShow=1 and " : "") + "floderId= ? and F_EnabledMark=1", folderId)
                    .order("F_ModifyDate desc")
                    .limit(limit)
                    .find(EmojiPackageBean.class);
        } else {
            found = LitePal
                    .where((!search ? "isShow=1 and " : "") + "floderId= ? and F_EnabledMark=1 and F_ModifyDate<?", folderId, lastBean.getF_ModifyDate())
                    .order("F_ModifyDate desc")
                    .limit(limit)
                    .find(EmojiPackageBean.class);
        }
        return found != null ? found : new ArrayList<>();
    }


    /**
     * Saves each bean and then rebuilds its package rows, one bean at a time; an empty list does
     * nothing.
     */
    public static void createEmoji(List<EmojiBean> emojiBeans) {
        for (EmojiBean bean : emojiBeans) {
            bean.save();
            //写入表情包详情
            updatePackageEmoji(bean);
        }
    }

    private static void updatePackageEmoji(EmojiBean bean) {
        // Deleting first means repeated calls for the same F_Id replace the package rows instead
        // of adding duplicates.
        LitePal.deleteAll(EmojiPackageBean.class, "floderId= ? ", bean.getF_Id());
        // Both strings must be non-null. Splitting an empty string still yields one empty element,
        // so one row is written.
        String[] outUrls = bean.getF_OutUrls().split(",");
        String[] viewOutUrls = bean.getF_ViewOutUrls().split(",");
        for (int i = 0; i < outUrls.length; i++) {
            String url = outUrls[i];
            EmojiPackageBean emojiPackageBean = new EmojiPackageBean();
            emojiPackageBean.setF_Title(bean.getF_Title());
            emojiPackageBean.setF_Type(0);
            // Both URL columns take the entry from F_OutUrls; F_ViewOutUrls only decides how many
            // rows are shown.
            emojiPackageBean.setF_ViewOutUrls(url);
            emojiPackageBean.setF_OutUrls(url);
            emojiPackageBean.setFloderId(bean.getF_Id());
            emojiPackageBean.setF_EnabledMark(bean.getF_EnabledMark());
            emojiPackageBean.setF_ModifyDate(bean.getF_ModifyDate());
            emojiPackageBean.setF_IsTop(bean.getF_IsTop());
            emojiPackageBean.setF_KeyWord(bean.getF_KeyWord());
            emojiPackageBean.setF_RegTime(bean.getF_RegTime());
            // Each row gets a new random id, so row ids change on every rebuild.
            emojiPackageBean.setF_Id(UUID.randomUUID().toString());
            // The first viewOutUrls.length rows are shown. With 5 out URLs and 3 view URLs,
            // indices 0 to 2 get isShow 1 and indices 3 to 4 get 0.
            emojiPackageBean.setIsShow(viewOutUrls.length > i ? 1 : 0);
            emojiPackageBean.save();
        }
    }

    /**
     * okClick runs only on confirm, and the other button has no listener. Because the builder is
     * not cancelable, the back key cannot close the dialog; the user must pick a button.
     */
    public static void removeLike(Context context, DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定将移除您收藏的表情包吗？");
        builder.setPositiveButton("确定", okClick);
        builder.setNegativeButton("再想想", null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Uses the same confirmation pattern as removeLike, with a message about removing emojis the
     * user made.
     */
    public static void removeMake(Context context, DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定移除您制作的表情包吗？");
        builder.setPositiveButton("确定", okClick);
        builder.setNegativeButton("再想想", null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Uses the same confirmation pattern, with a message warning that the user's own made emojis
     * are lost.
     */
    public static void clearCache(Context context, DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("清除缓存后，我的制作会丢失，确定操作吗？");
        builder.setPositiveButton("确定", okClick);
        builder.setNegativeButton("再想想", null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Asks for storage permission, then fetches the bean's F_OutUrls into a local file and records
     * its path and gif flag. It then routes by F_Type: 1 opens the gif or image editor, whose
     * success opens ShareEmojiDialog with the edited bean; 0 opens ShareEmojiDialog directly;
     * other types do nothing. A denied permission returns without any message.
     */
    public static void dealEmoji(BaseAppActivity activity, EmojiBean dataBean) {
        ArrayList<String> datas = new ArrayList<>();
        PermissionsManager.INSTANCE.init().setPermissionsSdList(true)
                .setPermissionsData("存储权限：用于本机访问和存储照片文件。" + "\n" + "为保证背景图正常展示和制作，请提供文件读写权限", datas)
                .request(activity, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean granted) {
                        if (granted) {
                            BitmapUtils.getLocalFile(activity, dataBean.getF_OutUrls(), new BitmapUtils.OnFileListener() {
                                @Override
                                public void onSuccess(String uri, boolean isGif) {
                                    // The dialogs load the local path, and shareToWechat reads the
                                    // gif flag to choose between an emoji object and an image
                                    // object.
                                    dataBean.setLocalPath(uri);
                                    dataBean.setGif(isGif ? 1 : 0);
                                    if (dataBean.getF_Type() == 1) {
                                        if (isGif) {
                                            new MakeGifDialog(activity)
                                                    .setDataBean(dataBean)
                                                    .setListener(new OnEmojiMakeListener() {
                                                        @Override
                                                        public void onSuccess(EmojiBean bean) {
                                                            new ShareEmojiDialog(activity)
                                                                    .setDataBean(bean).show();
                                                        }
                                                    }).show();
                                        } else {
                                            new MakeImageDialog(activity)
                                                    .setDataBean(dataBean)
                                                    .setListener(new OnEmojiMakeListener() {
                                                        @Override
                                                        public void onSuccess(EmojiBean bean) {
                                                            new ShareEmojiDialog(activity)
                                                                    .setDataBean(bean).show();
                                                        }
                                                    }).show();
                                        }
                                    } else if (dataBean.getF_Type() == 0) {
                                        new ShareEmojiDialog(activity).setDataBean(dataBean).show();
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    Toast.makeText(activity, "未授权存储权限，无法编辑！", Toast.LENGTH_SHORT).show();
                                    Log.d("=========", "getLocalFile:onFailed:" + e.getMessage());
                                }
                            });
                        }
                        // Returns null in place of Unit.
                        return null;
                    }
                });
    }


    /**
     * Wraps a file path in a new enabled type-1 bean with a random id, without saving it. A
     * missing file shows a toast and stops; otherwise the gif or image editor opens, and its
     * success opens ShareEmojiDialog. Unlike the other overload, this one requests no permission.
     */
    public static void dealEmoji(BaseAppActivity activity, String filePath) {
        EmojiBean emojiBean = new EmojiBean();
        emojiBean.setF_Type(1);
        emojiBean.setF_Id(UUID.randomUUID().toString());
        emojiBean.setF_Title("自定义表情包");
        emojiBean.setLocalPath(filePath);
        emojiBean.setF_ViewOutUrls(filePath);
        emojiBean.setF_OutUrls(filePath);
        emojiBean.setF_EnabledMark(1);
        if (!BitmapUtils.isExist(filePath)) {
            activity.showToast("图片文件已丢失！", Toast.LENGTH_LONG);
            return;
        }
        // This check is true here, because F_Type was set to 1 above.
        if (emojiBean.getF_Type() == 1) {
            if (BitmapUtils.isGif(filePath)) {
                new MakeGifDialog(activity)
                        .setDataBean(emojiBean)
                        .setListener(new OnEmojiMakeListener() {
                            @Override
                            public void onSuccess(EmojiBean bean) {
                                new ShareEmojiDialog(activity)
                                        .setDataBean(bean).show();
                            }
                        }).show();
            } else {
                new MakeImageDialog(activity)
                        .setDataBean(emojiBean)
                        .setListener(new OnEmojiMakeListener() {
                            @Override
                            public void onSuccess(EmojiBean bean) {
                                new ShareEmojiDialog(activity)
                                        .setDataBean(bean).show();
                            }
                        }).show();
            }
        }

    }


}
