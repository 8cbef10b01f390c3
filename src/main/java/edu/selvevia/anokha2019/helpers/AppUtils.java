package edu.selvevia.anokha2019.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.auth0.android.jwt.JWT;

public class AppUtils
{
    public static void hideKeyboard(Context context)
    {
        // Extract the keyboard service and hide keyboard
        try
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText())
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isSessionValid()
    {
        // Parse the stored JWT and check it with a 120 second leeway
        JWT jwtObject = new JWT(AppConfig.token);
        return jwtObject.isExpired(120L);
    }
}
