package cn.uc.gamesdk.even;

/**
 * A receiver gets events from the moment it is made until {@link #detach()}.
 */
public class BaseReceiver {

	public BaseReceiver() {
		// Registration happens here, so every receiver stays attached until detach is called.
		EventPublisher.instance().attach(this);
	}

	public void detach() {
		EventPublisher.instance().detach(this);
	}
}
