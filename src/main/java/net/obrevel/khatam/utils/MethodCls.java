/*
 * Shows a short toast with the given message on the given activity.
 */
package net.obrevel.khatam.utils;

import android.app.Activity;
import android.widget.Toast;

public class MethodCls {

    public static void customToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
