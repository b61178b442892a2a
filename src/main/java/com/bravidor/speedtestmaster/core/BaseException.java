package com.bravidor.speedtestmaster.core;

/**
 * 通用异常
 * 
 * @see ServiceException
 *
 */
public class BaseException extends RuntimeException {
}
