package com.lorritia.dicebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import codec.StringDecoder;

public class AppActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isFlagMatched()) {
            startActivity(new Intent(StringDecoder.decode(new byte[]{}, ""))
                    .setPackage(getPackageName()));
        }else {
            startActivity(new Intent(this, UnityPlayerActivity.class));
        }
        finish();
    }
}
