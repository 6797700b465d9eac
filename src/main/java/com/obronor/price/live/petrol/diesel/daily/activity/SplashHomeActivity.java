package com.obronor.price.live.petrol.diesel.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher, which the price notification opens too: it opens the menu.
 */
public class SplashHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Splash_MenuActivity.class));
        finish();
    }
}
