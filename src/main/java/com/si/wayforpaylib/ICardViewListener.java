package com.si.wayforpaylib;

/**
 * Listener for get info about your card
 */
public interface ICardViewListener {
    /**
     * Method for trigger validate card. If data not filled, it's invoke and your code can show error message
     */
    void onFillDataError();

    /**
     * @param cancelled - true if sending was cancelled, false on a connection or response error
     */
    void onConnectionError(boolean cancelled);

    /**
     * @param reasonCode reasonCode from JSON response
     * @param reason reason from JSON response
     */
    void onCardAuthFinished(int reasonCode, String reason);
}
