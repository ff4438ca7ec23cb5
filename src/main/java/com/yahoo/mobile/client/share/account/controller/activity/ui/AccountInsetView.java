/*
 * Hosts a vertical RecyclerView of accounts inside a LinearLayout, backed by an
 * AccountInsetAdapter built over an AccountViewController for the shared AccountManager instance.
 * Every constructor runs initView, so the adapter and list exist before any public method is
 * called. A Callback registered with the AccountManager reloads the adapter whenever the manager
 * fires it, and attaching or detaching the view registers or unregisters that callback. Hosts use
 * enableActivityMode and setActionCallback, and the adapter reports back through ActionCallback
 * with an Action value.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountViewController;
import com.yahoo.mobile.client.share.account.Callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountInsetView extends LinearLayout {

    /**
     * Implemented by the host; the adapter calls performAction with an Action value such as
     * HIDE_VIEW.
     */
    public interface ActionCallback {
        void performAction(@Action int action);
    }

    /**
     * SOURCE retention means the IntDef only guides lint checks; nothing rejects other ints at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HIDE_VIEW})
    public @interface Action {

    }

    public static final int HIDE_VIEW = 1;

    protected AccountInsetAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private AccountViewController mAccountViewController;
    private AccountManager mAccountManager;
    private Callback mCallback;

    public AccountInsetView(Context context) {
        super(context);
        initView();
    }

    public AccountInsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AccountInsetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as the root attaches the layout's children here, which is what
        // lets findViewById below find the recycler.
        inflater.inflate(R.layout.yahoo_account_inset_view, this);

        mRecyclerView = (RecyclerView) findViewById(R.id.yahoo_account_inset_recycler);

        mAccountManager = (AccountManager) AccountManager.getInstance(getContext());
        mAccountViewController = new AccountViewController(mAccountManager);

        mAdapter = new AccountInsetAdapter(mAccountViewController);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The Handler is built on the main looper, tying the callback to the UI thread where
        // refreshData touches the adapter.
        mCallback = new Callback(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onCallback(int id) {
                refreshData();
            }
        };
        mAccountManager.registerCallback(mCallback);
    }

   public void enableActivityMode() {
        if (mAdapter != null) {
            mAdapter.enableActivityMode();
        }
    }

    /**
     * Reloads the adapter's data before notifying, so the RecyclerView rebinds against the new
     * data.
     */
    void refreshData() {
        mAdapter.refreshData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAccountManager.registerCallback(mCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the AccountManager from calling refreshData on a view that
        // is off screen; onAttachedToWindow registers it again.
        mAccountManager.unregisterCallback(mCallback);
    }

    /**
     * Forwards to the adapter, which every constructor creates, so this may be called right after
     * construction.
     */
    public void setActionCallback(ActionCallback actionCallback) {
        mAdapter.setActionCallback(actionCallback);
    }
}
