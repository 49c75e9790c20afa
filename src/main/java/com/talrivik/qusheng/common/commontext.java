/*
 * Declares a public class that has no fields or methods.
 */
package com.talrivik.qusheng.common;

public class commontext {

}
