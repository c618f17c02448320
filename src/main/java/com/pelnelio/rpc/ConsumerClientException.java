package com.pelnelio.rpc;

/**
 * Exception associated with the consumer Client.
 */
public class ConsumerClientException extends Exception {

	/**
	 * Fixed value so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -8900616066431557643L;
	
	/**
	 * The error code associated with this error.
	 */
	private String mCode = null;
	
	/**
	 * The additional information associated with this error.
	 */
	private String mAdditionalInfo = null;
	
	/**
	 * Additional information about the context for the message.
	 */
	private String mContextMessage = null;
	
	/**
	 * Error Code for a connection error.
	 */
	public static final String CONNECTION_ERROR = "Conn-001";

	/**
	 * Base constructor.
	 * 
	 * @param detailMessage	The detailed message associated with this exception.
	 * @param code	The code associated with this exception.
	 * @param additionalInfo	The additional info message associated with this exception.
	 * @param ex	An underlying exception that was the cause of this exception.
	 */
	public ConsumerClientException(final String detailMessage, final String code, final String additionalInfo, final Exception ex) {
		// The cause may be null. The context message is never set here, only through
		// setContextMessage.
		super(detailMessage, ex);
		mCode = code;
		mAdditionalInfo = additionalInfo;
	}
	
	/**
	 * Sets additional context.
	 * @param strContextMessage	The context message.
	 */
	public void setContextMessage(String strContextMessage) {
		mContextMessage = strContextMessage;
	}
	
	/**
	 * Determines if this exception has a context message.
	 */
	public boolean hasContextMessage() {
		// False until setContextMessage is called with a non-null value.
		return mContextMessage!=null;
	}

	/**
	 * Gets the context of the exception.
	 */
	public String getContextMessage() {
		return mContextMessage;
	}
	
	/**
	 * Convenience method to determine if this exception represents a specific error.
	 * 
	 * @param error	The error to check.
	 */
	private boolean checkAPIError(String error) {
		boolean retV = false;
		// Case-insensitive and null-safe: with no code the result is always false.
		if(mCode!=null) {	
			retV = (mCode.compareToIgnoreCase(error)==0);
		}
		return retV;
	}
	
	/**
	 * Determines if the exception has a specific error code.
	 * @param strErrorCode	The error code to check for.
	 */
	public boolean hasErrorCode(String strErrorCode) {
		// Unlike checkAPIError this match is case-sensitive. A null code always gives false.
		if(mCode!=null) {
			return mCode.equals(strErrorCode);
		}
		return false;
	}
	
	/**
	 * The error code associated with this error.
	 * @return The error code.
	 */
	public String getCode() {
		return mCode;
	}
	
	/**
	 * Determines if this exception has additional error info.
	 */
	public boolean hasAdditionalInfo() {
		return mAdditionalInfo!=null;
	}
	
	/**
	 * The additional information associated with this exception.
	 * @see ConsumerClientException#getCode()
	 */
	public String getAdditionalInfo() {
		return mAdditionalInfo;
	}
	
	/**
	 * Determines if this error is a connection error.
	 */
	public boolean isConnectionError() {
		// Matches the connection code in any letter case, and only if a code was given at
		// construction.
		return checkAPIError(CONNECTION_ERROR);
	}
	
	/**
	 * Constructor with only a error detailed message.
	 * 
	 * @param detailMessage	The detailed message associated with this exception.
	 */
	public ConsumerClientException(final String detailMessage) {
		// Code, additional info and cause are all null.
		this(detailMessage, null, null, null);
	}
	
	/**
	 * Constructor with both the detailed message and the error code associated with this exception.
	 * 
	 * @param detailMessage	The detailed message associated with this exception.
	 * @param code	The code associated with this exception.
	 */
	public ConsumerClientException(final String detailMessage, final String code) {
		this(detailMessage, code, null, null);
	}
	
	/**
	 * Constructor with the detailed message, error code, and additional message associated with this exception.
	 * 
	 * @param detailMessage	The detailed message associated with this exception.
	 * @param code	The code associated with this exception.
	 * @param additionalInfo	The additional info message associated with this exception.
	 */
	public ConsumerClientException(final String detailMessage, final String code, final String additionalInfo) {
			this(detailMessage, code, additionalInfo, null);
	}

}
