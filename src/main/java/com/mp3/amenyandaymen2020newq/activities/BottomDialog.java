package com.mp3.amenyandaymen2020newq.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog with the given theme and content, placed at the given gravity with the given window
 * animations. A width or height of 0 means full width and the content's own height.
 */
public class BottomDialog extends Dialog {
    public BottomDialog(Context context, int width, int height, int layout, int style, int gravity, int animation) {
        // The theme goes to super first, so setContentView below inflates the layout with it.
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 0 stands for MATCH_PARENT, so an exact width of 0 px cannot be asked for; likewise 0
        // height means WRAP_CONTENT.
        params.width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        params.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        params.gravity = gravity;
        window.setAttributes(params);
        window.setWindowAnimations(animation);
    }
}
