/*
 * Stateless sign-in chain step that casts each incoming value to a String identifier and returns
 * whatever UserAuth.login produces, which StartActivity flattens into its chain.
 */
package com.yahoo.pineapple.app.start.ui;

import com.yahoo.pineapple.util.g.UserAuth;

final class AccountLookupFunction
        implements io.reactivex.functions.Function
{
    private static final AccountLookupFunction INSTANCE = new AccountLookupFunction();

    private AccountLookupFunction()
    {
    }

    static io.reactivex.functions.Function getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object apply(Object yguid)
    {
        return UserAuth.login((String) yguid);
    }
}
