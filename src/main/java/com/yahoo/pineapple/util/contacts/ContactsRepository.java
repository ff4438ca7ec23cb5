/*
 * Loads the device's phone contacts, matches their numbers against server user ids, and keeps both
 * results. fetchContacts builds an RxJava chain: query the provider, map each row to a Contact,
 * collect the rows, resolve user ids remotely (PhoneLookupMapper also refreshes userIdsByPhone),
 * store a deduplicated sorted copy through setContacts, then publish to contactsSubject.
 * observeContacts and observeContactLookup take the first value of that subject, so they wait
 * until a fetch or a permission check has emitted. The stored list and the id cache are only read
 * and written inside synchronized methods, because the chain runs on the injected scheduler.
 * syncUserPhone registers the account's phone number and records the outcome in AppPreferences.
 */
package com.yahoo.pineapple.util.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.CursorObservable;
import com.yahoo.pineapple.util.PermissionRequester;

import timber.log.Timber;

import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsRepository {
    private final IAccountManager accountManager;
    private final Scheduler scheduler;
    /**
     * Package-visible so UserCountryCodeUpdater, UserPhoneErrorHandler and fetchUserIds can read
     * and record the registration flags and the country and area code prefix.
     */
    final AppPreferences phoneSettings;
    private final PermissionRequester permissionHelper;
    /**
     * Replaced as a whole by putUserIds after each lookup. resolveUserIds reads it to pre-fill
     * contacts before the server answers.
     */
    private final Map<String, List<String>> userIdsByPhone; // phone number -> list of user IDs
    /**
     * Package-visible so the emitter classes can push into it. A BehaviorSubject replays its
     * latest value, so a late observeContacts call still gets the last result. Absent means
     * missing permission or a failed fetch.
     */
    io.reactivex.subjects.BehaviorSubject<Optional<ImmutableList<Contact>>> contactsSubject;
    /**
     * The deduplicated, sorted list, written only by setContacts. getContacts hands out copies of
     * it.
     */
    private final List<Contact> contacts;

    public ContactsRepository(
            IAccountManager accountManager,
            Scheduler scheduler,
            AppPreferences phoneSettings,
            PermissionRequester permissionHelper) {
        this.accountManager = accountManager;
        this.scheduler = scheduler;
        this.phoneSettings = phoneSettings;
        this.permissionHelper = permissionHelper;
        this.userIdsByPhone = new HashMap<>();
        this.contactsSubject = io.reactivex.subjects.BehaviorSubject.create();
        this.contacts = new ArrayList<>();
    }

    /**
     * Only checks the current grant and never prompts; requestContactsPermission does the
     * prompting.
     */
    public boolean hasContactsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true or false for each result the requester delivers, using ResultValueExtractor.
     */
    public Observable<Boolean> requestContactsPermission(Activity activity) {
        return permissionHelper
                .request(activity, Manifest.permission.READ_CONTACTS)
                .map(ResultValueExtractor.getInstance());
    }

    public Single<User> syncUserPhone(User user) {
        return setUserPhone(user);
    }

    /**
     * Copies under the lock, so callers get a snapshot that later setContacts calls do not change.
     */
    public synchronized ImmutableList<Contact> getContacts() {
        return ImmutableList.copyOf(contacts);
    }

    /**
     * Returns an already-completed Completable without querying when permission is missing or the
     * subject already holds a list. Otherwise nothing runs until the returned Completable is
     * subscribed, and it completes after the subject is updated.
     */
    public io.reactivex.Completable fetchContacts(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        // Emitting absent here releases observeContacts callers, who then get an empty list.
        if (!hasContactsPermission(context)) {
            contactsSubject.onNext(Optional.absent());
            return io.reactivex.Completable.complete();
        }

        // A present value means an earlier fetch succeeded, so it is reused. An absent value left
        // by an error or missing permission does not block a retry.
        if (contactsSubject.hasValue() && contactsSubject.getValue().isPresent()) {
            return io.reactivex.Completable.complete();
        }

        // toList gathers every row before a single remote lookup. ContactsUpdater runs before
        // ContactsEmitter, so getContacts already reflects the new data when subscribers are
        // notified.
        return CursorObservable.query(ContactCursorSupplier.create(contentResolver))
                .subscribeOn(scheduler)
                .map(CursorToContactMapper.getInstance())
                .toList()
                .flatMap(ContactListMapper.create(this))
                .doOnSuccess(ContactsUpdater.create(this))
                .doOnSuccess(ContactsEmitter.create(this))
                .doOnError(ContactsErrorEmitter.create(this))
                .toCompletable();
    }

    /**
     * Skips invalid rows, keeps one row per contact id, sorts the result with ContactComparator,
     * then swaps the stored list while holding the lock.
     */
    synchronized void setContacts(ImmutableList<Contact> new_contacts) {
        // One entry per contact id; a non-mobile number replaces a mobile one already stored
        HashMap<String, Contact> contactHashMap = new HashMap<>();
        for (final Iterator<Contact> i = new_contacts.iterator(); i.hasNext(); ) {
            ContactsRepository.Contact new_contact = i.next();
            if (!isValidContact(new_contact)) continue;
            ContactsRepository.Contact old_value = contactHashMap.get(new_contact.getContactId());
            if (old_value == null) {
                contactHashMap.put(new_contact.getContactId(), new_contact);
                continue;
            }
            int old_type = old_value.getType();
            // For contact id 7 with a mobile row followed by a home row, the home row replaces the
            // mobile one. With home first and mobile second, home stays. With two non-mobile rows,
            // the first one is kept.
            if (new_contact.getType() != ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    && old_type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                contactHashMap.put(new_contact.getContactId(), new_contact);
            }
        }
        Collection<Contact> values = contactHashMap.values();
        ArrayList<Contact> contacts_list = new ArrayList<Contact>(values);
        // HashMap values come out in no useful order, so this sort alone gives the stored list its
        // most-contacted-first order.
        Collections.sort(contacts_list, ContactComparator.getInstance());
        // Clearing and refilling keeps the same list object behind the final field.
        contacts.clear();
        contacts.addAll(contacts_list);
    }

    //
    // Filter out contacts that are not valid for whatever reason
    //
    private boolean isValidContact(Contact contact) {
        // Rejects null contacts and any contact with an empty name, number or contact id. This
        // includes the empty strings CursorToContactMapper substitutes for null names and numbers.
        if (contact == null
                || TextUtils.isEmpty(contact.getName())
                || TextUtils.isEmpty(contact.getPhoneNumber())
                || TextUtils.isEmpty(contact.getContactId())) {
            return false;
        }

        int type = contact.getType();
        // Work, company, fax, pager, car, ISDN and TTY numbers are excluded, so only the remaining
        // types, such as mobile, home or other, can be kept.
        if (type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE
                || type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                || type == ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN
                || type == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME
                || type == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK
                || type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER
                || type == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX
                || type == ContactsContract.CommonDataKinds.Phone.TYPE_CAR
                || type == ContactsContract.CommonDataKinds.Phone.TYPE_ISDN
                || type == ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD) {
            return false;
        }

        return true;
    }

    /**
     * Takes only the subject's current or next value and then completes. Absent becomes an empty
     * list through OptionalValueUnwrapper. Nothing arrives until fetchContacts has emitted.
     */
    public Single<ImmutableList<Contact>> observeContacts() {
        return contactsSubject.firstOrError().map(OptionalValueUnwrapper.getInstance());
    }

    /**
     * Drops contacts without a number and pre-fills each kept contact with ids cached from the
     * previous lookup. It builds phoneList in step with origin, so entry i of one belongs to entry
     * i of the other.
     */
    Single<ImmutableList<Contact>> resolveUserIds(List<Contact> original) {
        List<Contact> origin = new ArrayList<>(original.size());
        ArrayList<String> phoneList = new ArrayList<>(original.size());
        for (Contact c : original) {
            String phone_number = c.getPhoneNumber();
            if (!TextUtils.isEmpty(phone_number)) {
                // Null means the number was not in the previous lookup, and the contact keeps its
                // current id list.
                List<String> userIds = getUserIds(phone_number);
                if (userIds != null) {
                    c.setPhoneNumbers(userIds);
                }
                phoneList.add(phone_number);
                origin.add(c);
            }
        }
        return fetchUserIds(phoneList, origin);
    }

    private synchronized List<String> getUserIds(String phoneNumber) {
        return userIdsByPhone.get(phoneNumber);
    }


    /**
     * Replaces the cache rather than merging, so numbers missing from the latest answer lose their
     * cached ids.
     */
    synchronized void putUserIds(Map<String, List<String>> newUserMap) {
        userIdsByPhone.clear();
        userIdsByPhone.putAll(newUserMap);
    }

    /**
     * True once a lookup has stored at least one number.
     */
    public synchronized boolean hasUserIds() {
        return userIdsByPhone.size() > 0;
    }

    /**
     * Sends every number in one call, with the saved prefix, on the injected scheduler.
     * PhoneLookupMapper then applies the answer to these same contact objects.
     */
    private Single<ImmutableList<Contact>> fetchUserIds(List<String> phoneNumbers, final List<Contact> contacts) {
        if (phoneNumbers.size() != contacts.size()) {
            // just in case
            return Single.just(ImmutableList.copyOf(contacts));
        }
        // A missing prefix is sent as an empty string rather than null.
        String primary_country_and_area_code = phoneSettings.getCountryAndAreaCode();
        if (primary_country_and_area_code == null) {
            primary_country_and_area_code = "";
        }
        return PineappleFunctions.getUserIDsForPhoneNumbers(phoneNumbers, primary_country_and_area_code).subscribeOn(scheduler).map(PhoneLookupMapper.create(this, contacts));
    }

    /**
     * Uses the same single value as observeContacts, wrapped so it can be searched by participant.
     */
    public Single<ContactLookup> observeContactLookup() {
        return observeContacts().map(ContactLookupWrapper.getInstance());
    }

    /**
     * Skips the remote call once a number has been saved or the server has confirmed the user name
     * is not a phone number. The two helpers below set those flags, so the call is repeated on
     * each sync until one of them is stored. An empty account name also returns the user
     * unchanged.
     */
    private Single<User> setUserPhone(User user) {
        if (phoneSettings.isPhoneNumberSaved() || phoneSettings.isUserNameConfirmedNotPhoneNumber()) {
            return Single.just(user);
        }
        String yahooName = accountManager.getCurrentActiveAccount();
        if (TextUtils.isEmpty(yahooName)) {
            Timber.e("Yahoo user name is empty");
            return Single.just(user);
        }
        // On success, UserCountryCodeUpdater records the save and the prefix. Errors from the call
        // are turned into the unchanged user by UserPhoneErrorHandler.
        return PineappleFunctions.setUserPhoneNumber(yahooName)
                .map(UserCountryCodeUpdater.create(this, user))
                .onErrorReturn(UserPhoneErrorHandler.create(this, user));
    }

    /**
     * Holds one contact-list snapshot and finds the contact that belongs to a room participant by
     * user id.
     */
    public static class ContactLookup {
        private final ImmutableList<Contact> contacts;

        public ContactLookup(ImmutableList<Contact> contacts) {
            this.contacts = contacts;
        }

        // Among the contacts holding this user id, picks the one with the longest name
        public Contact findContact(RoomParticipant participant) {
            Contact selected = null;
            String id = participant.getUserId();
            // An empty participant id returns null without scanning the list.
            if (!TextUtils.isEmpty(id)) {
                for (final Iterator<Contact> i = contacts.iterator(); i.hasNext(); ) {
                    Contact contact = i.next();
                    if (contact.hasPhoneNumber(id)) {
                        // For example, if contacts named "Al" and "Alice" both match, "Alice" wins
                        // with length 5 over 2. On equal lengths the earlier contact stays, and a
                        // selected contact with a null name is replaced by any later match.
                        int selected_name_length = selected == null || selected.getName() == null ? 0 : selected.getName().length();
                        int contact_name_length = contact.getName() == null ? 0 : contact.getName().length();
                        if (selected == null || selected.getName() == null || contact_name_length > selected_name_length) {
                            selected = contact;
                        }
                    }
                }
            }
            return selected;
        }
    }

    /**
     * One phone-number row from the provider. Every field except phoneNumbers is fixed at
     * construction. phoneNumbers holds server user ids for this number and is filled only through
     * setPhoneNumbers.
     */
    public static class Contact {
        private final String name, photoUri, phoneNumber;
        private final long lastTimeContacted;
        private final int timesContacted, type;
        private final boolean starred;
        private final String contactId;
        private ArrayList<String> phoneNumbers = new ArrayList<>();

        public Contact(String contactId, String photoUri, String name,
                       String phoneNumber, int type, int timesContacted,
                       long lastTimeContacted, boolean starred) {
            this.contactId = contactId;
            this.photoUri = photoUri;
            this.name = name;
            this.phoneNumber = phoneNumber;
            this.type = type;
            this.timesContacted = timesContacted;
            this.lastTimeContacted = lastTimeContacted;
            this.starred = starred;
        }


        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getName() {
            return name;
        }

        public String getContactId() {
            return contactId;
        }

        public String getPhotoUri() {
            return photoUri;
        }

        /**
         * Returns the live list, so a later setPhoneNumbers call shows through to callers.
         */
        public List<String> getPhoneNumbers() {
            return phoneNumbers;
        }

        /**
         * Looks the argument up in the stored user-id list. A null or empty argument returns
         * false.
         */
        public boolean hasPhoneNumber(String phoneNumber) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                for (String number : phoneNumbers) {
                    if (phoneNumber.equals(number)) {
                        return true;
                    }
                }
            }
            return false;
        }


        /**
         * Copies into the existing list rather than keeping the caller's list. A null or empty
         * argument leaves the list empty.
         */
        void setPhoneNumbers(List<String> phoneNumbers) {
            this.phoneNumbers.clear();
            if (phoneNumbers != null && phoneNumbers.size() > 0) {
                this.phoneNumbers.addAll(phoneNumbers);
            }
        }


        public int getType() {
            return type;
        }

        public int getTimesContacted() {
            return timesContacted;
        }

        public long getLastTimeContacted() {
            return lastTimeContacted;
        }
    }
}
