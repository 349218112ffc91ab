// Stand-in for the support library's AppCompatActivity (appcompat-v7 is served only as an AAR):
// the activities of this app call nothing beyond android.app.Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {}
