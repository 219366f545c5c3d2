package com.gallaren.ui.dialog;

/**
 * The login prompt (LoginDialogHelper) under the name another caller uses.
 */
public class LoginPromptDialog extends LoginDialogHelper {
}
