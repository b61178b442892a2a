package com.bravidor.speedtestmaster.core;

/**
 * 表示是服务端的异常
 * 
 */
public class ServiceException extends BaseException {

	public ServiceException() {
	}

	/**
	 * Returns the RuntimeException message, which these constructors never set, so it is null.
	 */
	public String getErrorMessage(){
		return super.getMessage();
	}

	// The code is accepted but not stored
	public ServiceException(int code) {
	}
}
