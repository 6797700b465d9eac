/*
 * Stand-in for the app center's "more apps" redirect, part of the maker's cross-promotion ad
 * service, which is not rebuilt here. The screens call it only while Share.is_button_click is
 * true, which it never is in this build; it opens nothing.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.Activity;

public class AccountRedirectActivity {

    public static void get_url(Activity activity) {
    }
}
