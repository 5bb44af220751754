package com.callavel.music.backend.models;

import java.io.Serializable;

/**
 * A notification card of the home and discover lists.
 * type: 0 large, anything else small.
 * triggerType: 0 opens trigger as a web address, 3 opens trigger as a package on the market.
 */
public class NotificationData implements Serializable {

    public String title;

    public String subtitle;

    public String artLow;

    public int id;

    public int type;

    public String trigger;

    public int triggerType;

    public String buttonText;

    public NotificationData(String title, String subtitle, String artLow, int id, int type) {
        this.title = title;
        this.subtitle = subtitle;
        this.artLow = artLow;
        this.id = id;
        this.type = type;
    }

    public NotificationData setTrigger(String trigger) {
        this.trigger = trigger;
        return this;
    }

    public NotificationData setTriggerType(int triggerType) {
        this.triggerType = triggerType;
        return this;
    }

    public NotificationData setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }
}
