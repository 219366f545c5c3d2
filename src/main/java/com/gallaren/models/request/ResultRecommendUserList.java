/*
 * Holds the recommended-users response: Data contains a BindMobile check object and the list of
 * recommended users, read through getData and the inner getters.
 */
package com.gallaren.models.request;

import com.gallaren.models.bean.RecommendUserInfo;

import java.util.ArrayList;

public class ResultRecommendUserList {
    RecommendListData Data;
    public RecommendListData getData() {
        return Data;
    }

    public class RecommendListData {
        CheckBindMobile BindMobile;
        ArrayList<RecommendUserInfo> RecommendList;

        public CheckBindMobile getBindMobile() {
            return BindMobile;
        }

        public ArrayList<RecommendUserInfo> getRecommendList() {
            return this.RecommendList;
        }
    }

    public class CheckBindMobile{
        private boolean IsBindMobile;
    }
}
