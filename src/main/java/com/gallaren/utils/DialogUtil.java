package com.gallaren.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具类
 */
public class DialogUtil {

	/**
	 * The action run by a dialog button.
	 */
	public interface DoActor {
		void DoOther(DialogInterface dialog, int which);
	}

	/**
	 * Shows a dialog with up to two buttons. A null title shows none; a null button text leaves
	 * that button out; a null actor only closes the dialog.
	 */
	public static AlertDialog showDialog(Context context, String title, String message,
			String negativeText, final DoActor negativeActor, String positiveText,
			final DoActor positiveActor, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, new ActorListener(negativeActor));
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, new ActorListener(positiveActor));
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	private static class ActorListener implements DialogInterface.OnClickListener {
		private final DoActor actor;

		ActorListener(DoActor actor) {
			this.actor = actor;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (actor != null) {
				actor.DoOther(dialog, which);
			}
			dialog.dismiss();
		}
	}
}
