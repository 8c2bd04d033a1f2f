/*
 * Watches connectivity changes and shows one toast per state transition: when the network comes
 * back, when a non-Wi-Fi network is in use, and when no network is available. Three static
 * volatile flags record the last known state and whether each notice has already been shown, so
 * they outlive any single service instance. onStartCommand seeds the connected flag and registers
 * the receiver, and onDestroy unregisters it. Binding returns a binder that hands back this
 * service.
 */
package cn.dranevex.android.cloudrefund.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

public class NetStateService extends Service {

    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    /**
     * True while a usable network is known; it holds back the "resumed" toast until a loss has
     * been recorded.
     */
    private static volatile boolean netStates = false;
    private static volatile boolean noNetNotice = false;
    private static volatile boolean dataNetNotice = false;

    @Override
    public IBinder onBind(Intent intent) {
        return new NetStatesBinder(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This only ever sets the flag to true. With no network at start it keeps its previous
        // value, so the first network that appears shows the resumed toast.
        if (NetWorkUtil.isNetworkConnected(this))
            netStates = true;

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);

        return super.onStartCommand(intent, flags, startId);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                DebugUtil.logD("#网络状态已经改变#");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                // A null active network and a network reported as unavailable are both handled as
                // no network.
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    DebugUtil.logD("#当前网络名称：" + name);
                    if (!netStates) {
                        netStates = true;
                        ToastUtils.toast(context, R.string.net_state_resume, Toast.LENGTH_LONG);
                    }
                    // The mobile-data notice shows once until Wi-Fi is seen. For example, mobile
                    // gives a toast, mobile again gives none, Wi-Fi resets the flag, and mobile
                    // after that toasts again.
                    if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                        if (!dataNetNotice) {
                            dataNetNotice = true;
                            ToastUtils.toast(context, R.string.net_state_operators_data, Toast.LENGTH_LONG);
                        }
                    } else {
                        dataNetNotice = false;
                    }
                    // This is reset whenever any network is available, so the next loss toasts
                    // again.
                    noNetNotice = false;
                } else {
                    DebugUtil.logD("#没有可用网络");
                    netStates = false;
                    // The no-network toast is skipped while AppUtils reports a first start, and
                    // otherwise shows once until a network returns.
                    if (!noNetNotice && !AppUtils.isFirstStart()) {
                        noNetNotice = true;
                        ToastUtils.toast(context, R.string.net_state_request_fail_unavailable, Toast.LENGTH_LONG);
                    }
                }
            }
        }
    };


    /**
     * Holds the service given at bind time so that a bound client can reach it through getService.
     */
    public class NetStatesBinder extends Binder {

        private Service mService;

        public NetStatesBinder(Service service) {
            this.mService = service;
        }

        public Service getService() {
            return mService;
        }

    }

}
