/*
 * Base for pickers that slide up as dialogs. The constructor creates a Dialog with the picker
 * style. Subclasses set its content and then call configureWindow to give it full width,
 * wrap-content height, the menu animation and cancel-on-outside-touch. Every click routed to
 * onClick dismisses the dialog.
 */
package com.gallaren.common.CityPicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gallaren.R;

public class BasePickerDialog implements View.OnClickListener{

    /**
     * Dialog上下文
     */
    protected Context context;

    /**
     * Dialog
     */
    protected Dialog dialog;

    protected BasePickerDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context,R.style.picker_dialog);
    }

    /**
     * Dialog配置
     */
    protected void configureWindow(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        // The animation is applied to the window and then the edited attributes are pushed back
        // through onWindowAttributesChanged; editing wl alone has no effect until that call.
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wl.x = 0;
        // The vertical offset is set to the full display height, which moves the window down
        // toward the bottom of the screen.
        wl.y = manager.getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show(){
        if (dialog != null)
            dialog.show();
    }

    public void dismiss(){
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Subclasses call super first, so any handled click also closes the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
