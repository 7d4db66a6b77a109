/*
 * Empty marker type; ChannelActivity commits and uploads the edited tab order when one arrives on
 * EventBus.
 */
package com.cyrorel.news.state;

public class ChannelEditDoneEvent {
}
