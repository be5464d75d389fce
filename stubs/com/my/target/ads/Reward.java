/*
 * Stand-in for the myTarget SDK's Reward: what the user earned.
 */
package com.my.target.ads;

public class Reward {
    Reward() {
    }
}
