/*
 * Stores the user's collected boards as a JSON list in shared preferences under "myCollect_plate"
 * and answers whether a given board is among them. Every lookup re-reads and re-parses the stored
 * JSON. updateMyPlateData replaces the whole stored list with the one it is given.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;

import com.elmenia.app.community.bean.HotPlate;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏工具类
 */
public class MyColectPlateUtils {

    /**
     * 获取我的收藏板块
     * @param mContext
     * @return
     */
    public static List<HotPlate> getMyCollectPlates(Context mContext){
        Type typeExcellent = new TypeToken<List<HotPlate>>() {}.getType();

        List<HotPlate> hotPlateBeans = null;
        String myCollect_plate = SharePreferenceUtils.getNameValue(mContext, "myCollect_plate");
        if (!TextUtils.isEmpty(myCollect_plate)) {
            // Returns null, not an empty list, when nothing has been saved yet.
            hotPlateBeans = (List<HotPlate>) JsonUtil.jsonToList(myCollect_plate, typeExcellent);
        }
        return hotPlateBeans;
    }

    /**
     * 保存我的收藏板块
     * @param context
     */


    public static void updateMyPlateData(Context context, List<HotPlate> list) {
        // 将我的收藏板块缓写入sp
        String json = JsonUtil.objectToJson(list);

        SharePreferenceUtils.setName(context, "myCollect_plate", json);
    }

    /**
     * 是否已收藏该板块
     * @param hotplate
     * @return 如果包括返回true,反之为false
     */
    public static boolean isListHasData(Context context,HotPlate hotplate){
        List<HotPlate> hotPlateList = getMyCollectPlates(context);
        if (hotPlateList == null){
            hotPlateList = new ArrayList<>();
        }
        for (int i = 0; i < hotPlateList.size(); i++) {
            // Boards match by section id alone; hotplate and its section id must be non-null.
            if (hotplate.getSectionId().equals(hotPlateList.get(i).getSectionId())){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已收藏该板块id
     * @param context
     * @param forumid
     * @return 有返回ture 没有返回false
     */

    public static boolean isListHasData(Context context,String forumid){
        List<HotPlate> hotPlateList = new ArrayList<>();
        // No saved list gives false. Otherwise forumid is compared with each stored section id, so
        // forumid must be non-null.
        if (getMyCollectPlates(context)==null){
            return false;
        }else {
            hotPlateList.clear();
            hotPlateList.addAll(getMyCollectPlates(context));
            for (int i = 0; i < hotPlateList.size(); i++) {
                if (forumid.equals(hotPlateList.get(i).getSectionId())){
                    return true;
                }
            }
            return false;
        }
    }

}
