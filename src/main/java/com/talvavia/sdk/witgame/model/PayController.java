package com.talvavia.sdk.witgame.model;

import android.content.Intent;
import android.os.Bundle;

/**
 * One payment flow, driven by the activity that hosts it.
 */
public interface PayController {

    void start(Bundle savedInstanceState);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onDestroy();
}
