package com.gallaren.ui.activities.show;

import android.view.View;

import com.android.volley.VolleyError;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.request.ResultContactUserList;
import com.gallaren.util.CommonUtil;
import com.google.gson.Gson;

/**
 * The address book answer: the contacts who are users (RegList) and those who are not (UnRegList)
 * fill the two groups of the list, which is then shown; the day of the upload is kept so the book
 * is sent again only a week later. A failure shows the error hint.
 */
class ContactsUploadCallback implements HttpResponseCallback {

    private final AddressBookFragment fragment;

    ContactsUploadCallback(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        fragment.contactsListView.onRefreshComplete();
        ResultContactUserList result;
        try {
            result = new Gson().fromJson(jsonData, ResultContactUserList.class);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null || result.getData() == null) {
            showError();
            return;
        }
        if (fragment.shouldUploadContacts()) {
            NBApplication.getInstance().getSpUtil().setLastPushContactsDate(CommonUtil.getCurrentDate());
        }
        fragment.registeredUsers.clear();
        if (result.getRegList() != null) {
            fragment.registeredUsers.addAll(result.getRegList());
        }
        fragment.phoneContacts.clear();
        if (result.getUnRegList() != null) {
            fragment.phoneContacts.addAll(result.getUnRegList());
        }
        fragment.contactsAdapter.notifyDataSetChanged();
        fragment.errorHintLayout.setVisibility(View.GONE);
        fragment.contactsListView.setVisibility(View.VISIBLE);
        fragment.expandableListView.setVisibility(View.VISIBLE);
        for (int i = 0; i < fragment.contactsAdapter.getGroupCount(); i++) {
            fragment.expandableListView.expandGroup(i);
        }
    }

    @Override
    public void requestError(VolleyError error) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        fragment.contactsListView.onRefreshComplete();
        showError();
    }

    private void showError() {
        fragment.errorHintLayout.setVisibility(View.VISIBLE);
        fragment.contactsListView.setVisibility(View.GONE);
    }
}
