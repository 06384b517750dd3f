/*
 * Common superclass for the app's screens; adds no behaviour to Activity.
 */
package com.mp3.amenyandaymen2020newq.activities;

import android.app.Activity;

public class BaseActivity extends Activity {
}
