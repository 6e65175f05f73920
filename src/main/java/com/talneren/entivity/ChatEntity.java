/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.talneren.entivity;

public class ChatEntity {
}
