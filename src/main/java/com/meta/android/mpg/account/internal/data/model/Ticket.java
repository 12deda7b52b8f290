/*
 * A login ticket issued for one uuid.
 */
package com.meta.android.mpg.account.internal.data.model;

public class Ticket {

    public String ticketId;
}
