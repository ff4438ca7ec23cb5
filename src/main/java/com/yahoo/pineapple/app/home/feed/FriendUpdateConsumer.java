/*
 * Consumer bound to one FriendsRepository and subscribed to Refresh events. Each event, whatever
 * its value, makes that repository rebuild every cached stream through loadData.
 */
package com.yahoo.pineapple.app.home.feed;

final class FriendUpdateConsumer implements io.reactivex.functions.Consumer {
    private final FriendsRepository owner;

    private FriendUpdateConsumer(FriendsRepository owner) {
        this.owner = owner;
    }

    public static io.reactivex.functions.Consumer create(FriendsRepository owner) {
        return new FriendUpdateConsumer(owner);
    }

    @Override
    public void accept(Object o) throws Exception {
        owner.loadData();
    }
}
