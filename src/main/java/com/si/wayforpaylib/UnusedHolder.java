/*
 * Declares an empty package-private class with no members.
 */
package com.si.wayforpaylib;

class UnusedHolder {
}
