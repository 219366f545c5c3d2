/* Stand-in for Umeng push (not served by any registry): the registration callback. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
