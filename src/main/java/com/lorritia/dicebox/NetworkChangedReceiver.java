package com.lorritia.dicebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.AppUtils;
import com.base.util.LogUtil;

import codec.StringDecoder;

import com.unity3d.player.UnityPlayer;

public class NetworkChangedReceiver extends BroadcastReceiver {
    public NetworkChangedReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean hasNet = AppUtils.isNetworkAvailable(context);
            System.out.println(StringDecoder.decode(new byte[]{}, "") + hasNet);
            LogUtil.v(StringDecoder.decode(new byte[]{}, "") + hasNet);
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), String.valueOf(hasNet));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
