package com.gallaren.util;

/**
 * Extra keys of the contacts batch screen: the selected users and whether to invite or follow
 * them.
 */
public class IntentExtraKey {

    public static final String EXTRA_BATCH_HENDLE_USER_DATA = "extra_batch_handle_user_data";

    public static final String EXTRA_BATCH_HENDLE_TYPE = "extra_batch_handle_type";
}
