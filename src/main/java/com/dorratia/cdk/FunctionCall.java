package com.dorratia.cdk;

/**
 * functionObject 的回调类型，由具体渠道使用
 */
public interface FunctionCall {
}
