package com.yahoo.mobile.client.share.account;

/**
 * Adapts implicit login listener to regular login listener.
 * Useful when we have to convert a listener between both.
 * For e.g: Account has implicit login APIs and regular login API
 * uses regular listener.
 */
public class IAccountLoginListenerToImplicitListenerAdapter implements IAccountLoginListener {
	/**
	 * May be null, in which case every callback is a no-op.
	 */
	private IAccountImplicitLoginListener mListener;
	public IAccountLoginListenerToImplicitListenerAdapter(IAccountImplicitLoginListener listener){
		mListener = listener;
	}
	
	@Override
	public void onLoginSuccess(String yid) {
		if(mListener != null)
			mListener.onLoginSuccess(yid);
	}

	@Override
	public void onLoginFailure(int errorCode, String errorMsg) {
		if(mListener != null)
			mListener.onLoginFailure(errorCode, errorMsg);
	}

	/**
	 * Auto-login success is forwarded as an ordinary login success, so the wrapped listener cannot
	 * tell the two apart.
	 */
	@Override
	public void onAutoLoginSuccess(String yid) {
		if(mListener != null)
			mListener.onLoginSuccess(yid);
	}
}
