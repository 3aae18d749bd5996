/*
 * Stand-in for the mobgi ad network's SDK: the error type of a failed ad.
 */
package com.mobgi;

public class MobgiAdsError {
}
