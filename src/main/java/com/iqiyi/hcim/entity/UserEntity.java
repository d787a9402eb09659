/*
 * Static, process-wide holder of the logged-in user's id, both as text and as a number.
 */
package com.iqiyi.hcim.entity;

/**
 * The logged-in user of this process: set at init from the stored uid and on every login.
 */
public class UserEntity {

    public static String uid;

    /** uid as a number, 0 when it is not one. */
    public static long userID;
}
