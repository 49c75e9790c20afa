/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.talrivik.qusheng.common.update;

public class UpdateUtils {

}
