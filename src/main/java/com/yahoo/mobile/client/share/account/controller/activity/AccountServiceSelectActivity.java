/*
 * Lets the user choose which services should be told about an account. On creation it sends an
 * ordered broadcast that asks services to describe themselves, and the result receiver adds a
 * checked-by-default row for each reported service id. The Done button broadcasts the account name
 * under the tag of each checked row, then finishes with RESULT_OK. Both broadcasts are limited by
 * the same inter-app permission string.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountServiceSelectActivity extends Activity implements View.OnClickListener  {
    
    public static final String BROADCAST_SELECTED_SERVICES_ACTION = "com.yahoo.mobile.client.share.account.broadcastselected";
    public static final String ASK_FOR_SERVICES_ACTION = "com.yahoo.mobile.client.share.account.askforservices";
    
    private static final String TAG = "AccountServiceSelectActivity";
    
    private IAccount mAcct;
    private IAccountManager mAcctMgr;
    
    private LinearLayout mServiceList;
    private Button mBtnDone;
    
    AccountServicesResultReceiver mReceiver;
    
    /**
     * Keyed by service id, so an id reported more than once adds only one row.
     */
    private Map<String, View> mServiceViewMap = new HashMap<String, View>(5);

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.ACCOUNT_HIDE_ON_PAUSE)) {
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.account_background_dark));
            Window window = this.getWindow();
            window.setBackgroundDrawable(colorDrawable);
        }
        
        // First, ask all services who can handle it
        Intent askIntent = new Intent(ASK_FOR_SERVICES_ACTION);
        mReceiver = new AccountServicesResultReceiver();
        // Ordered broadcast starting with an empty result Bundle that receivers can add to;
        // mReceiver then sees the collected result extras.
        sendOrderedBroadcast(askIntent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP", mReceiver, null, RESULT_OK, null, new Bundle());
                
        setContentView(R.layout.account_service);
        mBtnDone = (Button) findViewById(R.id.account_btn_done);
        mBtnDone.setOnClickListener(this);
        mServiceList = (LinearLayout) findViewById(R.id.account_services_list);
                
        // Get account 
        final String yid = getIntent().getStringExtra("yid");
        // With an empty yid no account is loaded, so Done only logs and the screen stays open.
        if(!Util.isEmpty(yid)) {
            mAcctMgr = AccountManager.getInstance(getApplicationContext());
            mAcct = mAcctMgr.getAccountSynchronized(yid);
            
            //Hide the action bar unless it is configured to be shown
            if (!getResources().getBoolean(R.bool.account_config_showAccountServiceSelectActivityActionBar)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ActionBar actionBar = getActionBar();
                    if (actionBar != null) {
                        actionBar.hide();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        
        int vId = v.getId();
        
        if(vId == mBtnDone.getId()) {
            
            if(mAcct == null) {
                // should never happen
                if (Log.sLogLevel <= 6) {
                    Log.e(TAG, "Really strange, the account name is null");
                }
            } else {
                
                Bundle extras = new Bundle();
                // Each checked row adds an extra keyed by its tag, which has the form package_id,
                // with the account name as the value.
                for(View child : mServiceViewMap.values()) {
                    if(((CheckBox) child.findViewById(R.id.account_service_item_checkbox)).isChecked()) {
                        extras.putString((String) child.getTag(), mAcct.getAccountName());
                    }
                }
                // No broadcast is sent when nothing is checked, but the result is still set and
                // the screen finishes.
                if(!extras.isEmpty()) {
                    // Then send them to the ones who were selected
                    Intent sendIntent = new Intent(BROADCAST_SELECTED_SERVICES_ACTION);
                    sendIntent.putExtras(extras);
                    sendBroadcast(sendIntent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP");
                }
                
                setResult(RESULT_OK);
                finish();
            }
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        try{
            unregisterReceiver(mReceiver);
        }catch(IllegalArgumentException e){
            // mReceiver was never registered
        }
        mReceiver = null;
    }

    
    class AccountServicesResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            // Passing true returns an empty Bundle instead of null when no service added anything.
            Bundle extras = getResultExtras(true);
            for(String key : extras.keySet()) {
                // The text before the first underscore of every key is taken as the package name,
                // and that package's "_ids" list is read. For example, key "pkg_ids" reads
                // "pkg_ids", with titles under "pkg_ser_<id>" and descriptions under
                // "pkg_dec_<id>". Several keys from one package re-read the same list, and the map
                // keeps the rows unique.
                int idx = key.indexOf('_');
                String packageName = key.substring(0, idx);
                ArrayList<String> ids = extras.getStringArrayList(packageName + "_ids");
                for (String id : ids) {
                    
                    if(!mServiceViewMap.containsKey(id)) {
                        View v = getLayoutInflater().inflate(R.layout.account_service_item, null);
                        TextView title = (TextView) v.findViewById(R.id.account_service_item_name);
                        TextView des = (TextView) v.findViewById(R.id.account_service_item_description);
                        CheckBox ck = (CheckBox) v.findViewById(R.id.account_service_item_checkbox);
                        // This tag becomes the extras key sent for the row when Done is pressed.
                        v.setTag(packageName + "_" + id);
                        title.setText(extras.getString(packageName + "_ser_" + id)); // title
                        des.setText(extras.getString(packageName + "_dec_" + id));  // description
                        ck.setChecked(true);
                        mServiceViewMap.put(id, v);
                        mServiceList.addView(v);
                    }
                }
            }
        }
    }
}
