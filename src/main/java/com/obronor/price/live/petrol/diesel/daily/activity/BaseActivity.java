/*
 * Gives screens one blocking progress dialog at a time: showing a new one first dismisses and
 * drops any current one, and hiding clears the reference even when nothing was showing.
 */
package com.obronor.price.live.petrol.diesel.daily.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen that can show a progress dialog while it loads.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void ShowProgressDialog(Context context, String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancellable, so only hideProgressDialog can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
