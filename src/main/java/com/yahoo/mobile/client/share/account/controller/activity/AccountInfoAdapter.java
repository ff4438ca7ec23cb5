/*
 * Feeds a RecyclerView with one flat run of rows built from three sources: account-info groups
 * with their items, linked mailbox accounts, and an optional remove-account button.
 * setAccountInfoItems flattens the groups into mItems and reads the feature list to turn the
 * button on, while refreshLinkedAccounts replaces the accounts in the holder. getItemCount and
 * getItemViewType lay rows out in the same order: info rows, then a header and one row per linked
 * account of type 0, then the button. They use layout resource ids as view types, which
 * onCreateViewHolder and onBindViewHolder dispatch on. Row taps are forwarded to the Callback
 * given to the constructor.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.model.AccountInfoFeature;
import com.yahoo.mobile.client.share.account.model.AccountInfoGroup;
import com.yahoo.mobile.client.share.account.model.AccountInfoGroupItem;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsHolder;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoAdapter extends RecyclerView.Adapter {

    /**
     * Flattened info rows, with each AccountInfoGroup followed directly by its own items; they
     * fill adapter positions 0 to size - 1.
     */
    List<AccountInfoGroupItem> mItems;
    /**
     * One header row comes before the linked accounts when at least one exists; the same count is
     * subtracted when mapping an adapter position to a linked-account index.
     */
    private final int HEADER = 1;
    private final int REMOVE_ACCOUNT_ITEM_COUNT = 1;
    private final boolean mIsDeviceSecure;

    final LinkedAccountsHolder mLinkedAccountsHolder;
    /**
     * Stays false until a "removeAccount" feature enables it; decides whether the final button row
     * is counted and typed.
     */
    boolean mIsRemoveAccountEnabled = false;

    /**
     * Receives row actions: unlink taps from linked-account rows, info-item taps with that item's
     * auth level and uri, and taps on the remove button.
     */
    public interface Callback {
        void onAccountUnlinked(LinkedAccount linkedAccount);
        void onAccountInfoItemClick(String authLevel, String uri);
        void onAccountRemoved();
    }

    private final Callback mListener;

    public AccountInfoAdapter(Callback listener, boolean isDeviceSecure) {
        mItems = new ArrayList<>();
        mListener = listener;
        mLinkedAccountsHolder = new LinkedAccountsHolder();
        mIsDeviceSecure = isDeviceSecure;
    }

    /**
     * getItemViewType returns layout ids, so each branch inflates the layout whose id equals
     * viewType and wraps it in the matching holder; any other value throws.
     */
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType == R.layout.yahoo_account_account_info_group) {
            View groupView = inflater.inflate(R.layout.yahoo_account_account_info_group, parent, false);
            viewHolder = new AccountInfoGroupViewHolder(groupView);

        } else if (viewType == R.layout.yahoo_account_account_info_item) {
            View itemView = inflater.inflate(R.layout.yahoo_account_account_info_item, parent, false);
            viewHolder = new AccountInfoItemViewHolder(itemView, mListener);

        } else if (viewType == R.layout.yahoo_account_account_info_linked_accounts_header) {
            View headerView = inflater.inflate(R.layout.yahoo_account_account_info_linked_accounts_header, parent, false);
            viewHolder = new LinkedAccountHeaderViewHolder(headerView);

        } else if (viewType == R.layout.yahoo_account_account_info_linked_account_item) {
            View linkedAccountsView = inflater.inflate(R.layout.yahoo_account_account_info_linked_account_item, parent, false);
            viewHolder = new LinkedAccountViewHolder(linkedAccountsView, mListener);

        } else if (viewType == R.layout.yahoo_account_account_info_remove_account) {
            View removeButtonView = inflater.inflate(R.layout.yahoo_account_account_info_remove_account, parent, false);
            viewHolder = new RemoveAccountButtonHolder(removeButtonView, mListener);

        } else {
            throw new IllegalArgumentException("Invalid View Type");
        }

        return viewHolder;
    }

    /**
     * Info rows index mItems directly by position, linked rows are offset past the info rows and
     * header, and the header and button only set fixed string resources.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        if (viewType == R.layout.yahoo_account_account_info_group) {
            if (!mItems.isEmpty() && position <= mItems.size()) {
                AccountInfoGroupItem groupItem = mItems.get(position);
                ((AccountInfoAdapter.AccountInfoGroupViewHolder) holder).bindData(
                        (AccountInfoGroup) groupItem);
            }

        } else if (viewType == R.layout.yahoo_account_account_info_item) {
            if (!mItems.isEmpty() && position <= mItems.size()) {
                AccountInfoGroupItem groupItem = mItems.get(position);
                ((AccountInfoAdapter.AccountInfoItemViewHolder) holder).bindData(groupItem);
            }

        } else if (viewType == R.layout.yahoo_account_account_info_linked_accounts_header) {
            ((LinkedAccountHeaderViewHolder) holder).bindData(R.string.account_linked_accounts_mailbox_header);

        } else if (viewType == R.layout.yahoo_account_account_info_linked_account_item) {

            // Example: with 5 info rows, position 5 is the header, so position 6 gives 6 - 5 - 1 =
            // 0, the first linked account.
            int linkedAccountItemPosition = position - mItems.size() - HEADER;
            // Type 0 is the same account type counted by getMailboxItemsCount, so indices stay
            // within the rows that were counted.
            LinkedAccount linkedAccountItem = mLinkedAccountsHolder.getLinkedAccountByIndexForType(linkedAccountItemPosition, 0);
            ((LinkedAccountViewHolder) holder).bindData(linkedAccountItem);

        } else if (viewType == R.layout.yahoo_account_account_info_remove_account) {
            ((RemoveAccountButtonHolder) holder).bindData(R.string.account_info_remove_account_button_text);

        } else {
            throw new IllegalArgumentException("Invalid View Type");
        }
    }

    /**
     * Rows taken by linked accounts of type 0, with the header included: 2 accounts give 3 rows,
     * while 0 accounts give 0 rows and so no header.
     */
    private int getMailboxItemsCount() {
        int linkedAccountCount = mLinkedAccountsHolder.getCount(0);
        if (linkedAccountCount > 0) {
            linkedAccountCount += HEADER;
        }
        return linkedAccountCount;
    }

    @Override
    public int getItemCount() {
        return mItems.size() + getMailboxItemsCount() + (mIsRemoveAccountEnabled ? REMOVE_ACCOUNT_ITEM_COUNT : 0);
    }

    /**
     * Example: with 4 info rows, 2 linked accounts and the button on, positions 0-3 are info rows,
     * 4 is the header, 5-6 are accounts and 7 is the button. A position past the last counted row
     * throws.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < mItems.size()) {
            // Group entries get the header-style layout and their sub-items get the clickable item
            // layout.
            return mItems.get(position) instanceof AccountInfoGroup ?
                    R.layout.yahoo_account_account_info_group :
                    R.layout.yahoo_account_account_info_item;
        } else {
            int linkedAccountCount = getMailboxItemsCount();
            if (linkedAccountCount > 0) {
                if (position == mItems.size()) {
                    return R.layout.yahoo_account_account_info_linked_accounts_header;
                } else if (position < linkedAccountCount + mItems.size()) {
                    return R.layout.yahoo_account_account_info_linked_account_item;

                } else if (mIsRemoveAccountEnabled) {
                    return R.layout.yahoo_account_account_info_remove_account;
                }
            } else if (mIsRemoveAccountEnabled) {
                return R.layout.yahoo_account_account_info_remove_account;
            }
            throw new IllegalArgumentException("Invalid View Type");
        }
    }

    /**
     * Replaces mItems with a new list in group-then-items order, applies the features, then
     * redraws every row because counts and positions may all change.
     */
    public void setAccountInfoItems(List<AccountInfoGroup> accountInfoGroups, List<AccountInfoFeature> features) {
        mItems = new ArrayList<>();
        for (AccountInfoGroup item : accountInfoGroups) {

            mItems.add(item);

            for (AccountInfoGroupItem subItem : item.getItems()) {
                mItems.add(subItem);
            }
        }
        handleAccountInfoFeatureBucketing(features);
        notifyDataSetChanged();
    }

    /**
     * Only the first feature named "removeAccount", compared ignoring case, is used. With no match
     * the flag keeps the value it already had.
     */
    private void handleAccountInfoFeatureBucketing(List<AccountInfoFeature> features) {
        //Without bucketed features the default behaviour is kept.
        if (features != null && !features.isEmpty()) {
            for (AccountInfoFeature feat : features) {
                if (feat.name.equalsIgnoreCase("removeAccount")) {
                    mIsRemoveAccountEnabled = feat.isEnabled;
                    break;
                }
            }
        }
    }

    protected static class AccountInfoGroupViewHolder extends RecyclerView.ViewHolder {
        private final TextView mGroupName;

        public AccountInfoGroupViewHolder(View itemView) {
            super(itemView);
            mGroupName = (TextView) itemView.findViewById(R.id.yahoo_account_info_header);
        }

        public void bindData(AccountInfoGroup item) {

            mGroupName.setText(item.getTitle());
            // The accessibility heading text is put before the title so screen readers announce
            // the row as a heading.
            mGroupName.setContentDescription(itemView.getContext().getString(R.string.account_accessibility_heading) + item.getTitle());
            // An empty title still gets a fixed height from a dimension resource, so the group
            // keeps its space in the list.
            if (Util.isEmpty(item.getTitle())) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mGroupName.getLayoutParams();
                layoutParams.height = mGroupName.getResources().getDimensionPixelSize(R.dimen.yahoo_account_info_header_height);
                mGroupName.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The whole row is clickable. The uri and auth level saved by the last bind are what a tap
     * reports, so a recycled holder always reports its current item.
     */
    protected static class AccountInfoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTitle;
        private final TextView mSubtitle;
        private String mUri;
        private String mAuthLevel;
        private final Callback mListener;

        public AccountInfoItemViewHolder(View itemView,
                                         Callback listener) {
            super(itemView);

            itemView.setOnClickListener(this);
            mTitle = (TextView) itemView.findViewById(R.id.account_info_item_title);
            mSubtitle = (TextView) itemView.findViewById(R.id.account_info_item_subtitle);
            mListener = listener;
        }

        public void bindData(AccountInfoGroupItem groupItem) {

            mTitle.setText(groupItem.getTitle());
            mTitle.setContentDescription(groupItem.getTitle() + itemView.getContext().getString(R.string.account_accessibility_button));
            mSubtitle.setText(groupItem.getDescription());
            mUri = groupItem.getUri();
            mAuthLevel = groupItem.getAuthLevel();
        }

        @Override
        public void onClick(View v) {

            // The row title is logged as the "reason" of the tap event before the listener is
            // told.
            EventParams params = new EventParams();
            params.put("reason", mTitle.getText());
            AccountUtils.logEvent("asdk_account_info_item_tap", true, params, 3);

            mListener.onAccountInfoItemClick(mAuthLevel, mUri);
        }
    }

    /**
     * Only the unlink icon reacts to taps, and it reports whichever account was bound last.
     */
    static class LinkedAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final TextView mLinkedAccountTextView;
        private final ImageView mUnlinkImageView;
        private LinkedAccount mLinkedAccount;
        private final Callback mCallback;

        public LinkedAccountViewHolder(View itemView, Callback listener) {
            super(itemView);
            mCallback = listener;
            mLinkedAccountTextView = (TextView) itemView.findViewById(R.id.yahoo_account_linked_account_name);
            mUnlinkImageView = (ImageView) itemView.findViewById(R.id.yahoo_account_linked_account_unlink_icon);
            mUnlinkImageView.setOnClickListener(this);
        }

        public void bindData(LinkedAccount item) {
            mLinkedAccount = item;
            mLinkedAccountTextView.setText(mLinkedAccount.getEmail());
        }

        @Override
        public void onClick(View v) {
            mCallback.onAccountUnlinked(mLinkedAccount);
        }
    }

    static class LinkedAccountHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView mHeaderTextView;

        public LinkedAccountHeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderTextView =  (TextView) itemView.findViewById(R.id.linked_account_header);
        }

        public void bindData(int string) {
            mHeaderTextView.setText(string);
        }
    }

    /**
     * A button tap tells the callback with no further data; bindData only sets the label.
     */
    static class RemoveAccountButtonHolder extends RecyclerView.ViewHolder {

        private final Button mRemoveAccountButton;
        private final Callback mCallback;

        public RemoveAccountButtonHolder(View itemView, Callback listener) {
            super(itemView);
            mRemoveAccountButton = (Button) itemView.findViewById(R.id.account_remove_button);
            mCallback = listener;
            mRemoveAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onAccountRemoved();
                }
            });
        }

        public void bindData(int res) {
            mRemoveAccountButton.setText(res);
        }
    }

    /**
     * Counts, the header and every position after the info rows can change, so the whole list is
     * redrawn.
     */
    void refreshLinkedAccounts(List<LinkedAccount> linkedAccounts) {
        mLinkedAccountsHolder.setLinkedAccounts(linkedAccounts);
        notifyDataSetChanged();
    }
}
