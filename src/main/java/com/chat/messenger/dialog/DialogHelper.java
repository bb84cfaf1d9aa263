/*
 * Package-private class with an empty constructor and no other members.
 */
package com.chat.messenger.dialog;

class DialogHelper {
    DialogHelper() {
    }
}
