package com.gallaren.ui.activities.show;

import com.alibaba.fastjson.JSON;
import com.gallaren.models.bean.ShowRecList;
import com.gallaren.models.bean.ShowRecListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a page of practice works ({status, Data, recordCount}) and puts it into a screen's list:
 * page 1 replaces the list, a later page is added after it.
 */
final class ShowListPages {

    private ShowListPages() {
    }

    static ShowRecListInfo read(String content) {
        try {
            ShowRecListInfo info = JSON.parseObject(content, ShowRecListInfo.class);
            if (info != null && info.getData() == null) {
                info.setData(new ArrayList<ShowRecList>());
            }
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * @return false when a later page came back empty
     */
    static boolean put(List<ShowRecList> list, ShowRecListInfo info, int pageIndex) {
        if (pageIndex <= 1) {
            list.clear();
        }
        if (info == null) {
            return pageIndex <= 1;
        }
        list.addAll(info.getData());
        return pageIndex <= 1 || !info.getData().isEmpty();
    }
}
