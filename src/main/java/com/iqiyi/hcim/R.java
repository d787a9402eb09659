package com.iqiyi.hcim;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
