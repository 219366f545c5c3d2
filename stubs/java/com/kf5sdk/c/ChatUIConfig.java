/*
 * Stand-in for the KF5 customer-service SDK's look of the chat screen (not served by any
 * registry): its title bar, the agent's name and the ticket button. With showTicketPopup the
 * ticket button opens a menu; otherwise takeTicketType picks what it opens (1 a new ticket, 2 the
 * ticket list).
 */
package com.kf5sdk.c;

public class ChatUIConfig {

    private int takeTicketType;
    private boolean showTicketPopup = true;
    private String ticketText;
    private int titleBackgroundColor;
    private int nameColor;
    private int ticketColor;
    private float nameSize;
    private float ticketSize;
    private boolean nameVisible = true;
    private boolean ticketVisible = true;

    public int getTakeTicketType() {
        return takeTicketType;
    }

    public boolean isShowTicketPopup() {
        return showTicketPopup;
    }

    public String getTicketText() {
        return ticketText;
    }

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public int getNameColor() {
        return nameColor;
    }

    public int getTicketColor() {
        return ticketColor;
    }

    public float getNameSize() {
        return nameSize;
    }

    public float getTicketSize() {
        return ticketSize;
    }

    public boolean isNameVisible() {
        return nameVisible;
    }

    public boolean isTicketVisible() {
        return ticketVisible;
    }
}
