/*
 * Stand-in for an outside library's checked exception, which the login request builders declare.
 */
package com.meta.p4n.a3.p4n_c2e_s4w.c4n.exception;

public class FileException extends Exception {

}
