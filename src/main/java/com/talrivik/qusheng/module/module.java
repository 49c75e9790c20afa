/*
 * Empty class with no members.
 */
package com.talrivik.qusheng.module;

public class module {

}
