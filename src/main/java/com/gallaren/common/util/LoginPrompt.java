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

  /**
   * Each call builds a new dialog and overwrites the stored one without dismissing it.
   */
  public void showLoginDialog()
  {
    this.dialog = new MaterialDialog.Builder(this.context).a("提示").b("您尚未登录,是否去登录?").c("去登录").c(false).a(false).d("暂不登录").b(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(@NonNull MaterialDialog matrialDialog, @NonNull DialogAction action)
      {
        matrialDialog.dismiss();
      }
    }).a(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(@NonNull MaterialDialog matrialDialog, @NonNull DialogAction action)
      {
        SessionState.getInstance().setSoundEnabled(false);
        // The stored context must be able to start activities; a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK makes startActivity throw.
        LoginPrompt.this.context.startActivity(new Intent(LoginPrompt.this.context, ThirdpartLoginActivity.class));
        matrialDialog.dismiss();
      }
    }).b();
    this.dialog.show();
  }
}
