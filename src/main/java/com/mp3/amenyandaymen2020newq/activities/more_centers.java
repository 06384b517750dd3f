/*
 * Screen that only shows the more_centers layout and keeps BaseActivity's behaviour otherwise.
 */
package com.mp3.amenyandaymen2020newq.activities;

import android.os.Bundle;

import com.mp3.amenyandaymen2020newq.R;

public class more_centers extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_centers);
    }
}
