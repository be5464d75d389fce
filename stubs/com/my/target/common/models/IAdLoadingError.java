/*
 * Stand-in for the myTarget SDK's IAdLoadingError: why a load found no ad.
 */
package com.my.target.common.models;

public interface IAdLoadingError {
}
