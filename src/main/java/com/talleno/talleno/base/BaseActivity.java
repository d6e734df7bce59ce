/*
 * Activity base with a short-toast helper and a back action that runs the platform back handling.
 */
package com.talleno.talleno.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {


    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Calling super skips any onBackPressed override in subclasses.
     */
    public void moveBack() {
        super.onBackPressed();
    }

}
