/*
 * Shows a modal dialog offering to log in: the negative button just closes it, and the positive
 * one calls SessionState.setSoundEnabled(false), opens ThirdpartLoginActivity and then closes it.
 */
package com.gallaren.common.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.activity.user.ThirdpartLoginActivity;

public class LoginPrompt
{
  private Context context;
  private MaterialDialog dialog;

  public LoginPrompt(Context context)
  {
    this.context = context;
  }

  public void showLoginDialog()
  {
    // With autoDismiss(false) and cancelable(false), back presses and outside taps are ignored and
    // a button press does not close the dialog by itself, so each callback dismisses it
    // explicitly.
    this.dialog = new MaterialDialog.Builder(this.context).title("提示").content("您尚未登录,是否去登录?").positiveText("去登录").autoDismiss(false).cancelable(false).negativeText("暂不登录").onNegative(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(@NonNull MaterialDialog matrialDialog, @NonNull DialogAction action)
      {
        matrialDialog.dismiss();
      }
    }).onPositive(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(@NonNull MaterialDialog matrialDialog, @NonNull DialogAction action)
      {
        SessionState.getInstance().setSoundEnabled(false);
        LoginPrompt.this.context.startActivity(new Intent(LoginPrompt.this.context, ThirdpartLoginActivity.class));
        matrialDialog.dismiss();
      }
    }).build();
    this.dialog.show();
  }
}
