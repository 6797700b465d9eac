/*
 * Stand-in for the app center's home page, which belongs to the maker's cross-promotion ad
 * service and is not rebuilt here. The menu opens it only while Share.is_button_click is true,
 * which it never is in this build; it shows an empty screen.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.support.v7.app.AppCompatActivity;

public class HomePageActivity extends AppCompatActivity {
}
