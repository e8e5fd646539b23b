package com.android.purchase;

/** Represents the result of an in-app billing operation.
 * A result is composed of a Billing response code (an integer) and
 * possibly a message (String). You can get those by calling
 * {@link #getResponse()} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
	
	int mResponse;
    String mMessage;

    /**
     * Builds the message shown to callers from the response code and an optional caller text.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        // A null, empty or whitespace-only message falls back to the code's description alone.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }
        else {
            // For example, "Purchase failed" with code 6 becomes "Purchase failed (response: " +
            // description of 6 + ")".
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    /** Returns the response code. */
    public int getResponse() { return mResponse; }
    /** Returns the human-readable message for this result. */
    public String getMessage() { return mMessage; }
    /** Returns true if this entity represents a successful outcome. */
    public boolean isSuccess() { return mResponse == 0; }
    /** Returns true if this entity represents a failed outcome. */
    public boolean isFailure() { return !isSuccess(); }
    @Override
	public String toString() { return "IabResult: " + getMessage(); }
}
