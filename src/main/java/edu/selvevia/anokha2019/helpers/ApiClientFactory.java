/*
 * Reads the ssl_pin string resource, pairs it with a fixed host name in a new h_2.a_2, and returns
 * what that builder produces.
 */
package edu.selvevia.anokha2019.helpers;

import android.content.Context;

import edu.selvevia.anokha2019.R;

import l.h_2;

public class ApiClientFactory
{
    public static h_2 createSslClient(Context context)
    {
        String pin = context.getResources().getString(R.string.ssl_pin);

        h_2.a_2 configBuild = new h_2.a_2();
        configBuild.a("api.festapp.example", pin);
        return configBuild.a();
    }
}
