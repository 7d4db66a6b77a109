/*
 * Empty class with no fields or methods; instances carry nothing but their type.
 */
package com.cyrorel.news.state;

public class NewPushReceivedEvent {
}
