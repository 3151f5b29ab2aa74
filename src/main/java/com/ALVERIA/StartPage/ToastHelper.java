/*
 * Shows short toasts through one shared Toast, so each new message replaces the text of the one
 * already on screen instead of queuing another.
 */
package com.ALVERIA.StartPage;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast;

    public static void show(Context ctx, String message) {
        // A null context or an empty or null message does nothing; the first call builds the Toast
        // from the application context.
        if(ctx != null && !TextUtils.isEmpty(message)) {
            if(toast == null) {
                toast = Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
            toast.show();
        }
    }

    public static void hide() {
        if(toast != null) {
            toast.cancel();
        }
    }

}
