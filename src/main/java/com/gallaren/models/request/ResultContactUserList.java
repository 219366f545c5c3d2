/*
 * Maps the contacts (通讯录) response. Gson's SerializedName binds the JSON key Data to the data
 * field, and ContactUserData splits contacts into a registered list (RegList) and an unregistered
 * list (UnRegList).
 */
package com.gallaren.models.request;

import com.google.gson.annotations.SerializedName;
import com.gallaren.models.bean.ContactInfo;
import com.gallaren.models.bean.ContactRegUserInfo;

import java.util.ArrayList;

/**
 * 通讯录
 */
public class ResultContactUserList {
    @SerializedName(value = "Data")
    ContactUserData data;

    public ContactUserData getData() {
        return this.data;
    }

    /**
     * Returns null instead of throwing when the response carried no Data. getUnRegList behaves the
     * same way, so callers must null-check both lists.
     */
    public ArrayList<ContactRegUserInfo> getRegList() {
        return this.data == null ? null : this.data.getRegList();
    }

    public ArrayList<ContactInfo> getUnRegList() {
        return this.data == null ? null : this.data.getUnRegList();
    }


    public class ContactUserData {
//       已注册的联系人列表
        ArrayList<ContactRegUserInfo> RegList;

        //       未注册的联系人列表
        ArrayList<ContactInfo> UnRegList;


        public ArrayList<ContactRegUserInfo> getRegList() {
            return RegList;
        }

        public void setRegList(ArrayList<ContactRegUserInfo> regList) {
            RegList = regList;
        }

        public ArrayList<ContactInfo> getUnRegList() {
            return UnRegList;
        }

        public void setUnRegList(ArrayList<ContactInfo> unRegList) {
            UnRegList = unRegList;
        }
    }
}
