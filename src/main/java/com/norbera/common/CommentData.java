/*
 * A MessageData subclass that adds nothing of its own.
 */
package com.norbera.common;

public class CommentData extends MessageData {
}
