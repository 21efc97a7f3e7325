// Stand-in for an ad SDK's offer-wall screen (ad service, not rebuilt): an empty Activity.
package com.amoad.amoadsdk;

import android.app.Activity;

public class AMoAdSdkWallActivity extends Activity {
}
