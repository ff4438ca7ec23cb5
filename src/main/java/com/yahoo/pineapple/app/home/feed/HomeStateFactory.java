/*
 * Shared Dagger factory that creates a new FeaturedVideoLoader on every get(). It holds no state,
 * so its single instance can serve every request.
 */
package com.yahoo.pineapple.app.home.feed;

public final class HomeStateFactory implements dagger.internal.Factory<FeaturedVideoLoader> {
    private static final HomeStateFactory instance = new HomeStateFactory();

    @Override
    public FeaturedVideoLoader get() {
        return createState();
    }

    public FeaturedVideoLoader createState() {
        return new FeaturedVideoLoader();
    }

    public static dagger.internal.Factory<FeaturedVideoLoader> getInstance() {
        return instance;
    }
}
