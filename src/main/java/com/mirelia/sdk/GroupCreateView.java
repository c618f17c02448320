/*
 * An empty class with no fields or methods.
 */
package com.mirelia.sdk;

public class GroupCreateView {

}
